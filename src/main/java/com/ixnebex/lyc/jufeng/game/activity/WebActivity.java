/*
 * Shows a remote page or a bundled HTML screen in a WebView built at runtime and links it to
 * native code. A JavaScriptObject is exposed to the page as Androids, and the lifecycle callbacks
 * call the page's AppOnResume, AppOnPause and AppOnStop functions. loadUrl chooses between the
 * network, a downloaded copy under the app's root path, and the packaged assets. Each page start
 * sets styleID to 1, setColor and setStyleID can change the pending look, and the
 * WEB_PAGE_FINISHED message applies it to the window when the page finishes. File inputs open a
 * video picker or a camera-and-gallery chooser, and onActivityResult returns the choice through
 * uploadCallback.
 */
package com.ixnebex.lyc.jufeng.game.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixnebex.jufeng.routing.Router;
import com.ixnebex.lyc.app.App.AllPublicData;
import com.ixnebex.lyc.app.App.JavaScriptObject;
import com.ixnebex.lyc.app.App.MyAppcation;
import com.ixnebex.lyc.app.main.MainActivity;
import com.ixnebex.lyc.app.tools.Fhttp;
import com.ixnebex.lyc.app.tools.FileModify;
import com.ixnebex.lyc.app.view.ActionItem;
import com.ixnebex.lyc.app.webmenu.TitlePopup;
import com.ixnebex.lyc.jufeng.game.R;
import com.ixnebex.lyc.jufeng.game.listener.BaseUiListener;
import com.ixnebex.lyc.jufeng.game.manager.ToastManager;
import com.ixnebex.lyc.jufeng.game.utils.HandlerUtils;
import com.ixnebex.lyc.jufeng.game.utils.LoadingAnim;
import com.ixnebex.lyc.jufeng.game.utils.Log;
import com.ixnebex.lyc.jufeng.game.utils.Utils;
import com.tencent.tauth.Tencent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class WebActivity extends AppCompatActivity {
    private static final String TAG = "MyWebView";

    /**
     * Bridge object shared with the page. onDestroy calls its UpDownCount and CloseJS methods.
     */
    JavaScriptObject JS;
    // 完成页面加载事件
    public static final int WEB_PAGE_FINISHED = 0x1111;
    private TextView titles;
    private LoadingAnim loadingAnim;
    private TitlePopup titlePopup;
    /**
     * Pending status bar colour string. The next WEB_PAGE_FINISHED message consumes it and clears
     * it.
     */
    private String color;
    private RelativeLayout webView_father;
    /**
     * Added to webView_father in onCreate, and removed from it again in onDestroy before destroy
     * is called.
     */
    WebView webview;
    private ToastManager manager;

    /**
     * Passes every result to Tencent's handler through BaseUiListener. It then treats request 1
     * (video pick) and request 2 (image chooser) as answers to the page's file input.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {

        LoadingAnim loadingAnim = LoadingAnim.init(this);
        loadingAnim.close();
        Tencent.onActivityResultData(requestCode, resultCode, intent, new BaseUiListener(getBaseContext()));
        if (requestCode == 1 && resultCode == RESULT_OK) {
            Uri realUri = intent.getData();
            Cursor cursor = getContentResolver().query(realUri, null, null, null, null);
            cursor.moveToFirst();
            cursor.getString(1);
            cursor.getString(2);
            cursor.getString(3);
            cursor.close();

        }
        // Only a pending file-chooser callback receives the result. The callback is then cleared
        // so the next onShowFileChooser starts fresh.
        if ((requestCode == 1 || requestCode == 2) && uploadCallback != null) {
            Uri[] results = WebChromeClient.FileChooserParams.parseResult(resultCode, intent);
            // A camera app told to write to EXTRA_OUTPUT may return no data, which makes
            // parseResult return null. In that case, for the image chooser with RESULT_OK, the
            // file saved in imageUri is sent instead. A cancelled pick still sends null, which
            // tells the page nothing was chosen.
            if (results == null && requestCode == 2 && resultCode == RESULT_OK && imageUri != null) {
                results = new Uri[]{imageUri};
            }
            uploadCallback.onReceiveValue(results);
            uploadCallback = null;
        }
        super.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        String urls = intent.getStringExtra("MyUrl");
        loadUrl(urls);
        loadingAnim.reStart(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.q5wan_app_web);
        manager = new ToastManager(this);
        webView_father = (RelativeLayout) findViewById(R.id.webview_father);
        webview = new WebView(this);
        webview.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
        webView_father.addView(webview);
        webview.setHorizontalScrollBarEnabled(false);
        webview.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        FileModify.initWebViewCache(webview, getApplicationContext());//设置WebView缓存目录
        loadingAnim = LoadingAnim.init(this);
        webview.setWebViewClient(getWebClient());
        titles = (TextView) findViewById(R.id.q5wan_web_title);
        ImageView close_btn = (ImageView) findViewById(R.id.q5wan_web_close);
        ImageView menu_btn = (ImageView) findViewById(R.id.q5wan_web_menu);
        findViewById(R.id.q5wan_web_nav).setVisibility(View.GONE);
        init();
        getApplicationContext().deleteDatabase("webview.db");
        JS = new JavaScriptObject(this, "NO");
        Intent i = getIntent();
        String urls = i.getStringExtra("MyUrl");
        // Without a MyUrl extra, the intent is expected to carry a data Uri. The local news page
        // is loaded, and the news_id and appnew query parameters are handed to the bridge for the
        // page to read.
        if (urls == null){
            urls = "news.html";
            Uri date = i.getData();
            JS.SetNewsId(date.getQueryParameter("news_id"));
            JS.SetVar(date.getQueryParameter("appnew"));
            JS.SetGameNewsID(date.getQueryParameter("news_id"));
        }
        webview.setWebChromeClient(getChromeClient());
        // Registered before loadUrl so the first page can already reach the Androids object.
        webview.addJavascriptInterface(JS, "Androids");//向JS返回接口
        loadUrl(urls);
        close_btn.setOnClickListener(arg0 -> finish());
        // The menu button and the popup's share item both call the page's MyShare function.
        menu_btn.setOnClickListener(v -> webview.loadUrl("javascript:MyShare()"));
        // Position 0 is the only action that init adds.
        titlePopup.setItemOnClickListener((item, position) -> {
            Log.i(TAG, "position:" + position);
            switch (position) {
                case 0:
                    runWebFun("MyShare()");
                    break;
            }
        });
    }

    @NonNull
    private WebChromeClient getChromeClient() {
        return new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                // The page's title becomes the native title bar text.
                titles.setText(title);

            }

            // Any earlier unanswered callback is first completed with null, because the WebView
            // waits for one answer per request. The first accepted MIME type picks the path: one
            // starting with video opens the gallery video picker; anything else, including no
            // types, opens the image chooser. Returning true tells the WebView the callback will
            // be answered later.
            public boolean onShowFileChooser(WebView webView,
                                             ValueCallback<Uri[]> filePathCallback,
                                             WebChromeClient.FileChooserParams fileChooserParams) {
                if (uploadCallback != null) {
                    uploadCallback.onReceiveValue(null);
                }
                uploadCallback = filePathCallback;
                String[] acceptTypes = fileChooserParams.getAcceptTypes();
                if (acceptTypes != null && acceptTypes.length > 0 && acceptTypes[0] != null
                        && acceptTypes[0].startsWith("video")) {
                    chooseVideo();
                } else {
                    take();
                }
                return true;
            }
        };
    }

    @NonNull
    private WebViewClient getWebClient() {
        return new WebViewClient() {
            // The loading animation closes one second after the page finishes, while the style
            // message is sent at once.
            public void onPageFinished(WebView view, String url) {
                //页面加载完成后关闭动画
                handler.postDelayed(() -> loadingAnim.close(),
                        1000);
                //页面加载完成之后发送消息
                handler.sendEmptyMessage(WEB_PAGE_FINISHED);

            }

            // Links under the games path are not loaded here; they go to Router as an H5 game id
            // and the method returns true. The id is the text after the 25-character prefix, up to
            // the next slash or the end: prefix plus abc/index.html gives abc, and prefix plus abc
            // gives abc too. All other links load in this WebView as usual.
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.startsWith("http://h.a.example/games/")) {
                    int i = url.indexOf("/", 25);
                    if (i == -1){
                        i = url.length();
                    }
                    Router.getRouter().StartH5Game(url.substring(25, i));
                    return true;
                } else {
                    return super.shouldOverrideUrlLoading(view, url);
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Every new page resets the pending style to 1, the green bar. A page keeps
                // another style only if it calls setStyleID again before it finishes.
                setStyleID(1);
                loadingAnim.reStart(WebActivity.this);
            }
        };
    }

    /**
     * Addresses starting with http load directly. Any other value is a relative path with an
     * optional query. The part before the first ? is looked up under rootpath plus tempcat; if
     * found, the full value, query included, loads from there. Otherwise the packaged asset copy
     * is shown and Fhttp.UpFileS is asked to fetch the same path from HtmlServer into that folder.
     */
    private void loadUrl(String urls) {
        if (urls == null) {
            toast("连接地址为空");
        } else {
            if (urls.startsWith("http")) {
                webview.loadUrl(urls);
            } else {
                String[] split = urls.split("\\?");
                if (FileModify.ExistsFileHas(AllPublicData.rootpath + AllPublicData.tempcat + split[0])) {
                    Log.e("Index", urls);
                    webview.loadUrl("file://" + AllPublicData.rootpath + AllPublicData.tempcat + urls);
                } else {
                    webview.loadUrl("file:///android_asset/" + urls);
                    byte[] isOver = {1};
                    Fhttp.UpFileS(AllPublicData.HtmlServer + urls, AllPublicData.rootpath + AllPublicData.tempcat, urls, isOver);
                }
            }
        }
    }

    /**
     * Sends the text as a HandlerUtils.TOAST message rather than showing a toast itself.
     */
    private void toast(String s) {
        Message message = Message.obtain();
        message.what = HandlerUtils.TOAST;
        message.obj = s;
        HandlerUtils.postMain(message);
    }

    /**
     * 控制handler执行某条语句，但可以用来传递一些信息
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        // Handles only WEB_PAGE_FINISHED, which applies any pending colour and then any pending
        // style.
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case WEB_PAGE_FINISHED:
                    // A colour string that fails to parse is caught. color is cleared either way,
                    // so it applies to one page finish only.
                    if (!TextUtils.isEmpty(color)) {
                        try {
                            int i = Color.parseColor(color);
                            getWindow().setStatusBarColor(i);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        color = null;
                    }
                    // -666 means no style is pending. Style 1: stable layout with a green bar.
                    // Style 2: dark status bar icons, API 23 and up. Style 3: stable layout only.
                    // Style 4, API 23 and up: full-screen layout with dark icons, a transparent
                    // bar and no content padding. Style 5: full-screen layout with a transparent
                    // bar and no padding, without a version check. The reset afterwards means a
                    // later message changes nothing until a new style is set.
                    if (styleID !=-666){
                        if (styleID==1){
                            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
                            getWindow().setStatusBarColor(Color.parseColor("#6bbd03"));
                        }
                        if (styleID==2){
                            if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.M) {
                                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                            }
                        }
                        if (styleID==3){
                            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
                        }
                        if (styleID==4){
                            if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.M){
                                findViewById(R.id.my_content).setPadding(0, 0, 0, 0);
                                // 全屏显示(白色底,黑色字体)
                                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                                getWindow().setStatusBarColor(Color.TRANSPARENT);//设置状态栏颜色(透明)
                            }
                        }

                        if (styleID==5){
                            getWindow().setStatusBarColor(Color.TRANSPARENT);//设置状态栏颜色(透明)
                            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                            findViewById(R.id.my_content).setPadding(0, 0, 0, 0);
                        }

                        styleID = -666;
                    }
                    break;
            }
        }
    };

    /**
     * Pending window style for the next WEB_PAGE_FINISHED message. -666 means none is pending.
     */
    private int styleID = -666;


    @Override
    protected void onResume() {
        super.onResume();
        runWebFun("AppOnResume()");
    }

    /**
     * Runs a JavaScript call in the current page by loading a javascript: URL. Does nothing while
     * the WebView does not exist.
     */
    private void runWebFun(String f) {
        if (webview != null)
            webview.loadUrl("javascript:" + f);
    }

    @Override
    protected void onPause() {

        super.onPause();
        runWebFun("AppOnPause()");
    }

    @Override
    protected void onStop() {
        super.onStop();
        runWebFun("AppOnStop()");
    }

    /**
     * Back walks the WebView's history first. Only when there is no history does the activity
     * handle the key and close.
     */
    public boolean onKeyDown(int KeyCode, KeyEvent event) {
        // 是否触发按键为back键
        if (KeyCode == KeyEvent.KEYCODE_BACK && webview.canGoBack()) {
            webview.goBack();// 返回前一个页面
            return false;
        } else {
            return super.onKeyDown(KeyCode, event);
        }
    }

    /**
     * Builds the title popup with a single share action, which sits at position 0.
     */
    private void init() {
        // 实例化标题栏弹窗
        titlePopup = new TitlePopup(getApplicationContext(), WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        titlePopup.addAction(new ActionItem(getApplicationContext(), "分享", R.drawable.mm_title_btn_share_normal));
    }

    /**
     * Resets the shared game_gift_TF and set_TF flags to 0. Next it asks the bridge to clean up,
     * ignoring any failure, then switches off JavaScript and detaches and destroys the WebView.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (AllPublicData.game_gift_TF.equals("1"))
            AllPublicData.game_gift_TF = "0";
        AllPublicData.set_TF = "0";
        try {
            JS.UpDownCount();
            JS.CloseJS();
        } catch (Exception e) {

        }
        if (webview != null) {
            webview.getSettings().setJavaScriptEnabled(false);

            webview.removeAllViews();
            webView_father.removeView(webview);
            webview.destroy();
        }
        titlePopup.cleanAction();
        Utils.ReleaseRAM(this, "mWindow");
        Utils.ReleaseRAM(this, "mResources");
        Utils.ReleaseRAM(this, "JS");
    }

    @Override
    public void finish() {
        super.finish();
        if (MainViewAvtivity.mUserInfo == null || MainViewAvtivity.activity == null) {
            Intent intent = new Intent(MyAppcation.getInstance(), MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
    }

    /**
     * Request code 1 routes the picked video to uploadCallback in onActivityResult.
     */
    public void chooseVideo() {
        Intent intent = new Intent("android.intent.action.PICK", android.provider.MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, 1);
    }

    private Uri imageUri;

    private ValueCallback<Uri[]> uploadCallback;

    /**
     * Builds a timestamped JPEG path in a MyApp folder under the public Pictures directory and
     * keeps it in imageUri. Camera apps write the photo there, and onActivityResult falls back to
     * this Uri when no data comes back.
     */
    private void take() {
        File imageStorageDir = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES), "MyApp");
        if (!imageStorageDir.exists()) {
            imageStorageDir.mkdirs();
        }
        File file = new File(imageStorageDir + File.separator + "IMG_"
                + String.valueOf(System.currentTimeMillis())
                + ".jpg");
        imageUri = Uri.fromFile(file);
        final List<Intent> cameraIntents = new ArrayList<>();
        final Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        final PackageManager packageManager = getPackageManager();
        final List<ResolveInfo> listCam = packageManager.queryIntentActivities(captureIntent, 0);
        // Each camera activity found gets its own copy of the capture intent, aimed at that file.
        // If none is found, the chooser offers only the gallery picker.
        for (ResolveInfo res : listCam) {
            final String packageName = res.activityInfo.packageName;
            final Intent i = new Intent(captureIntent);
            i.setComponent(new ComponentName(res.activityInfo.packageName, res.activityInfo.name));
            i.setPackage(packageName);
            i.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            cameraIntents.add(i);
        }
        final Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("image/*");
        //将拍照 和本地图片  整合
        final Intent chooserIntent = Intent.createChooser(i, "Image Chooser");
        // Offers the camera intents beside the image picker in one chooser. Request code 2 enables
        // the imageUri fallback in onActivityResult.
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, cameraIntents.toArray(new Parcelable[]{}));
        startActivityForResult(chooserIntent, 2);
    }

    /**
     * Stores a colour string for Color.parseColor, applied at the next page finish.
     */
    public void setColor(String color) {
        this.color = color;
    }

    public void setStyleID(int styleID) {
        this.styleID = styleID;
    }

    /**
     * Lets other code post a what value, such as WEB_PAGE_FINISHED, to this activity's handler.
     */
    public void sendMessage(int Message) {
        handler.sendEmptyMessage(Message);
    }

    /**
     * Tells the page through its SoftwareChange function whenever it receives a broadcast.
     */
    public class AppInstallReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            runWebFun("SoftwareChange()");
        }
    }

}
