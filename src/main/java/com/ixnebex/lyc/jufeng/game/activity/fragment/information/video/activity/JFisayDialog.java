/*
 * Shows a bottom-anchored dialog that holds a 500dp WebView above a blank area which cancels the
 * dialog when tapped, and loads a comment page for the given id. Page navigation goes through one
 * channel. After every page load, a script replaces window.history.go so that it navigates to a
 * /CONSTANTS_GO_BACK#index address. The WebViewClient catches those addresses and either cancels
 * the dialog (index -1) or runs the caller's Runnable (index 500). The page is read from a local
 * copy when one exists; otherwise it comes from the app assets and Fhttp.UpFileS is called for it.
 */
package com.ixnebex.lyc.jufeng.game.activity.fragment.information.video.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.ixnebex.jufeng.base.tools.MyToast;
import com.ixnebex.lyc.app.App.AllPublicData;
import com.ixnebex.lyc.app.App.JavaScriptObject;
import com.ixnebex.lyc.app.tools.Fhttp;
import com.ixnebex.lyc.app.tools.FileModify;
import com.ixnebex.lyc.jufeng.game.R;
import com.ixnebex.lyc.jufeng.game.utils.UiUtils;

public class JFisayDialog extends Dialog {
    WebView webView;
    JavaScriptObject js;
    String id;
    Activity activity;
    /**
     * Runs when the page calls history.go(500); the dialog is not cancelled in that case.
     */
    Runnable runnable;

    public JFisayDialog(Activity activity, String id, Runnable runnable) {
        super(activity, R.style.JFisayDialogStyle);
        this.id = id;
        this.activity = activity;
        this.runnable = runnable;
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout linearLayout = new LinearLayout(getContext());
        linearLayout.setOrientation(LinearLayout.VERTICAL);

        /** 上方空白区域, 点击关闭对话框 */
        LinearLayout.LayoutParams bgParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
        // Zero height with weight 1 gives this view whatever height the WebView leaves over.
        bgParams.weight = 1;
        View bg = new View(getContext());
        bg.setLayoutParams(bgParams);
        bg.setOnClickListener((i) -> cancel());

        webView = new WebView(getContext());

        webView.setLayoutParams(new LinearLayout.LayoutParams(-1, UiUtils.dp2px(500)));
        webView.setBackgroundResource(R.drawable.top_white_10dp_bg);
        webView.setBackgroundColor(0);


        linearLayout.addView(bg);

        linearLayout.addView(webView);

        setContentView(linearLayout);

        // Full width, wrapped height and bottom gravity pin the sheet to the bottom edge of the
        // screen.
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        getWindow().setGravity(Gravity.BOTTOM);

        // The same object is exposed to page scripts as window.Androids below, and cancel calls
        // StopHeightProvider to pair with the start call here.
        js = new JavaScriptObject(getContext(), "NO");
        js.StartHeightProvider(activity, webView);
        //设置Web视图
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        webView.addJavascriptInterface(js, "Androids");
        // The id travels as a query string; loadUrl drops the query when checking for a local file
        // but keeps it in the address it loads.
        loadUrl("commmentjf.html?id=" + id);
        webView.setWebChromeClient(new WebChromeClient());
        // 拦截 window.history.go 操作
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // b stays true for the two marker addresses, so the WebView never actually
                // navigates to them; any other address gets the default handling.
                boolean b = true;
                if (url.contains("CONSTANTS_GO_BACK#-1"))
                    cancel();
                else if (url.contains("CONSTANTS_GO_BACK#500")) {
                    runnable.run();
                } else {
                    b = super.shouldOverrideUrlLoading(view, url);
                }

                return b;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Injected again after every finished load because each new page has a fresh
                // window object; the index after # is the history.go argument, e.g. history.go(-1)
                // leads to /CONSTANTS_GO_BACK#-1.
                String script = "javascript:" +
                        "(function(){" +
                        "window.history.go = function(index){" +
                        "window.location.href='/CONSTANTS_GO_BACK#'+index;}})()";
                webView.loadUrl(script);
            }
        });

    }

    private void loadUrl(String urls) {
        if (urls == null) {
            MyToast.toast("连接地址为空");
        } else {
            // split[0] is the file name without its query, e.g. "commmentjf.html?id=7" gives
            // "commmentjf.html".
            String[] split = urls.split("\\?");
            if (urls.startsWith("http"))
                webView.loadUrl(urls);
            else if (FileModify.ExistsFileHas(AllPublicData.rootpath + AllPublicData.tempcat
                    + split[0]))
                webView.loadUrl("file://" + AllPublicData.rootpath + AllPublicData.tempcat
                        + urls);
            else {
                // With no local copy yet, the bundled asset is shown now, and the server address,
                // local directory and bare file name are handed to Fhttp.UpFileS.
                webView.loadUrl("file:///android_asset/" + urls);
                final byte[] isOver = {1};

                Fhttp.UpFileS(AllPublicData.HtmlServer + urls
                        , AllPublicData.rootpath + AllPublicData.tempcat,
                        split[0], isOver);
            }
        }
    }


    @Override
    public void cancel() {
        // Order: the dialog is cancelled first, then the height provider started in onCreate is
        // stopped, then the caller is notified.
        super.cancel();
        js.StopHeightProvider();
        if (onCancel != null)
            onCancel.onCallBack();
    }

    @Override
    public void show() {
        super.show();
        if (onShow != null)
            onShow.onCallBack();
    }

    private ValueCallBack onShow;

    /**
     * Returns this so both callbacks can be chained before show().
     */
    public JFisayDialog onShow(ValueCallBack onShow) {
        this.onShow = onShow;
        return this;
    }

    private ValueCallBack onCancel;

    public JFisayDialog onCancel(ValueCallBack onCancel) {
        this.onCancel = onCancel;
        return this;
    }

    interface ValueCallBack {
        void onCallBack();
    }
}
