/*
 * Supplies the H5 page's four dependencies, and every provide call builds a new object. Only
 * JavaScript receives the activity held here, which must be given at construction.
 */
package com.ixnebex.jufeng.playh5game;

import android.webkit.WebChromeClient;
import android.webkit.WebViewClient;

import com.ixnebex.jufeng.playh5game.client.H5GameWebChromeClient;
import com.ixnebex.jufeng.playh5game.client.H5GameWebViewClient;

import dagger.Provides;

@dagger.Module
public class H5GameModule {
    private final PlayH5GameActivity mActivity;

    /**
     * There is no no-argument form, since the JavaScript bridge needs the activity.
     */
    public H5GameModule(PlayH5GameActivity activity) {
        mActivity = activity;
    }

    @Provides
    JavaScript providesJavaScript() {
        return new JavaScript(mActivity);
    }

    @Provides
    WebChromeClient providesChromeClient() {
        return new H5GameWebChromeClient();
    }

    @Provides
    WebViewClient providesViewClient() {
        return new H5GameWebViewClient();
    }

    @Provides
    H5GameFun providesH5GameFun() {
        return new H5GameFun();
    }
}
