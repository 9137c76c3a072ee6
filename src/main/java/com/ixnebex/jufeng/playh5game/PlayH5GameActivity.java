/*
 * Runs an H5 game for the host in the "host" extra: a WebView fills the screen below a black
 * status-bar spacer, with an image mask stacked over it until a WEB_FINISHED event hides it. The
 * bridge, both web clients and the H5GameFun helper are injected by Dagger. The callback given to
 * H5GameFun.changeViewDirection reads its h5GameBean, stores it in the bridge, picks the portrait
 * or landscape mask and starts login. Events posted to the static EventBus reach deadEvent, and
 * the login result is handed back to H5GameFun.
 */
package com.ixnebex.jufeng.playh5game;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.common.eventbus.EventBus;
import com.google.common.eventbus.Subscribe;
import com.ixnebex.jufeng.base.tools.MyToast;
import com.ixnebex.jufeng.base.uitool.Ui;
import com.ixnebex.jufeng.playh5game.base.H5GameEvent;
import com.ixnebex.jufeng.playh5game.base.Settings;
import com.ixnebex.jufeng.routing.Router;

import javax.inject.Inject;

public class PlayH5GameActivity extends Activity {

    private static final String TAG = "PlayH5GameActivity";
    /**
     * 登录页请求码
     */
    private static final int REQUEST_LOGIN = 100;
    /**
     * eventBus 分派事件
     */
    public static EventBus mEventBus = new EventBus();
    /**
     * Read by JavaScript for share links and shortcut IDs; null if the intent has no "host" extra.
     */
    public String host;
    private WebView mWebView;
    /**
     * Sits above the WebView in the RelativeLayout because it is added after it.
     */
    private ImageView maskView;
    @Inject
    JavaScript mJavaScript;
    @Inject
    WebChromeClient mChromeClient;
    @Inject
    WebViewClient mViewClient;
    @Inject
    H5GameFun mH5GameFun;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        RelativeLayout.LayoutParams matchLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

        LinearLayout contentView = new LinearLayout(getBaseContext());
        contentView.setOrientation(LinearLayout.VERTICAL);
        contentView.setLayoutParams(matchLp);

        View titleView = new View(getBaseContext());
        titleView.setLayoutParams(new ViewGroup.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, Ui.getStatusBarHeight(this)));
        titleView.setBackgroundColor(Color.BLACK);

        RelativeLayout view = new RelativeLayout(getBaseContext());
        mWebView = new WebView(getBaseContext());
        mWebView.setLayoutParams(matchLp);

        maskView = new ImageView(getBaseContext());
        maskView.setLayoutParams(matchLp);

        view.addView(mWebView);
        view.addView(maskView);
        contentView.addView(titleView);
        contentView.addView(view);

        setContentView(contentView);

        // Must run before the fields below are used; until inject returns, mJavaScript, both
        // clients and mH5GameFun are null.
        DaggerH5GameComponent.builder().h5GameModule(new H5GameModule(this)).build().inject(this);

        // The game page reaches JavaScript under the name "Androids".
        mWebView.addJavascriptInterface(mJavaScript, "Androids");
        mWebView.setWebViewClient(mViewClient);
        mWebView.setWebChromeClient(mChromeClient);

        mH5GameFun.setActivity(this);
        mH5GameFun.register();
        mH5GameFun.setSetting(mWebView.getSettings());
        // The bus is static and shared by every instance, so both subscribers are unregistered in
        // onDestroy; Guava's EventBus would otherwise keep the finished activity referenced.
        mEventBus.register(this);
        mEventBus.register(mH5GameFun);

        host = getIntent().getStringExtra("host");
        mH5GameFun.changeViewDirection(host, () -> {
            // Missing game data ends the activity after a toast and skips the login request; the
            // toast is posted with runOnUiThread like the mask changes below.
            if (mH5GameFun.h5GameBean == null){
                PlayH5GameActivity.this.runOnUiThread(()-> MyToast.toast(R.string.game_data_error));
                PlayH5GameActivity.this.finish();
                return;
            }
            mJavaScript.setGameBean(mH5GameFun.h5GameBean);
            // Null or empty items or a direction of "1" means portrait; anything else means landscape.
            if (mH5GameFun.h5GameBean.getItems() == null || mH5GameFun.h5GameBean.getItems().isEmpty() ||
                    "1".equals(mH5GameFun.h5GameBean.getItems().get(0).getDirection_screen())) { //竖屏
                PlayH5GameActivity.this.runOnUiThread(() -> maskView.setBackgroundResource(R.mipmap.vertical_game)); //游戏默认竖屏
            } else { //横屏
                PlayH5GameActivity.this.runOnUiThread(() -> maskView.setBackgroundResource(R.mipmap.horizontal_game));
            }
            // Login starts only after the bridge has its data and the mask is chosen.
            mH5GameFun.reqLogin(getBaseContext(), mWebView, host);
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistered from the static bus so no further events reach this activity or its helper.
        mEventBus.unregister(this);
        mEventBus.unregister(mH5GameFun);
        mWebView.destroy();
        mH5GameFun.unregister();
    }

    @Subscribe
    public void deadEvent(H5GameEvent<Integer, Object> dead) {
        // WEB_TITLE shows the payload as a toast and WEB_ALERT is ignored. WEB_FINISHED removes the mask,
        // WEB_H5_PAY opens the payload URL in H5PayActivtiy, and WEB_H5_LOGIN starts login.
        if (Settings.WEB_TITLE == dead.getSource().intValue()) {
            Toast.makeText(getBaseContext(), dead.getEvent().toString(), Toast.LENGTH_SHORT).show();
        } else if (Settings.WEB_ALERT == dead.getSource().intValue()) {

        } else if (Settings.WEB_FINISHED == dead.getSource().intValue()) {
            maskView.setVisibility(View.GONE);
        } else if (Settings.WEB_H5_PAY == dead.getSource()) {
            // The payload must be a String URL, otherwise the cast throws ClassCastException.
            String url = (String) dead.getEvent();
            Intent intent = new Intent(getBaseContext(), H5PayActivtiy.class);
            intent.putExtra("url", url);
            startActivity(intent);
        } else if (Settings.WEB_H5_LOGIN == dead.getSource()) {
            // REQUEST_LOGIN (100) is the code onActivityResult forwards to H5GameFun.
            Router.getRouter().login(REQUEST_LOGIN);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only REQUEST_LOGIN results are passed on, together with the host and the WebView; other
        // codes are ignored.
        switch (requestCode) {
            case REQUEST_LOGIN:
                mH5GameFun.onActivityResuleLogin(resultCode, data, host, mWebView);
                break;
            default:
                break;
        }
    }
}
