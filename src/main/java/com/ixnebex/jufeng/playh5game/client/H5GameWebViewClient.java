/*
 * Watches the game WebView's loading and turns some URLs into event-bus messages instead of page
 * loads. These are page completion, the exact login page, and any URL under the payment script
 * path. Other http or https links load normally, and links with any other scheme are logged and
 * dropped.
 */
package com.ixnebex.jufeng.playh5game.client;

import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ixnebex.jufeng.base.tools.Debugger;
import com.ixnebex.jufeng.playh5game.PlayH5GameActivity;
import com.ixnebex.jufeng.playh5game.base.H5GameEvent;
import com.ixnebex.jufeng.playh5game.base.Settings;

/**
 * WebViewClient回调事件
 */

public class H5GameWebViewClient extends WebViewClient {
    private static final String TAG = "H5GameWebViewClient";

    /**
     * 页面加载完成时调用
     */
    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // Through the varargs constructor, the event's payload is an array holding the WebView and
        // the URL.
        PlayH5GameActivity.mEventBus.post(new H5GameEvent(Settings.WEB_FINISHED, view, url));
    }

    /**
     * 在网页请求资源时调用
     *
     * @param view
     * @param request 包含了地址等相关的请求信息.
     * @return 支付地址返回自定义的响应数据以拦截请求，
     * 其他地址交由默认处理，返回null时WebView继续加载内容。
     */
    @Nullable
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        WebResourceResponse response;
        String url = String.valueOf(request.getUrl());
        if (!TextUtils.isEmpty(url) && url.startsWith("http://sdk.h5games.example/payh5.php")) {
            PlayH5GameActivity.mEventBus.post(new H5GameEvent(Settings.WEB_H5_PAY, url));
            // The pay request gets an empty 200 HTML answer, so nothing is fetched for it while
            // the event bus handles payment.
            response = new WebResourceResponse("text/html", "UTF-8", 200, "ok",
                    null, null);
        } else {
            response = super.shouldInterceptRequest(view, request);
        }
        return response;
    }

    /**
     * 在网页跳转调用
     *
     * @return true接受任何自定义处理,返回false在WebView中加载url。
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        boolean status;
        final WebView.HitTestResult result = view.getHitTestResult();
        // Login is taken over only when the hit test type is UNKNOWN_TYPE and the URL equals the
        // login page exactly. Returning true stops the WebView from loading it.
        if (result.getType() == WebView.HitTestResult.UNKNOWN_TYPE && Settings.H5LoginPage.equals(url)) {
            PlayH5GameActivity.mEventBus.post(new H5GameEvent(Settings.WEB_H5_LOGIN));
            status = true;
        } else if (url.startsWith("http://sdk.h5games.example/payh5.php")) {
            PlayH5GameActivity.mEventBus.post(new H5GameEvent(Settings.WEB_H5_PAY, url));
            status = true;
        } else if (url.startsWith("http")) {
            // The prefix "http" also matches https. These URLs go to the default, which lets this
            // WebView load them.
            status = super.shouldOverrideUrlLoading(view, url);
        } else {
            Debugger.i("shouldOverrideUrlLoading: no support pact" + url);
            // Any other scheme, such as tel: or intent:, is logged and cancelled by returning
            // true.
            status = true;
        }
        return status;
    }

}
