/*
 * Hosts a WebView inside a pull-to-refresh layout and connects it to native features. onCreateView
 * builds the view. It sends game links to the Router and serves png/jpg requests from a byte
 * cache. It shows page alerts through ToastManager, registers two broadcast receivers that push
 * JavaScript calls into the page, and exposes a JavaScriptObject to scripts. loadUrl picks a
 * remote, downloaded or bundled page, and onDestroy unregisters the receivers and destroys the
 * WebView. The static webview and the two weak references are the state the receivers share with
 * the fragment.
 */
package com.ixnebex.lyc.app.main;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ixnebex.jufeng.base.data.BaseSetting;
import com.ixnebex.jufeng.routing.Router;
import com.ixnebex.lyc.app.App.AllPublicData;
import com.ixnebex.lyc.app.App.JavaScriptObject;
import com.ixnebex.lyc.app.tools.Fhttp;
import com.ixnebex.lyc.app.tools.FileModify;
import com.ixnebex.lyc.app.tools.StringUtils;
import com.ixnebex.lyc.app.tools.cache.CacheBytes;
import com.ixnebex.lyc.app.view.ActionItem;
import com.ixnebex.lyc.app.webmenu.TitlePopup;
import com.ixnebex.lyc.jufeng.game.R;
import com.ixnebex.lyc.jufeng.game.activity.MainViewAvtivity;
import com.ixnebex.lyc.jufeng.game.manager.Run;
import com.ixnebex.lyc.jufeng.game.manager.ToastManager;
import com.ixnebex.lyc.jufeng.game.utils.HandlerUtils;
import com.ixnebex.lyc.jufeng.game.utils.Log;
import com.ixnebex.lyc.jufeng.game.utils.UiUtils;
import com.ixnebex.lyc.jufeng.game.utils.Utils;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.UUID;

import org.json.JSONObject;

/**
 * JavaScript is enabled on the WebView by code outside this class, so the lint warning is
 * suppressed here.
 */
