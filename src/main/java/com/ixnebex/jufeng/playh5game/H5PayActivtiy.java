/*
 * Shows a payment page in a WebView under a spacer as tall as the status bar, loading the URL
 * given in the "url" extra. Each navigation is checked first by openPay, which hands the two
 * payment-app URL schemes to an outside app, then by interceptUrl, which closes the activity on
 * one fixed URL prefix; anything else is left to the default WebViewClient. The page can call
 * PayJavaScript under the name "Jufeng", and the loading animation started here is closed two
 * seconds after each page finishes.
 */
package com.ixnebex.jufeng.playh5game;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.ixnebex.jufeng.base.uitool.Ui;
import com.ixnebex.lyc.jufeng.game.utils.LoadingAnim;

/**
 * 打开微信或者支付宝等支付界面
 */

public class H5PayActivtiy extends Activity {

    private WebView mWeb;
    PayJavaScript mScript;
    private LoadingAnim mLoadingAnim;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Started before the layout is built; the only close call is the one posted from
        // onPageFinished.
        mLoadingAnim = LoadingAnim.init(this);

        ViewGroup.LayoutParams matchLp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        LinearLayout rootLayout = new LinearLayout(this);
        rootLayout.setBackgroundColor(Color.parseColor("#FFFFFF"));
        rootLayout.setOrientation(LinearLayout.VERTICAL);
        rootLayout.setLayoutParams(matchLp);

        View titleView = new View(this);
        titleView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Ui.getStatusBarHeight(this)));
        // From API 23 the content is laid out under the status bar and the light-status-bar flag
        // darkens its icons, so the spacer is white; older versions lack that flag and get a faint
        // black spacer with alpha 20 out of 255.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            titleView.setBackgroundColor(Color.WHITE);
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        } else {
            titleView.setBackgroundColor(Color.argb(20, 0, 0, 0));
        }
        rootLayout.addView(titleView);

        mWeb = new WebView(getBaseContext());
        mWeb.setLayoutParams(matchLp);
        rootLayout.addView(mWeb);

        setContentView(rootLayout);

        mWeb.setWebChromeClient(new WebChromeClient());
        mWeb.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Short-circuits: a payment app that launches returns true before interceptUrl
                // runs, while a scheme no app can open falls through to interceptUrl and then to
                // the superclass result.
                return openPay(url) || interceptUrl(url) || super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                Handler handler = new Handler(Looper.getMainLooper());
                // Posted to the main looper, so the close runs on the UI thread two seconds after
                // the page reports it finished.
                handler.postDelayed(()->
                    mLoadingAnim.close(),2000);
            }
        });
        mWeb.getSettings().setJavaScriptEnabled(true);
        mWeb.setLayerType(View.LAYER_TYPE_HARDWARE, null);

        String url = getIntent().getStringExtra("url");
        mWeb.loadUrl(url);
        String UA = mWeb.getSettings().getUserAgentString();
        // Appends a space, a fixed app tag and the version name from getVersion to the stock user
        // agent.
        mWeb.getSettings().setUserAgentString(UA + " JFGameBox/" + getVersion());
        mScript = new PayJavaScript(this);
        mWeb.addJavascriptInterface(mScript,"Jufeng");
    }
    public String getVersion() {
        // Stays "0.0.0" when the package lookup throws.
        String name = "0.0.0";
        try {
            PackageManager manager = getPackageManager();
            PackageInfo info = manager.getPackageInfo(getPackageName(), 0);
            name = info.versionName;
        } catch (Exception e) {
        }
        return name;
    }
    /**
     * 拦截固定地址，完成回退关闭该页
     */
    private boolean interceptUrl(String url) {
        boolean intercept = false;
        if (url.startsWith("http://img.pay-host.example/attachment/file/app")) {
            finish();
            intercept = true;
        }
        return intercept;
    }

    /**
     * 打开微信或者支付宝客户端
     */
    private boolean openPay(String url) {
        // Only URLs starting with one of the two app schemes are handed over; if startActivity
        // throws, for example when no app handles the scheme, the exception is swallowed and false
        // lets the other checks run.
        if (url.startsWith("weixin://") || url.startsWith("alipays:")) {
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            intent.setData(Uri.parse(url));
            try {
                startActivity(intent);
                return true;
            } catch (Exception e) {
            }
        }
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mWeb.destroy();
    }
}
