/*
 * Hosts a full-screen portrait WebView that loads remote http pages, HTML cached in the app's
 * storage, or bundled asset pages, and bridges that page to native features. onCreate builds the
 * view. It installs a WebViewClient that routes game links to the router and serves png/jpg and
 * avatar requests from a byte cache, plus a WebChromeClient for titles, file picking and alerts,
 * then picks the chrome and layout from the intent's "Mod" extra. Camera and picker results in
 * onActivityResult upload files on a worker thread and hand each returned URL to the page through
 * javascript:setPicUrl. Two broadcast receivers, registered in onCreate and unregistered in
 * onDestroy, feed download, logout, payment, chat and package events into the page. Shared state
 * lives in static fields and in AllPublicData flags that decide what the back key and title tap
 * do.
 */
package com.ixnebex.lyc.app.main;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixnebex.jufeng.base.data.BaseSetting;
import com.ixnebex.jufeng.routing.Router;
import com.ixnebex.lyc.app.App.AllPublicData;
import com.ixnebex.lyc.app.App.JavaScriptObject;
import com.ixnebex.lyc.app.App.MyAppcation;
import com.ixnebex.lyc.app.tools.Fhttp;
import com.ixnebex.lyc.app.tools.FileModify;
import com.ixnebex.lyc.app.tools.StringUtils;
import com.ixnebex.lyc.app.tools.cache.CacheBytes;
import com.ixnebex.lyc.app.view.ActionItem;
import com.ixnebex.lyc.app.webmenu.TitlePopup;
import com.ixnebex.lyc.jufeng.game.R;
import com.ixnebex.lyc.jufeng.game.activity.MainViewAvtivity;
import com.ixnebex.lyc.jufeng.game.listener.BaseUiListener;
import com.ixnebex.lyc.jufeng.game.manager.Run;
import com.ixnebex.lyc.jufeng.game.manager.ThreadManager;
import com.ixnebex.lyc.jufeng.game.manager.ToastManager;
import com.ixnebex.lyc.jufeng.game.utils.HandlerUtils;
import com.ixnebex.lyc.jufeng.game.utils.LoadingAnim;
import com.ixnebex.lyc.jufeng.game.utils.Log;
import com.ixnebex.lyc.jufeng.game.utils.UiUtils;
import com.ixnebex.lyc.jufeng.game.utils.Utils;
import com.net1798.sdk.user.SdkUser;
import com.net1798.sdk.user.UserConfig;
import com.tencent.tauth.Tencent;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.List;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The lint suppression covers enabling JavaScript, which the page needs for the javascript: calls
 * and the "Androids" bridge object registered in onCreate.
 */
@SuppressLint("SetJavaScriptEnabled")
public class MyWebView extends Activity {

    /**
     * One receiver instance is registered twice in onCreate, for the payment action and for the
     * permission-guarded function/chat actions; the single unregisterReceiver call in onDestroy
     * removes both registrations.
     */
    SdkBroadcastReceiver receiver = null;
    /**
     * Receives package added/removed broadcasts and, after a one second delay, tells the page to
     * refresh its installed-game state.
     */
    AppInstallReceiver receiverin = null;
    /**
     * Built in code rather than inflated, then added to webView_father; lifecycle callbacks
     * null-check it before calling page functions.
     */
    WebView webview;
    private static final String
        TAG = "MyWebView";
    /**
     * FILECHOOSER_RESULTCODE is an activity request code and HANDLER_CLOSE_ACTIVITY is a Handler
     * message what, so sharing the value 1 does not clash; the other request codes (2000 to 2003)
     * are written as literals below.
     */
    private static final int
        FILECHOOSER_RESULTCODE = 1,
        HANDLER_CLOSE_ACTIVITY = 1,
        WEB_PAGE_FINISHED = 4369;
    /**
     * Points at the most recently created instance of this activity, set at the start of onCreate.
     */
    public static Activity
        instance = null;
    /**
     * The payment action carries a JSON "data" extra; the chat action makes the page step back
     * through backWeb.
     */
    public static final String
        SDK_PAYEND_ACTION = "com.zsl.w5qwan.main",
        CHAT_DELETE_FRIEND = "chat_delete_friend";
    /**
     * Created in init(), which must run before onCreate attaches the item click listener at its
     * end, or that call would hit a null field.
     */
    private TitlePopup titlePopup;
    /**
     * Set to 1 only when Mod is "2"; onPause then turns off the exit transition.
     */
    private int showImg = 0;//是否是列表直接启动
    /**
     * Filled in by the receiver from a "pay_result" payment broadcast.
     */
    String orderId ;
    String Id;

