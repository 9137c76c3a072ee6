/*
 * Hosts the main WebView in a fragment. onCreateView wraps the WebView in a pull-to-refresh
 * layout, catches game links and image requests, and exposes a JavaScript bridge named "Androids".
 * loadUrl picks a remote URL, a locally stored copy or a bundled asset for each page. Two
 * broadcast receivers, registered in onCreateView, push commands and install or uninstall events
 * into the page through javascript: URLs. They reach the Handler and WebView through static weak
 * references. onDestroy unregisters the receivers and tears down the WebView that onCreateView set
 * up.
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
import android.net.ConnectivityManager;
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
import android.widget.LinearLayout;
import android.widget.Toast;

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
import com.ixnebex.lyc.jufeng.game.utils.Utils;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.UUID;

import org.json.JSONObject;

@SuppressLint("SetJavaScriptEnabled")
public class MainWebFragment extends Fragment {

    /**
     * Relaunches this app's own launcher activity with FLAG_ACTIVITY_CLEAR_TOP, so activities
     * above it on the stack are cleared. It does nothing when the package manager or launch intent
     * is null.
     */
    public static void restartApp(Context ctx) {
        PackageManager pm = ctx.getPackageManager();
        if (pm != null) {
            Intent mainIntent = pm.getLaunchIntentForPackage(ctx.getPackageName());
            if (mainIntent != null) {
                mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                ctx.startActivity(mainIntent);
            }
        }
    }

    public static final String SDK_PAYEND_ACTION = "com.zsl.w5qwan.main";

    /**
     * Registered twice in onCreateView: once for the pay-end action, and once for
     * "app.funcation.action" guarded by a permission.
     */
    SdkBroadcastReceiver receiver = null;
    AppInstallReceiver receiverin = null;
    public static final int CAMERA_PERMISSION = 788;

    /**
     * Static, so the receivers and other classes can reach the WebView that the latest
     * onCreateView built.
     */
    public static WebView webview;

    LinearLayout linearLayout;

    /**
     * Static holder for the photo file created just before the camera is launched. It is visible
     * outside this fragment instance.
     */
    public static File PICTURE_FILE = null;

    SwipeRefreshLayout swipeRefreshLayout;

    private boolean sellMark = false;

    private ToastManager manager;

    /**
     * Weak references let the receivers reach the Handler and WebView without keeping them alive.
     */
    static WeakReference<Handler> refHandler = null;

    static WeakReference<WebView> refWebView = null;

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case CAMERA_PERMISSION:
                // Permission is re-checked through ContextCompat rather than read from
                // grantResults. When it is still denied, only a short toast is shown.
                if (ContextCompat.checkSelfPermission(getContext(),
                        Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(getContext(), "拒绝了权限申请", Toast.LENGTH_SHORT).show();
                } else {
                    // A UUID name gives each capture its own file in the external cache directory.
                    PICTURE_FILE = new File(getContext().getExternalCacheDir(), UUID.randomUUID().toString() + ".jpg");
                    Uri photoURI;
                    // Below API 24 a plain file URI is passed to the camera app. From API 24 a
                    // FileProvider content URI is needed, because exposing file URIs to other apps
                    // throws there.
                    if (Build.VERSION.SDK_INT < 24) {
                        photoURI = Uri.fromFile(PICTURE_FILE);
                    } else {
                        photoURI = FileProvider.getUriForFile(getContext(), "com.net1798.q5w.game.app.fileprovider", MainWebFragment.PICTURE_FILE);
                    }
                    Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                    // Request code 2000 identifies this capture when its result comes back.
                    startActivityForResult(captureIntent, 2000);
                }
        }
    }

    View view;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.chat_webfragment, null);
        linearLayout = (LinearLayout) view.findViewById(R.id.chat_lay);
        manager = new ToastManager(this.getContext());
        // Created in code rather than inflated, then added to the SwipeRefreshLayout and finally
        // to chat_lay at the end of this method.
        webview = new WebView(getContext());
        webview.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        webview.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        swipeRefreshLayout = new SwipeRefreshLayout(getContext());
        // Refresh starts disabled; loadUrl(urls, isRefresh) turns it on per page.
        swipeRefreshLayout.setEnabled(false);
        swipeRefreshLayout.setOnRefreshListener(() -> {
            webview.reload();
            // The spinner is stopped after a fixed 300 ms rather than when the reload finishes.
            handler.postDelayed(() -> swipeRefreshLayout.setRefreshing(false), 300);
        });
        swipeRefreshLayout.addView(webview);
        refHandler = new WeakReference<>(handler);
        FileModify.initWebViewCache(webview, getContext().getApplicationContext());
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // Each of three sale or buy pages, once loaded, triggers a matching call on the
                // activity's JavaScript object, so those pages can be redrawn.
                if (url.contains("accountSale/my_sale_list.html")) {
                    MainViewAvtivity.getmJs().ReshowSold();
                } else if (url.contains("accountSale/release_sale_account.html")) {
                    MainViewAvtivity.getmJs().ReshowSell();
                } else if (url.contains("accountSale/my_buy_list.html")) {
                    MainViewAvtivity.getmJs().ReshowBug();
                }
            }

            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // The API 21+ overload forwards to the String overload, so both API paths share
                // one routing rule.
                return shouldOverrideUrlLoading(view, request.getUrl().toString());
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                boolean handled = false;
                // 25 is the length of the game URL prefix
                if (url.startsWith("http://h.x.example/games/")) {
                    int index = url.indexOf("/", 25);
                    if (index == -1) {
                        index = url.length();
                    }
                    Router.getRouter().StartH5Game(url.substring(25, index));
                    return true;
                } else {
                    handled = super.shouldOverrideUrlLoading(view, url);
                }
                return handled;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                Uri url = request.getUrl();
                //请求图片缓存
                if ("http".equals(url.getScheme())) {
                    int count = 0;
                    String type = "";
                    // count marks a cacheable image: the avatar endpoint, or a last path segment
                    // ending in png or jpg. If both match, the type comes from the file suffix,
                    // e.g. "a.jpg" gives "image/jpg".
                    if (url.toString().startsWith("http://uc.x.example/avatar.php")) {
                        count++;
                        type = "image/png";
                    }
                    String path = url.getLastPathSegment();
                    if (!StringUtils.isEmpty(path) && (path.endsWith("png") || path.endsWith("jpg"))) {
                        count++;
                        type = "image/" + path.substring(path.length() - 3);
                    }
                    if (count != 0) {
                        CacheBytes cacheBytes = new CacheBytes(url.toString(), true);
                        byte[] nowDate = cacheBytes.getNowBytes();
                        // An empty array from the cache means nothing is stored yet. The bytes are
                        // then fetched once over HTTP and stored; a failed fetch is only logged.
                        if (nowDate.length == 0) {
                            try {
                                cacheBytes.putBytes(Fhttp.HttpBytes(url.toString()));
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                        byte[] newNowDate = cacheBytes.getNowBytes();
                        // When the cache is still empty after the fetch attempt, the request falls
                        // through to the WebView's normal network load.
                        if (newNowDate.length != 0) {
                            return new WebResourceResponse(type, "utf-8",
                                    new ByteArrayInputStream(newNowDate));
                        }
                    }
                }
                return super.shouldInterceptRequest(view, request);
            }
        });

        webview.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
            }


            @Override
            public boolean onJsAlert(final WebView view, String url, String message, JsResult result) {
                // The page's alert is shown in the app's own dialog on the main thread. The result
                // is confirmed at once, so the script does not wait for the user. Returning true
                // suppresses the WebView's default alert.
                manager.clear();
                manager.setContext(message);
                manager.setBtnRight("知道了", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        manager.close();
                    }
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

        // Removes the app-wide "webview.db" database each time the view is created.
        getContext().getApplicationContext().deleteDatabase("webview.db");

        refWebView = new WeakReference<>(webview);
        receiver = new SdkBroadcastReceiver();

        IntentFilter filter = new IntentFilter(SDK_PAYEND_ACTION);
        // Maximum priority puts these receivers first among ordered-broadcast receivers for the
        // same action.
        filter.setPriority(Integer.MAX_VALUE);
        getContext().registerReceiver(receiver, filter);

        IntentFilter actionFilter = new IntentFilter("app.funcation.action");
        actionFilter.setPriority(Integer.MAX_VALUE);
        // Only senders holding BaseSetting.FUNCATION_PERMISSION can deliver "app.funcation.action"
        // to this receiver.
        getContext().registerReceiver(receiver, actionFilter, BaseSetting.FUNCATION_PERMISSION, null);

        receiverin = new AppInstallReceiver();
        IntentFilter filterin = new IntentFilter();
        // Package add and remove broadcasts carry a "package:" data URI, so the filter must
        // declare that scheme to match them.
        filterin.addDataScheme("package");

        filterin.addAction("android.intent.action.PACKAGE_ADDED");
        filterin.addAction("android.intent.action.PACKAGE_REMOVED");

        filterin.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        getContext().registerReceiver(receiverin, filterin);
        // The bridge object is kept in JS so onDestroy can call UpDownCount and CloseJS on it.
        JS = new JavaScriptObject(getContext(), "NO");
        webview.addJavascriptInterface(JS, "Androids");

        //最后添加填
        linearLayout.addView(swipeRefreshLayout);

        return view;
    }

    JavaScriptObject JS;

    /**
     * app显示状态
     */
    private OnVisibility onVisibility;

    /**
     * The listener is told true on onResume and false on onPause.
     */
    public void setOnVisibility(OnVisibility onVisibility) {
        this.onVisibility = onVisibility;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Loads the chat list page each time the fragment starts, with pull-to-refresh disabled.
        loadUrl("confrontation/Chatlist.html", false);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (onVisibility != null) {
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
        if (onVisibility != null) {
            onVisibility.onVisibility(false);
        }
    }

    /**
     * Resolves a page path in a fixed order. Absolute http(s) URLs load directly. A relative path
     * whose query-free part exists under rootpath + tempcat loads from that local copy with the
     * query kept. Otherwise the bundled asset loads, and the server URL and local target are
     * handed to Fhttp.UpFileS.
     */
    public void loadUrl(String urls) {
        if (urls == null) {
            // A null address is reported through a toast instead of loading anything.
            toast("连接地址为空");
        } else {
            // Splitting on "?" strips the query, e.g. "a/b.html?x=1" is checked as "a/b.html", so
            // local existence does not depend on parameters.
            String[] url = urls.split("\\?");
            if (urls.startsWith("http")) {
                webview.loadUrl(urls);
            } else if (FileModify.ExistsFileHas(AllPublicData.rootpath + AllPublicData.tempcat + url[0])) {
                Log.e("Index", urls);
                webview.loadUrl("file://" + AllPublicData.rootpath + AllPublicData.tempcat + urls);
            } else {
                webview.loadUrl("file:///android_asset/" + urls);
                byte[] statelive = new byte[]{1};
                Fhttp.UpFileS(AllPublicData.HtmlServer + urls, AllPublicData.rootpath + AllPublicData.tempcat, urls, statelive);
            }
        }

    }

    /**
     * Sets whether pull-to-refresh is allowed for this page before loading it.
     */
    public void loadUrl(String urls, boolean isRefresh) {
        swipeRefreshLayout.setEnabled(isRefresh);
        loadUrl(urls);
    }


    /**
     * Posts the text as a TOAST message through HandlerUtils, so it can be called from any thread.
     */
    private void toast(String s) {
        Message msg = Message.obtain();
        msg.what = HandlerUtils.TOAST;
        msg.obj = s;
        HandlerUtils.postMain(msg);
    }

    /**
     * Created when the fragment is constructed, so it is bound to that thread's Looper. It is
     * shared with the refresh callback and, through refHandler, with the receivers.
     */
    Handler handler = new Handler();

    private TitlePopup titlePopup;

    //初始化菜单项
    private void init() {
        // Builds the title popup menu with a single share action, using the application context.
        titlePopup = new TitlePopup(getContext().getApplicationContext(), WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        // 给标题栏弹窗添加子类
        titlePopup.addAction(new ActionItem(getContext().getApplicationContext(), "分享", R.drawable.mm_title_btn_share_normal));
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears shared flags in AllPublicData when the fragment goes away.
        if (AllPublicData.game_gift_TF.equals("1")) {
            AllPublicData.game_gift_TF = "0";
        }
        AllPublicData.set_TF = "0";

        // Bridge cleanup errors are swallowed so the rest of the teardown still runs.
        try {
            JS.UpDownCount();
            JS.CloseJS();
        } catch (Exception e) {

        }
        // unregisterReceiver throws if a receiver was never registered, so this is wrapped in a
        // try.
        try {
            getContext().unregisterReceiver(receiver);
            getContext().unregisterReceiver(receiverin);
        } catch (Exception e) {

        }
        if (webview != null) {
            // JavaScript is turned off and child views are removed before destroy.
            webview.getSettings().setJavaScriptEnabled(false);
            webview.removeAllViews();
            webview.destroy();
        }
        if (titlePopup != null) {
            titlePopup.cleanAction();
        }
        // Passes the names of several fields to Utils.ReleaseRAM after teardown.
        Utils.ReleaseRAM(this, "mWindow");
        Utils.ReleaseRAM(this, "mResources");
        Utils.ReleaseRAM(this, "JS");
    }


    public interface OnVisibility {
        void onVisibility(boolean isShow);
    }

    /**
     * Order and id from the latest pay_result broadcast, written by SdkBroadcastReceiver.
     */
    String orderId;
    String Id;

    /**
     * Handles two actions. For "app.funcation.action", the "cmd" extra chooses among: run
     * DownEnd() in the page, load the "data" extra as a URL, or reload after login. For the
     * pay-end action, it parses the "data" extra as JSON.
     */
    class SdkBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            final WebView webView = refWebView.get();
            final Handler handler = refHandler.get();
            if ("app.funcation.action".equals(action)) {
                final String cmd = intent.getStringExtra("cmd");

                if ("End".equals(cmd)) {
                    if (webView != null) {
                        webview.loadUrl("javascript:DownEnd()");
                    }
                } else if ("UpJs".equals(cmd)) {
                    String datas = intent.getExtras().getString("data");
                    if (webView != null) {
                        webview.loadUrl(datas);
                    }
                } else if ("user_login".equals(cmd)) {
                    webview.reload();
                }

            } else if (SDK_PAYEND_ACTION.equals(action)) {
                String data = intent.getExtras().getString("data");
                try {
                    JSONObject obj = new JSONObject(data);
                    // Only method "pay_result" is read. A missing key or invalid JSON throws, and
                    // the error is printed and dropped.
                    String method = obj.getString("method");
                    if ("pay_result".equals(method)) {
                        JSONObject resultData = obj.getJSONObject("data");
                        orderId = resultData.getString("order");
                        Id = resultData.getString("id");
                        resultData.getInt("ret");
                    }
                } catch (Exception e){
                    System.out.println("sdk on receive" + e);
                }
            }
        }
    }

    /**
     * On package install or removal, it clears AllPublicData.UpDatas. When the Handler is still
     * alive, it waits one second, refreshes the game data and calls InStallEnd() or UninStallEnd()
     * in the page.
     */
    public class AppInstallReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("android.intent.action.PACKAGE_ADDED")) {
                AllPublicData.UpDatas = false;
                final Handler handler = refHandler.get();
                if (handler != null) {
                    MainWebFragment.this.handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            FileModify.GetMyGameDatas(context.getApplicationContext());
                            webview.loadUrl("javascript:InStallEnd()");
                        }
                    }, 1000);
                }
                Log.e("FileDown", "安装成功");
            } else if (intent.getAction().equals("android.intent.action.PACKAGE_REMOVED")) {
                AllPublicData.UpDatas = false;
                final Handler handler = refHandler.get();
                if (handler != null) {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            FileModify.GetMyGameDatas(context.getApplicationContext());
                            webview.loadUrl("javascript:UninStallEnd()");
                        }
                    }, 1000);
                }
                Log.e("FileDown", "卸载成功");
            }
        }
    }

}