@SuppressLint("SetJavaScriptEnabled")
public class MyWebFragment extends Fragment{
    /**
     * Set in onCreateView and read by the receivers; get() can return null once the referents are
     * collected.
     */
    static WeakReference<Handler> refHandler = null;
    static WeakReference<WebView> refWebView = null;
    /**
     * Action for payment-result broadcasts, registered with maximum priority in onCreateView.
     */
    public static final String SDK_PAYEND_ACTION = "com.zsl.w5qwan.main";
    /**
     * Request code compared in onRequestPermissionsResult before the camera is launched.
     */
    public static final int CAMERA_PERMISSION = 788;
    /**
     * Static, so it keeps the path of the latest capture target beyond this instance; replaced on
     * every granted camera request.
     */
    public static  File PICTURE_FILE=null;
    /**
     * A non-null value means an earlier onCreateView registered it, so the next onCreateView
     * unregisters it before registering a new one.
     */
    SdkBroadcastReceiver receiver = null;
    AppInstallReceiver  receiverin=null;
    private Context myContext;
    private ToastManager manager;
    private TitlePopup titlePopup;
    private OnVisibility onVisibility;
    /**
     * Created with the no-argument constructor, so it posts to the Looper of the thread that
     * constructs the fragment.
     */
    Handler handler=new Handler();
    SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Filled from the nested data object of a pay_result broadcast.
     */
    String orderId, Id;
    private boolean sellMark = false;
    /**
     * Static and replaced on each onCreateView; loadUrl and both receivers act on whichever
     * instance was built last.
     */
    public static WebView webview;
    /**
     * Created in onCreateView; onDestroy calls UpDownCount then CloseJS on it inside a try block.
     */
    JavaScriptObject JS;
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        myContext = context;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if(requestCode == CAMERA_PERMISSION){
            if(ContextCompat.checkSelfPermission(myContext, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED){
                UiUtils.Toast(myContext, "拒绝了权限申请");
            }else{
                Uri photoURI;
                PICTURE_FILE = new File(myContext.getExternalCacheDir(), UUID.randomUUID().toString()+".jpg");
                if (Build.VERSION.SDK_INT<24){
                    photoURI = Uri.fromFile(PICTURE_FILE);
                }else {
                    photoURI = FileProvider.getUriForFile(myContext, "com.net1798.q5w.game.app.fileprovider", PICTURE_FILE);
                }
                Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                startActivityForResult(captureIntent, 2000);
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        manager = new ToastManager(myContext);
        webview = new WebView(myContext);
        webview.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        webview.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        swipeRefreshLayout = new SwipeRefreshLayout(myContext);
        // Pull-to-refresh stays off until loadUrl(urls, true) turns it on.
        swipeRefreshLayout.setEnabled(false);
        swipeRefreshLayout.setOnRefreshListener(() -> {
            webview.reload();
            // The spinner is cleared after 300 ms whether or not the reload has finished.
            handler.postDelayed(() -> swipeRefreshLayout.setRefreshing(false), 300);
        });
        swipeRefreshLayout.addView(webview);
        refHandler = new WeakReference<>(handler);
        //设置缓存
        FileModify.initWebViewCache(webview, myContext.getApplicationContext());
        //监听加载过程
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                if (url.contains("accountSale/my_sale_list.html")) {
                    MainViewAvtivity.getmJs().ReshowSold();
                } else if (url.contains("accountSale/release_sale_account.html")) {
                    MainViewAvtivity.getmJs().ReshowSell();
                } else if (url.contains("accountSale/my_buy_list.html")) {
                    MainViewAvtivity.getmJs().ReshowBug();
                }
            }

            @Override
            @TargetApi(21)
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // The API 21 overload forwards the URL string so both callbacks share one rule.
                return shouldOverrideUrlLoading(view, request.getUrl().toString());
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                boolean ret = false;
                String prestr = "http://h.gamehub.example/games/";
                if (url.startsWith(prestr)) {
                    int end = url.indexOf("/", prestr.length());
                    if (end == -1) {
                        end = url.length();
                    }
                    String gameid = url.substring(prestr.length(), end);
                    Router.getRouter().StartH5Game(gameid);
                    ret = true;
                } else {
                    ret = super.shouldOverrideUrlLoading(view, url);
                }
                return ret;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            @TargetApi(21)
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                Uri uri = request.getUrl();
                String mimetype = "";
                if ("http".equals(uri.getScheme())) {
                    boolean needcache = false;
                    if (uri.toString().startsWith("http://uc.gamehub.example/avatar.php")) {
                        needcache = true;
                        mimetype = "image/png";
                    }
                    String filestr = uri.getLastPathSegment();
                    if (!StringUtils.isEmpty(filestr) && (filestr.endsWith("png") || filestr.endsWith("jpg"))) {
                        needcache = true;
                        mimetype = "image/" + filestr.substring(filestr.length() - 3);
                    }
                    if (needcache) {
                        // Keyed by the full URL. On a miss the bytes are downloaded synchronously
                        // on the WebView's request thread, stored, then read again; if still
                        // empty, the request falls through to the default load.
                        CacheBytes cb = new CacheBytes(uri.toString(), true);
                        byte[] data = cb.getNowBytes();
                        if (data.length == 0) {
                            try {
                                cb.putBytes(Fhttp.HttpBytes(uri.toString()));
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                        data = cb.getNowBytes();
                        if (data.length != 0) {
                            return new WebResourceResponse(mimetype, "utf-8", new ByteArrayInputStream(data));
                        }
                    }
                }
                return super.shouldInterceptRequest(view, request);
            }

        });
        //显示
        webview.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
            }
            @Override
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
                manager.clear();
                manager.setContext(message);
                manager.setBtnRight("知道了", (v) -> {
                    manager.close();
                });
                HandlerUtils.postMain(new Run() {
                    @Override
                    public void exe() {
                        manager.show();
                    }
                });
                result.confirm();
                return true;
            }
        });
        init();
        myContext.getApplicationContext().deleteDatabase("webview.db");
        refWebView = new WeakReference<>(webview);
        // Only true when the view is rebuilt within the same instance. Any exception from
        // unregistering, such as for a receiver no longer registered, is ignored.
        if (receiver != null) {
            try {
                myContext.unregisterReceiver(receiver);
                myContext.unregisterReceiver(receiverin);
            } catch (Exception e) {

            }
        }
        receiver = new SdkBroadcastReceiver();
        IntentFilter sdkfilter = new IntentFilter(SDK_PAYEND_ACTION);
        // Maximum priority places these receivers first for ordered broadcasts of the action.
        sdkfilter.setPriority(Integer.MAX_VALUE);
        myContext.registerReceiver(receiver, sdkfilter);
        IntentFilter intentFilter = new IntentFilter("app.funcation.action");
        intentFilter.setPriority(Integer.MAX_VALUE);
        // The same receiver also takes the function action, but only from senders holding
        // BaseSetting.FUNCATION_PERMISSION.
        myContext.registerReceiver(receiver, intentFilter, BaseSetting.FUNCATION_PERMISSION, null);
        receiverin = new AppInstallReceiver();
        IntentFilter intentFiltersd = new IntentFilter();
        // Package broadcasts carry a package: Uri, so the filter needs this scheme for the
        // added/removed actions to match.
        intentFiltersd.addDataScheme("package");
        intentFiltersd.addAction("android.intent.action.PACKAGE_ADDED");
        intentFiltersd.addAction("android.intent.action.PACKAGE_REMOVED");
        intentFiltersd.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        myContext.registerReceiver(receiverin, intentFiltersd);
        JS = new JavaScriptObject(myContext, "NO");
        // Page scripts reach the JS object as window.Androids.
        webview.addJavascriptInterface(JS, "Androids");
        return swipeRefreshLayout;
    }
    /**
     * The listener gets true from onResume and false from onPause.
     */
    public void setOnVisibility(OnVisibility onVisibility){
        this.onVisibility=onVisibility;
    }
    @Override
    public void onResume() {
        super.onResume();
        if(onVisibility!=null){
            onVisibility.onVisibility(true);
        }
    }
    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onPause() {
        super.onPause();
        if(onVisibility!=null){
            onVisibility.onVisibility(false);
        }
    }
    /**
     * Null shows a toast. URLs starting with http, which covers https, load directly. Otherwise
     * the part before '?' is checked locally: "a/b.html?x=1" tests rootpath+tempcat+"a/b.html" but
     * loads the full string from there. If that file is missing, the bundled asset is shown and a
     * download into rootpath+tempcat starts so a later call finds it.
     */
    public  void loadUrl(String urls){
        if(urls==null){
            toast("连接地址为空");
        }else {
            String[] strUrl = urls.split("\\?");
            if (urls.startsWith("http")) {
                webview.loadUrl(urls);
            } else if (FileModify.ExistsFileHas(AllPublicData.rootpath + AllPublicData.tempcat + strUrl[0])) {
                com.ixnebex.lyc.jufeng.game.utils.Log.e("Index", urls);
                webview.loadUrl("file://" + AllPublicData.rootpath + AllPublicData.tempcat + urls);
            } else {
                webview.loadUrl("file:///android_asset/" + urls);
                byte[] OverB = {01};
                Fhttp.UpFileS(AllPublicData.HtmlServer + urls, AllPublicData.rootpath + AllPublicData.tempcat, urls, OverB);
            }
        }
    }
    /*
      加载对应URL
     */
    public  void loadUrl(String urls,boolean isRefresh){
        swipeRefreshLayout.setEnabled(isRefresh);
        loadUrl(urls);
    }
    /**
     * Posts a Message tagged HandlerUtils.TOAST to the main thread, so it works from any thread.
     */
    private void toast(String show){
        Message message = Message.obtain();
        message.what = HandlerUtils.TOAST;
        message.obj=show;
        HandlerUtils.postMain(message);
    }
    /**
     * Builds the title popup with a single share action using the application context.
     */
    private void init(){
        titlePopup = new TitlePopup(myContext.getApplicationContext(), WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        titlePopup.addAction(new ActionItem(myContext.getApplicationContext(),"分享", R.drawable.mm_title_btn_share_normal));
    }
    /**
     * Does nothing if no package manager or launch intent is found; otherwise relaunches the
     * launcher activity with CLEAR_TOP.
     */
    public static void restartApp(Context context) {
        PackageManager pm = context.getPackageManager();
        if (pm != null) {
            Intent mainIntent = pm.getLaunchIntentForPackage(context.getPackageName());
            if (mainIntent != null) {
                mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(mainIntent);
            }
        }
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // equals is called on game_gift_TF directly, so it must be non-null here.
        if(AllPublicData.game_gift_TF.equals("1")){
            AllPublicData.game_gift_TF="0";
        }
        AllPublicData.set_TF = "0";
        try {
            JS.UpDownCount();
            JS.CloseJS();
        }catch (Exception e){

        }
        try {
            myContext.unregisterReceiver(receiver);
            myContext.unregisterReceiver(receiverin);
        }catch (Exception e){

        }
        if (webview != null) {
            webview.getSettings().setJavaScriptEnabled(false);
            webview.removeAllViews();
            webview.destroy();
        }
        if (titlePopup != null) {
            titlePopup.cleanAction();
        }
        // The names passed here must match field names for the release to find them.
        Utils.ReleaseRAM(this, "mWindow");
        Utils.ReleaseRAM(this, "mResources");
        Utils.ReleaseRAM(this, "JS");
    }
    /**
     * Handles the function action by cmd extra: End calls DownEnd() in the page, UpJs loads the
     * data extra as a URL such as a javascript: URL, and user_login reloads the page.
     */
    class SdkBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            WebView webView = refWebView.get();
            Handler hdl = refHandler.get();
            if ("app.funcation.action".equals(action)) {
                String cmd = intent.getStringExtra("cmd"); //消息指令
                if ("End".equals(cmd)) {
                    if (webView != null) {
                        webview.loadUrl("javascript:DownEnd()");
                    }
                } else if ("UpJs".equals(cmd)) {
                    String datas = intent.getStringExtra("data");
                    if (webView != null) {
                        webview.loadUrl(datas);
                    }
                }else if("user_login".equals(cmd)){
                    webview.reload();
                }
            } else if (SDK_PAYEND_ACTION.equals(action)) {
                // Expects a JSON string in the data extra, such as
                // {"method":"pay_result","data":{"order":..,"id":..,"ret":..}}. Any parse or
                // missing-key failure is printed and ignored.
                String data = intent.getExtras().getString("data");
                try {
                    JSONObject js = new JSONObject(data);
                    String cmd = js.getString("method");
                    if ("pay_result".equals(cmd)) {
                        orderId = js.getJSONObject("data").getString("order");
                        Id = js.getJSONObject("data").getString("id");
                        int ret = js.getJSONObject("data").getInt("ret");
                    }
                } catch (Exception e) {
                    System.out.println("sdk on receive" + e);
                }
            }
        }
    }

    /**
     * When a package is added or removed, it clears UpDatas. After one second, if the handler is
     * still reachable, it reloads the game data and tells the page with InStallEnd() or
     * UninStallEnd().
     */
    public class AppInstallReceiver extends BroadcastReceiver {
        public AppInstallReceiver() {
            super();
        }
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(
                    "android.intent.action.PACKAGE_ADDED")) {
                AllPublicData.UpDatas = false;
                Handler hdl = refHandler.get();
                if (hdl != null) {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            FileModify.GetMyGameDatas(myContext.getApplicationContext());
                            webview.loadUrl("javascript:InStallEnd()");
                        }
                    },1000);
                }
                Log.e("FileDown", "安装成功");
            } else if (intent.getAction().equals(
                    "android.intent.action.PACKAGE_REMOVED")) {
                AllPublicData.UpDatas = false;
                Handler hdl = refHandler.get();
                if (hdl != null) {
                    hdl.postDelayed(() -> {
                        FileModify.GetMyGameDatas(myContext.getApplicationContext());
                        webview.loadUrl("javascript:UninStallEnd()");
                    },1000);
                }
                Log.e("FileDown", "卸载成功");
            }
        }
    }

    /**
     * Callback for the fragment gaining or losing the resumed state.
     */
    public interface OnVisibility{
        void onVisibility(boolean isVi);
    }
}
