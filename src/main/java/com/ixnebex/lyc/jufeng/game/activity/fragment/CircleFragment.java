/*
 * Shows a forum site in a full-screen WebView below a colored strip as tall as the status bar, and
 * keeps the page's login state in step with the app's account. When the activity is created, a
 * stored user causes a login form to be posted; with no user, a plain page load is queued at once.
 * The isRef flag and the REF_WEBVIEW message work together: login posts, logout loads and first
 * opens set isRef, onResume sends REF_WEBVIEW after one second, and the handler reloads the home
 * page only if isRef is set, clearing it. Login and logout events from the base class arrive
 * through handlerBackRun.
 */
package com.ixnebex.lyc.jufeng.game.activity.fragment;

import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.ixnebex.jufeng.routing.Router;
import com.ixnebex.lyc.jufeng.game.R;
import com.ixnebex.lyc.jufeng.game.activity.MainViewAvtivity;
import com.ixnebex.lyc.jufeng.game.utils.Utils;

import java.util.HashMap;
import java.util.Map;

public class CircleFragment extends BaseFragment {

    /**
     * True while a home-page reload is pending; a REF_WEBVIEW message with it false does nothing.
     */
    private boolean isRef;
    private WebView webView;
    /**
     * Used only with this class's handler, so the same value as HANDLER_UP_LOGIN_STATE does not
     * clash with it.
     */
    private static final int REF_WEBVIEW = 1;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view tree is built in code and the base onCreateView is not called.
        webView = new WebView(getContext());
        webView.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                WebResourceResponse webResourceResponse;
                // In both branches the default response from super is returned, so no request is
                // replaced.
                if (Build.VERSION.SDK_INT < 21) {
                    webResourceResponse = super.shouldInterceptRequest(view, request);
                } else {
                    // getQuery gives null when there is no query; query() then returns an empty
                    // map, the get calls yield null and each equals check is false.
                    String s = request.getUrl().getQuery();
                    Map<String, String> query = query(s);
                    if ("logging".equals(query.get("mod")) && "yes".equals(query.get("loginsubmit"))&&"logout".equals(query.get("action"))) {
                    }
                    webResourceResponse = super.shouldInterceptRequest(view, request);
                }
                return webResourceResponse;
            }
        });
        webView.getSettings().setDefaultTextEncodingName("utf-8");

        LinearLayout linearLayout = new LinearLayout(getContext());
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));

        View v = new View(getContext());
        // The spacer takes the status bar's height so the page starts below it.
        int statusBarHeight = Utils.getStatusBarHeight(getContext
                ());
        v.setLayoutParams(new ViewGroup.LayoutParams(-1, statusBarHeight));
        v.setBackgroundResource(R.color.theme_color_one);
        linearLayout.addView(v);
        linearLayout.addView(webView);

        return linearLayout;
    }

    /**
     * Bound to the constructing thread's looper; REF_WEBVIEW messages from onActivityCreated and
     * onResume are handled here.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case REF_WEBVIEW:
                    if (isRef && webView != null) {
                        isRef = false;
                        webView.loadUrl("http://bbs.forum.example");
                    }
                    break;
            }
        }
    };

    /**
     * Splits on "&" and then "=", keeping only parts with exactly two pieces; e.g.
     * "mod=logging&x=&a=b=c" gives {mod=logging}, because "x=" splits to one piece and "a=b=c" to
     * three. Values stay percent-encoded, and a repeated key keeps its last value.
     */
    private Map<String, String> query(String str) {
        Map<String, String> map = new HashMap<>();
        if (TextUtils.isEmpty(str)) {
            return map;
        }

        String[] split = str.split("&");
        for (String qu : split) {
            String[] split1 = qu.split("=");
            if (split1.length == 2) {
                map.put(split1[0], split1[1]);
            }
        }

        return map;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A null or empty user skips the login post; isRef is set and an immediate message loads
        // the home page.
        if (MainViewAvtivity.mUserInfo != null && !MainViewAvtivity.mUserInfo.isEmpty()) {
            // Uri.encode escapes "&" and "=", so the values cannot split the form body.
            String s = "username=" +
                    Uri.encode(MainViewAvtivity.mUserInfo.getAccount()) + "&password=" + Uri.encode(Router.getRouter().getLocalString("mystr"));

            webView.postUrl("https://bbs.forum.example/member.php?mod=logging&action=login&loginsubmit=yes&mobile=2"
                    , s.getBytes());

            // The home page is then loaded by the next REF_WEBVIEW message, which onResume sends
            // after one second.
            isRef = true;
        } else {
            isRef = true;
            handler.sendEmptyMessage(REF_WEBVIEW);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume queues a check, but the page reloads only if isRef is set, so coming back
        // with no pending change leaves it as it is.
        handler.sendEmptyMessageDelayed(REF_WEBVIEW, 1000);
    }

    @Override
    protected void handlerBackRun(int upData) {
        if (upData == HANDLER_UP_LOGIN_STATE) {
            // A non-empty user gets a login post that also carries a referer field; otherwise the
            // logout page is loaded.
            if (!MainViewAvtivity.mUserInfo.isEmpty()) {
                String s = "username=" +
                        Uri.encode(MainViewAvtivity.mUserInfo.getAccount()) + "&password=" + Uri.encode(Router.getRouter().getLocalString("mystr"))+
                        "&referer=http%3A%2F%2Fbbs.forum.example%2F.%2F%3Fid%3Dxigua_wsq%26a%3Dindex%26fid%3D170%26mobile%3D2";

                webView.postUrl("https://bbs.forum.example/member.php?mod=logging&action=login&loginsubmit=yes&mobile=2"
                        , s.getBytes());
            } else {
                webView.loadUrl("http://bbs.forum.example/member.php?mod=logging&action=logout&mobile=2");
            }
            // Marks a reload for the next REF_WEBVIEW message, sent by the next onResume.
            isRef = true;
        }
    }

    @Override
    protected void initView(View view) {

    }

    /**
     * Not used here, because this class's onCreateView does not call the base one that inflates
     * this id.
     */
    @Override
    public int getViewId() {
        return 0;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing the field makes a pending REF_WEBVIEW message skip the load through the
        // handler's null check.
        webView.destroy();
        webView = null;
    }
}