    /**
     * Static so the capture target survives until the camera result arrives; onActivityResult uses
     * it when a 2000/2001 result comes back without data, then resets it to null so the same file
     * is not uploaded twice.
     */
    public static File PICTURE_FILE = null;
    public static final int CAMERA_PERMISSION = 788;//动态申请相机权限请求码
    //权限回调
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // The code rechecks the permission itself instead of reading grantResults, so it works the
        // same whether the grant came from this request or from an earlier one.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == CAMERA_PERMISSION) {
            //申请相机权限
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                UiUtils.Toast(this,"拒绝了权限申请");
            } else {
                // A random UUID name in the external cache directory gives every capture its own
                // file, so one photo never overwrites another.
                PICTURE_FILE = new File(
                        this.getExternalCacheDir(),
                        UUID.randomUUID().toString() + ".jpg"
                );
                Uri photoURI;
                if (Build.VERSION.SDK_INT < 24) {
                    photoURI = Uri.fromFile(PICTURE_FILE);
                } else {
                    photoURI = FileProvider.getUriForFile(this,"com.net1798.q5w.game.app.fileprovider",PICTURE_FILE);
                }
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                // Request code 2000 makes onActivityResult upload the captured photo to the
                // achievement photo endpoint.
                startActivityForResult(intent, 2000);
            }
        }
    }

    /**
     * Shared by the page callbacks and the 2002/2003 upload path; onPageStarted and onNewIntent
     * restart it, and onPageFinished closes it after a delay.
     */
    private LoadingAnim loadingAnim;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A null result tells the WebView that the pick was cancelled, both when no data came back
        // and when the result is not RESULT_OK. Resetting the callback lets the next chooser start
        // fresh.
        if (requestCode == FILECHOOSER_RESULTCODE) {
            if (null == mUploadMessage)
                return;
            Uri result = data == null || resultCode != RESULT_OK ? null
                    : data.getData();
            mUploadMessage.onReceiveValue(result);
            mUploadMessage = null;

        }
        // Photo uploads: 2000 follows the camera intent above and 2001 goes to the trade upload
        // endpoint. Non-OK results for these codes skip to the else branch.
        if ((requestCode == 2000 || requestCode == 2001) && resultCode == RESULT_OK) {
            // This local shadows the field, so the closes inside this block act on the animation
            // returned here.
            final LoadingAnim loadingAnim = LoadingAnim.init(this);
            UserConfig userConfig = new UserConfig(getApplicationContext());
            SdkUser sdkUser = userConfig.getUser();
            // The same "mystr" key is blanked when a Logout command arrives.
            String mystr = Router.getRouter().getLocalString("mystr");
            final String url;
            // Code 2000 sends the user id and mystr in the query; any other code in this block
            // (2001) posts to the trade upload URL with no user parameters.
            if (requestCode == 2000) {
                url = AllPublicData.RequestUrl + "?sign=achievement_uploadPhotoh5&gtype=1&userid=" + sdkUser._id + "&mystr=" + mystr + "&key=123";
            } else {
                url = AllPublicData.RequestSecretUrl + "?c=Upload&a=uploadTrade";
            }
            File postFile = null;
            // A picker result gives a content URI, which is turned into a file path through the
            // "_data" column. If the cursor is null or empty, postFile stays null.
            if (data != null && data.getData() != null) {
                Uri uri = data.getData();
                ContentResolver cr = this.getContentResolver();
                Cursor cursor = cr.query(uri, null, null, null, null);
                if (cursor != null && cursor.moveToFirst()) {
                    String tempPath = cursor.getString(cursor.getColumnIndex("_data"));
                    postFile = new File(tempPath);
                }
                if (cursor != null) {
                    cursor.close();
                }
            } else {
                // No data means the camera wrote straight into PICTURE_FILE through EXTRA_OUTPUT.
                postFile = PICTURE_FILE;
                PICTURE_FILE = null;
            }
            final File finalPostFile = postFile;
            // The POST runs on a ThreadManager worker, and its result is applied back on the main
            // thread.
            ThreadManager.init().exe(new Run() {
                @Override
                public void exe() {
                    try {
                        JSONObject object = null;
                        // The reply is JSON with "code", "data" and "msg". Code 0 means success,
                        // and "data" is passed to the page inside single quotes; for example, data
                        // "a.jpg" runs javascript:setPicUrl('a.jpg').
                        String response = Fhttp.POSTFileFormData(url, finalPostFile);
                        object = new JSONObject(response);
                        final JSONObject finalObject = object;
                        Log.e("LZW", finalObject.toString());
                        // handler was created on the main thread, so this post runs where the
                        // WebView and toasts may be touched.
                        handler.post(new Run() {
                            @Override
                            public void exe() {
                                try {
                                    if (finalObject.getInt("code")==0) {
                                        webview.loadUrl("javascript:setPicUrl('" + finalObject.getString("data") + "')");
                                    } else {
                                        UiUtils.Toast(MyWebView.this, finalObject.getString("msg"));
                                    }
                                    loadingAnim.close();
                                } catch (JSONException e) {
                                    UiUtils.Toast(MyWebView.this, "出现异常，请重试。");
                                    loadingAnim.close();
                                    e.printStackTrace();
                                }
                            }
                        });
                    } catch (IOException | JSONException e) {
                        runOnUiThread(new Run() {
                            @Override
                            public void exe() {
                                loadingAnim.close();
                            }
                        });
                        e.printStackTrace();
                    }
                }
            });
        } else {
            // Multi-image results come back as a "select_result" list of paths: 2003 goes to the
            // trade upload and 2002 to the message upload.
            if (requestCode == 2003 || requestCode == 2002) {
                if (data != null) {
                    // Unlike the photo branch, this assigns the field, so page callbacks that
                    // close the field close this same animation.
                    loadingAnim = LoadingAnim.init(this);
                    final List<String> path = data.getStringArrayListExtra("select_result");
                    final String url;
                    if (requestCode == 2003) {
                        url = AllPublicData.RequestSecretUrl + "?c=Upload&a=uploadTrade";
                    } else if (requestCode == 2002) {
                        url = AllPublicData.RequestSecretUrl + "?c=Upload&a=msgUpload";
                    } else {
                        url = "";
                    }
                    ThreadManager.init().exe(new Run() {
                        @Override
                        public void exe() {
                            try {
                                // Files are uploaded one after another, and each success queues
                                // its own setPicUrl call, so the page gets URLs in the order they
                                // were selected. An exception ends the loop: with three paths and
                                // a failing second one, only the first URL reaches the page and
                                // the third file is never sent.
                                for (int x = 0; x < path.size(); x++) {
                                    JSONObject object = null;
                                    File file = new File(path.get(x));
                                    String temp = Fhttp.POSTFileFormData(url, file);
                                    Log.e("LZW图片上传", temp);
                                    object = new JSONObject(temp);
                                    final JSONObject finalObject = object;
                                    runOnUiThread(new Run() {
                                        @Override
                                        public void exe() {
                                            try {
                                                if (finalObject.getInt("code")==0) {
                                                    webview.loadUrl("javascript:setPicUrl('" + finalObject.getString("data") + "')");
                                                } else {
                                                    UiUtils.Toast(getBaseContext(), finalObject.getString("msg"));
                                                }
                                                loadingAnim.close();
                                            } catch (JSONException e) {
                                                UiUtils.Toast(getBaseContext(), "出现异常，请重试。");
                                                loadingAnim.close();
                                                e.printStackTrace();
                                            }
                                        }
                                    });
                                }
                            } catch (IOException | JSONException e) {
                                runOnUiThread(new Run() {
                                    @Override
                                    public void exe() {
                                        loadingAnim.close();
                                    }
                                });
                                e.printStackTrace();
                            }
                        }
                    });
                }
            }
            // Every result that is not a successful 2000/2001 reaches these lines, including the
            // file chooser and the 2002/2003 cases once their uploads are scheduled, and is passed
            // to Tencent.onActivityResultData with a BaseUiListener.
            LoadingAnim loadingAnim = LoadingAnim.init(this);
            loadingAnim.close();
            Tencent.onActivityResultData(requestCode, resultCode, data, new BaseUiListener(getBaseContext()));
        }
    }

    /**
     * Set by openFileChooser and used once by the FILECHOOSER_RESULTCODE result.
     */
    private
    ValueCallback<Uri> mUploadMessage;

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A reused instance loads the new "MyUrl" extra; a missing extra makes loadUrl show a
        // toast instead of navigating.
        String url= intent.getStringExtra("MyUrl");
        loadUrl(url);
        loadingAnim.reStart(this);
    }

    /**
     * Used as an in-app dialog for JavaScript alerts and cleared in onDestroy.
     */
    private ToastManager manager;
    private RelativeLayout webView_father;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Published before any view setup, so other code can reach the activity while onCreate is
        // still running.
        instance = this;
        // requestWindowFeature has to be called before setContentView, or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Clearing the translucent flag, asking for a fullscreen layout and then making the status
        // bar transparent lets the content draw behind the status bar.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // 如果想定制为沉浸式状态布局, 则需要添加如下两个标识
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        getWindow().setStatusBarColor(Color.TRANSPARENT);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.q5wan_app_web);
        manager = new ToastManager(this);

        webView_father = findViewById(R.id.webview_father);

        //顶部导航栏
        mWebTitle = findViewById(R.id.q5wan_web_nav);

        //添加browser
        webview = new WebView(this);
        // Match-parent params make the WebView fill webView_father; the hardware layer set just
        // after that only affects how it is drawn.
        webview.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        webView_father.addView(webview);
        webview.setLayerType(View.LAYER_TYPE_HARDWARE, null);

        // A static weak reference lets the receivers reach the handler without holding the
        // activity strongly.
        refHandler = new WeakReference<>(handler);

        //自定义缓存路径
        FileModify.initWebViewCache(webview,getApplicationContext());


        // This has to exist before the WebViewClient callbacks below run, because they call
        // reStart and close on it.
        loadingAnim = LoadingAnim.init(this);
        //加载webview监听事件
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // The animation closes one second after the page finishes. WEB_PAGE_FINISHED then
                // lets the handler apply the immersive layout fix for Mod 3, 4 and 5.
                handler.postDelayed(() -> loadingAnim.close(), 1000);
                handler.sendEmptyMessage(WEB_PAGE_FINISHED);
            }

            @TargetApi(21)
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // The API 21 request variant hands off to the string version, so both entry points
                // share the game-link rule.
                return shouldOverrideUrlLoading(view, request.getUrl().toString());
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Game links open natively instead of in the page. For ".../games/abc/index.html",
                // end is the slash after "abc", so "abc" goes to StartH5Game; for ".../games/abc"
                // there is no slash, end becomes the length, and the id is again "abc". Returning
                // true cancels the WebView navigation.
                if (url.startsWith("http://h.gamehub.example/games/")) {
                    int end = url.indexOf("/", "http://h.gamehub.example/games/".length());
                    if (end == -1) {
                        end = url.length();
                    }
                    Router.getRouter().StartH5Game(url.substring("http://h.gamehub.example/games/".length(), end));
                    return true;
                } else {
                    // Other URLs use the default handling, so the WebView loads them itself.
                    return super.shouldOverrideUrlLoading(view, url);
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                loadingAnim.reStart(MyWebView.this);
            }

            //图片请求走本地缓存
            @TargetApi(21)
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                // Only plain http requests are candidates; every other scheme goes straight to the
                // default handling.
                Uri uri = request.getUrl();
                if ("http".equals(uri.getScheme())) {
                    int count = 0;
                    String mimeType = "";
                    // Avatar URLs count as PNG images even though they have no file extension.
                    if (uri.toString().startsWith("http://uc.gamehub.example/avatar.php")) {
                        mimeType = "image/png";
                        count++;
                    }
                    String path = uri.getLastPathSegment();
                    // The MIME subtype is the last three characters of the path, so "a.jpg" gives
                    // "image/jpg". When both tests match, the extension wins; count only records
                    // whether either matched.
                    if (!StringUtils.isEmpty(path) && (path.endsWith("png") || path.endsWith("jpg"))) {
                        mimeType = "image/" + path.substring(path.length() - 3);
                        count++;
                    }
                    if (count != 0) {
                        // The cache is keyed by the full URL, and an empty byte array is treated
                        // as a miss. On a miss the image is downloaded on the WebView's request
                        // thread and stored before it is read again.
                        CacheBytes cache = new CacheBytes(uri.toString(), true);
                        byte[] bytes = cache.getNowBytes();
                        if (bytes.length == 0) {
                            try {
                                cache.putBytes(Fhttp.HttpBytes(uri.toString()));
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                        bytes = cache.getNowBytes();
                        // If the download failed, the array is still empty and the request falls
                        // through to the default handling, so the WebView fetches it normally.
                        if (bytes.length != 0) {
                            return new WebResourceResponse(mimeType, "utf-8", new ByteArrayInputStream(bytes));
                        }
                    }
                }
                return super.shouldInterceptRequest(view, request);
            }
        });
        //加载webchromeclient监听事件
        final TextView titles = findViewById(R.id.q5wan_web_title);
        ImageView close_btn = findViewById(R.id.q5wan_web_close);
        View menu_btn = findViewById(R.id.q5wan_web_menu);
        Button down_btn = findViewById(R.id.q5wan_web_down);
        final ImageView setting_btn = findViewById(R.id.q5wan_web_setting);

        webview.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String Text) {
                // A title of exactly "no" is ignored, and the previous title text stays.
                if (!"no".equals(Text)) {
                    titles.setText(Text);
                }
            }

            // Has no @Override because this signature is not part of the public WebChromeClient
            // API; older WebView versions call it by name when a page file input is tapped.
            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
                mUploadMessage = uploadMsg;
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType("image/*");
                startActivityForResult(Intent.createChooser(i, "选择文件"), FILECHOOSER_RESULTCODE);
            }

            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                // The message is shown in the app's own dialog. confirm() is called at once, so
                // page script carries on without waiting for the button, and returning true stops
                // the default alert.
                manager.clear();
                manager.setContext(message);
                manager.setBtnRight("知道了", v -> MyWebView.this.manager.close());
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

        // init() has to run here so titlePopup exists before its listener is set at the end of
        // onCreate.
        init();
        getApplicationContext().deleteDatabase("webview.db");

        refWebView = new WeakReference<>(webview);
        receiver = new SdkBroadcastReceiver();
        IntentFilter filter = new IntentFilter(SDK_PAYEND_ACTION);
        // Maximum priority puts this receiver first in line for ordered broadcasts of this action.
        filter.setPriority(Integer.MAX_VALUE);
        registerReceiver(receiver, filter);//broadcast,支付结果
        IntentFilter down = new IntentFilter("app.funcation.action");
        down.setPriority(Integer.MAX_VALUE);
        down.addAction(CHAT_DELETE_FRIEND);
        // The second registration only accepts senders holding BaseSetting.FUNCATION_PERMISSION,
        // and it covers both the function commands and chat friend deletion.
        registerReceiver(receiver, down, BaseSetting.FUNCATION_PERMISSION, null);//broadcast,app.funcation.action为下载进度等,以及聊天删除好友

        receiverin = new AppInstallReceiver();
        IntentFilter filterin = new IntentFilter();
        // Package added/removed broadcasts carry package: data URIs, so the filter needs this
        // scheme to match them.
        filterin.addDataScheme("package");
        filterin.addAction("android.intent.action.PACKAGE_ADDED");
        filterin.addAction("android.intent.action.PACKAGE_REMOVED");
        filterin.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(receiverin, filterin);//broadcast,安装,监听网络变化

        // The bridge object is created before the intent is read, because the share-link branch
        // below puts values into it.
        JS = new JavaScriptObject(this, "NO");


        Intent intent = getIntent();
        //设置setting按钮不可见
        setting_btn.setVisibility(View.INVISIBLE);
        String url= intent.getStringExtra("MyUrl");

        /**
         * 判断启动官方“分享”页面
         */
        if (url == null) {
            // No "MyUrl" extra means the activity was opened from a shared link. It shows
            // news.html in "news" mode, and the link's query parameters are copied into the
            // bridge.
            url = "news.html";
            intent.putExtra("Mod", "news");

            Uri uris = intent.getData();
            //导入值
            if (uris != null) {
                JS.SetNewsId(uris.getQueryParameter("news_id"));
                JS.SetVar(uris.getQueryParameter("appnew"));
                JS.SetGameNewsID(uris.getQueryParameter("news_id"));
            }

        }
        if (intent.getStringExtra("Mod") == null) {
            // Defaulting Mod to "" keeps the equals calls, the switch and the handler's
            // WEB_PAGE_FINISHED check from failing on a missing extra.
            intent.putExtra("Mod", "");
        }
        // Numeric modes set layout: "1" hides the nav bar; "2" marks a direct launch; "3" and "5"
        // hide it and draw behind a stable status bar; "4" hides it and on API 23+ asks for dark
        // status bar icons. "5" also removes the content's system window padding.
        if (intent.getStringExtra("Mod").equals("1")) {
            mWebTitle.setVisibility(View.GONE);

        } else if (intent.getStringExtra("Mod").equals("2")) {
            //直接进来
            showImg = 1;
        } else if (intent.getStringExtra("Mod").equals("3")) {
            mWebTitle.setVisibility(View.GONE);
            // 如果想定制为沉浸式状态布局, 则需要添加如下两个标识
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            }
        } else if (intent.getStringExtra("Mod").equals("4")) {
            /*如果想定制为沉浸式状态布局,并且状态栏的字体颜色是深色的, 则需要添加如下两个标识
             * */
            mWebTitle.setVisibility(View.GONE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                }
            }
        } else if (intent.getStringExtra("Mod").equals("5")) {
            // 如果想适配出刘海屏
            mWebTitle.setVisibility(View.GONE);
            // With fitsSystemWindows off, the content no longer leaves a gap for the status bar,
            // so it can reach into a notch area.
            LinearLayout myContainer = findViewById(R.id.my_content);
            //去掉内容与状态栏之间的距离
            myContainer.setFitsSystemWindows(false);
            // 如果想定制为沉浸式状态布局, 则需要添加如下两个标识
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            }
        }

        // The page starts loading before the toolbar buttons are set up below.
        loadUrl(url);

        // Named modes choose the visible buttons and append an entry to AllPublicData.ActionLogs.
        // Numeric modes and "" fall to default: for example, Mod "3" hides menu, download and
        // settings and logs "webNo-" plus the url.
        switch (intent.getStringExtra("Mod")) {

            case "news":
                setting_btn.setVisibility(View.INVISIBLE);
                down_btn.setVisibility(View.INVISIBLE);
                // Entries take the form "web<kind>-<id>::"; the search mode, for example, appends
                // "websearch::".
                AllPublicData.ActionLogs += "web" + "news" + "-" + AllPublicData.news_NewId + "::";
                titles.setText(AllPublicData.Game_Classname);
                break;
            case "class":
                menu_btn.setVisibility(View.INVISIBLE);
                down_btn.setVisibility(View.INVISIBLE);
                setting_btn.setVisibility(View.INVISIBLE);
                AllPublicData.ActionLogs += "web" + "class" + "-" + AllPublicData.Game_ClassId + "::";
                titles.setText(AllPublicData.Game_Classname);
                break;
            case "mainLoop":
                menu_btn.setVisibility(View.INVISIBLE);
                down_btn.setVisibility(View.INVISIBLE);
                setting_btn.setVisibility(View.INVISIBLE);
                AllPublicData.ActionLogs += "web" + "mainLoop" + "::";
                break;
            case "down":
                menu_btn.setVisibility(View.INVISIBLE);
                down_btn.setVisibility(View.INVISIBLE);
                setting_btn.setVisibility(View.VISIBLE);
                AllPublicData.ActionLogs += "web" + "down" + "::";
                break;
            case "search":
                menu_btn.setVisibility(View.INVISIBLE);
                down_btn.setVisibility(View.INVISIBLE);
                setting_btn.setVisibility(View.INVISIBLE);
                AllPublicData.ActionLogs += "web" + "search" + "::";
                break;
            case "game":
                setting_btn.setVisibility(View.INVISIBLE);
                AllPublicData.ActionLogs += "web" + "game" + "-" + AllPublicData.game_GameHost + "::";
                break;
            default:
                menu_btn.setVisibility(View.INVISIBLE);
                down_btn.setVisibility(View.INVISIBLE);
                setting_btn.setVisibility(View.INVISIBLE);
                AllPublicData.ActionLogs += "web" + "No" + "-" + url + "::";
                break;

        }

        // Page script reaches the bridge object under the name "Androids".
        webview.addJavascriptInterface(JS, "Androids");


        /**
         * 标题的事件
         */
        titles.setOnClickListener(view -> {
            // A title tap works like the back key minus the clearMesgame call. It closes the gift
            // list, the preview or the settings overlay in that order by resetting the flag and
            // calling the page, and otherwise goes back in history or finishes.
            if (AllPublicData.game_TF.equals("1") && AllPublicData.game_gift_TF.equals("0")) {
                AllPublicData.game_TF = "0";
                webview.loadUrl("javascript:CloseGiftList()");
            } else if (AllPublicData.prev_TF.equals("1")) {
                AllPublicData.prev_TF = "0";
                webview.loadUrl("javascript:close_prevew()");
            } else if (AllPublicData.set_TF.equals("1")) {
                AllPublicData.set_TF = "0";

                webview.loadUrl("javascript:cloes_set()");
            } else {
                if (webview.canGoBack()) {
                    webview.goBack();// 返回上一页面
                } else {
                    finish();
                }
            }
        });

        /**
         * 关闭的事件
         */
        close_btn.setOnClickListener(view -> {
            // On the payment success and purchased goods detail pages, close opens
            // MainViewAvtivity instead of stepping back.
            if (webview.getUrl().contains("accountSale/pay_success.html") || webview.getUrl().contains("accountSale/my_buy_goodsDetail.html")) {
                Intent mainActivity = new Intent(this,MainViewAvtivity.class);
                startActivity(mainActivity);
            } else {
                if (webview.canGoBack()) {
                    webview.goBack();// 返回上一页面
                } else {
                    finish();
                }
            }

        });

        /**
         * 下载的事件
         */
        down_btn.setOnClickListener(view -> {
            // The download and settings buttons open their pages through the bridge's OpenUrl,
            // with a mode string.
            JS.OpenUrl("download.html", "down");
        });
        /**
         * 弹出setting的事件
         */
        setting_btn.setOnClickListener(view -> {
            JS.OpenUrl("setting.html", "");
        });
        /**
         * 弹出菜单(menu)的事件
         */
        menu_btn.setOnClickListener(v -> {
            // The menu button and the popup's share item both call the page's MyShare function.
            webview.loadUrl("javascript:MyShare()");
        });

        /**
         * 弹出菜单(menu的内容按键) 点击事件
         */
        titlePopup.setItemOnClickListener((item, position) -> {
            Log.i(TAG, "position:" + position);
            // Only position 0, the share item added in init(), has an action.
            switch (position) {
                case 0: {// 分享
                    webview.loadUrl("javascript:MyShare()");
                    break;
                }
                default:
                    break;
            }
        });

    }

    private void loadUrl(String url) {
        // A null URL only shows a toast; nothing is loaded.
        if (url == null) {
            toast("连接地址为空");
        } else {
            // The query is dropped only for the cache check. For "news.html?id=5", the file tested
            // is rootpath + tempcat + "news.html", but the full URL with its query is loaded.
            String link[] = url.split("\\?");
            Log.i("aaaaaaaa", url);
            // The "http" prefix test also matches https URLs, which load directly.
            if (url.startsWith("http")) {
                webview.loadUrl(url);
            } else if (FileModify.ExistsFileHas(AllPublicData.rootpath + AllPublicData.tempcat + link[0])) {
                Log.e("Index", url);
                webview.loadUrl("file://" + AllPublicData.rootpath + AllPublicData.tempcat + url);
            } else {
                // With no local copy, the bundled asset is shown and UpFileS is asked to fetch the
                // page from HtmlServer into the local directory, where the local-file branch can
                // find it on a later call.
                webview.loadUrl("file:///android_asset/" + url);
                byte UpOK[] = new byte[1];
                UpOK[0] = 1;
                Fhttp.UpFileS(AllPublicData.HtmlServer + url, AllPublicData.rootpath + AllPublicData.tempcat, url, UpOK);
            }
        }
    }

    private void toast(String show) {
        // The toast goes out as a TOAST message through HandlerUtils.postMain, so this can be
        // called from any thread.
        Message msg = Message.obtain();
        msg.what = HandlerUtils.TOAST;
        msg.obj = show;
        HandlerUtils.postMain(msg);
    }

    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case HANDLER_CLOSE_ACTIVITY:
                    finish();
                    break;
                case WEB_PAGE_FINISHED://web加载完成该执行的事情
                    // Only the immersive modes 3, 4 and 5 drop the content padding and make the
                    // status bar transparent once the page has loaded.
                    if (getIntent().getStringExtra("Mod").equals("3") || getIntent().getStringExtra("Mod").equals("4") || getIntent().getStringExtra("Mod").equals("5")) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            findViewById(R.id.my_content).setPadding(0, 0, 0, 0);
                            getWindow().setStatusBarColor(Color.TRANSPARENT);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };

    public void backWeb() {
        // Broadcast handling queues a back-key press here, so it runs through onKeyDown's
        // overlay-then-history logic; the null event is fine because onKeyDown never reads it.
        handler.post(new Run() {
            @Override
            public void exe() {
                onKeyDown(KeyEvent.KEYCODE_BACK, null);
            }
        });
    }

    /**
     * 广播定义
     */
    class SdkBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            WebView web = refWebView.get();
            Handler handle = refHandler.get();
            /**
             * 下载广播事件
             */
            if ("app.funcation.action".equals(action)) {
                String cmd = intent.getStringExtra("cmd");
                if ("End".equals(cmd)) {
                    if (web != null) {
                        webview.loadUrl("javascript:DownEnd()");
                    }
                } else if ("UpJs".equals(cmd)) {
                    String datas = intent.getExtras().getString("data");
                    if (web != null) {
                        webview.loadUrl(datas);
                    }
                } else if ("Logout".equals(cmd)) {
                    // The close goes through the handler, so finish() runs on the main thread
                    // after the four stored login strings are cleared.
                    handle.sendEmptyMessage(HANDLER_CLOSE_ACTIVITY);
                    Router.getRouter().setLocalString("mystr", "");
                    Router.getRouter().setLocalString("user_token", "");
                    Router.getRouter().setLocalString("user_userid", "");
                    Router.getRouter().setLocalString("ltoken", "");
                } else if ("user_login".equals(cmd)) {
                    //重新加载界面
                    webview.reload();
                }
            } else if (SDK_PAYEND_ACTION.equals(action)){
                String data = intent.getExtras().getString("data");
                // Only "pay_result" payloads are used, storing the order and id. Any parse error,
                // including a missing key, is caught and printed.
                try {
                    JSONObject obj = new JSONObject(data);
                    String method = obj.getString("method");
                    if ("pay_result".equals(method)) {
                        orderId = obj.getJSONObject("data").getString("order");
                        Id = obj.getJSONObject("data").getString("id");
                        obj.getJSONObject("data").getInt("ret");
                    }

                } catch (Exception e) {
                    System.out.println("sdk on receive" + e);
                }
            } else if (CHAT_DELETE_FRIEND.equals(action)) {
                Log.e("LZW", "加载页收到消息");
                // A chat friend deletion steps the page back one level through backWeb.
                backWeb();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (webview != null) {
            Log.e("LZW", "执行h5的onresume");
            // The page is told about each lifecycle step through AppOnResume, AppOnPause and
            // AppOnStop.
            webview.loadUrl("javascript:AppOnResume()");
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // A direct launch (Mod "2") leaves without a transition animation.
        if(showImg == 1){
            overridePendingTransition(0, 0);
        }
        if (webview != null) {
            webview.loadUrl("javascript:AppOnPause()");
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (webview != null) {
            webview.loadUrl("javascript:AppOnStop()");
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first calls clearMesgame, then closes the open overlay flagged in AllPublicData, or
        // else goes back in history or finishes. The method returns false for every key.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                webview.loadUrl("javascript:clearMesgame()");
                if (AllPublicData.game_TF.equals("1") && AllPublicData.game_gift_TF.equals("0")) {
                    AllPublicData.game_TF = "0";
                    webview.loadUrl("javascript:CloseGiftList()");
                } else if (AllPublicData.prev_TF.equals("1")) {
                    AllPublicData.prev_TF = "0";
                    webview.loadUrl("javascript:close_prevew()");
                } else if (AllPublicData.set_TF.equals("1")) {
                    AllPublicData.set_TF = "0";
                    webview.loadUrl("javascript:cloes_set()");
                } else {
                    if (webview.canGoBack()) {
                        webview.goBack();// 返回上一页面
                    } else {
                        finish();
                    }
                }
                break;



        }
        return false;
    }






    /**
     * The popup has one share item, which is why the click listener only acts on position 0.
     */
    private void init()
    {
        // 实例化标题栏弹窗
        titlePopup = new TitlePopup(getApplicationContext(), ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        titlePopup.addAction(new ActionItem(getApplicationContext(), "分享", R.drawable.mm_title_btn_share_normal));



    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Shared overlay flags are reset so the next page starts with the gift list and settings
        // closed; exceptions from the bridge cleanup are ignored.
        if(AllPublicData.game_gift_TF.equals("1")){
            AllPublicData.game_gift_TF="0";
        }
        AllPublicData.set_TF="0";
        try{
            JS.UpDownCount();
            JS.CloseJS();

        }  catch (Exception e) {

        }
        // Both receivers were registered in onCreate, so they are unregistered here to avoid
        // leaking the activity.
        this.unregisterReceiver(receiver);
        this.unregisterReceiver(receiverin);
        if(webview != null){
            // JavaScript is turned off and the WebView is taken out of its parent before
            // destroy(), so it is detached when its native side is torn down.
            webview.getSettings().setJavaScriptEnabled(false);
            webview.removeAllViews();
            webView_father.removeView(webview);
            webview.destroy();
        }

        titlePopup.cleanAction();
        if(manager!=null)
            manager.clear();
        Utils.ReleaseRAM(this,"mWindow");
        Utils.ReleaseRAM(this,"mResources");
        Utils.ReleaseRAM(this,"JS");

    }

    @Override
    public void finish() {
        // After finishing, MainActivity is started in a fresh cleared task unless both
        // MainViewAvtivity.mUserInfo and MainViewAvtivity.activity are set. The application
        // context needs FLAG_ACTIVITY_NEW_TASK to start an activity.
        super.finish();
        //关闭activity调起匹配页
        if(MainViewAvtivity.mUserInfo != null && MainViewAvtivity.activity != null){
            Log.e("LZW关闭匹配页","");
        }else{
            Intent main = new Intent(MyAppcation.getInstance(), MainActivity.class);
            main.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(main);
        }
    }

    /**
     * Runs a page script from other classes; like every WebView call, it has to be made on the
     * main thread.
     */
    public void loadJS(String js) {
        webview.loadUrl("javascript:" + js);
    }


    /**
     * Static so code outside this activity can reach the top navigation bar that the numeric modes
     * hide.
     */
    public static RelativeLayout mWebTitle;
    //定义JS所用的对象
    JavaScriptObject JS;

    // 监听安装/卸载广播
    public class AppInstallReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

            // Install and uninstall both clear AllPublicData.UpDatas. After one second they reload
            // the game data and call InStallEnd or UninStallEnd; any other action does nothing
            // here.
            if (intent.getAction().equals("android.intent.action.PACKAGE_ADDED")) { // 安装
                AllPublicData.UpDatas=false;
                Handler handler1 = refHandler.get();
                if (handler1 != null) {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            FileModify.GetMyGameDatas(getApplicationContext());
                            webview.loadUrl("javascript:InStallEnd()");
                        }
                    }, 1000);
                }
                Log.e("FileDown", "安装成功");
            } else if (intent.getAction().equals("android.intent.action.PACKAGE_REMOVED")) { // 卸载
                AllPublicData.UpDatas=false;
                Handler handler = refHandler.get();
                if(handler != null){
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            FileModify.GetMyGameDatas(getApplicationContext());
                            webview.loadUrl("javascript:UninStallEnd()");
                        }
                    }, 1000);
                }
                Log.e("FileDown", "卸载成功");
            }
        }
    }


    /**
     * Static weak references set in onCreate let the receivers reach the handler and WebView
     * without keeping the activity alive.
     */
    static WeakReference<Handler> refHandler = null;
    static WeakReference<WebView> refWebView = null;


}
