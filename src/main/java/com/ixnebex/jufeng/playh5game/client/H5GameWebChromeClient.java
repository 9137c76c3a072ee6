/*
 * Forwards each page title the WebView reports to the game activity's shared event bus as an event
 * tagged WEB_TITLE, so subscribers can show it.
 */
package com.ixnebex.jufeng.playh5game.client;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.ixnebex.jufeng.playh5game.PlayH5GameActivity;
import com.ixnebex.jufeng.playh5game.base.H5GameEvent;
import com.ixnebex.jufeng.playh5game.base.Settings;

/**
 * WebChromeClient 回调事件
 */

public class H5GameWebChromeClient extends WebChromeClient {
    /**
     * 获取加载页的标题
     */
    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        PlayH5GameActivity.mEventBus.post(new H5GameEvent(Settings.WEB_TITLE,title));
    }
}
