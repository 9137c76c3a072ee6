/*
 * Static handoff of the IWXAPI and its event handler. Both stay set after a result is handled,
 * until setHandler replaces them.
 */
package com.ixnebex.jufeng.thirdpart;

import android.content.Intent;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

/**
 * 微信分享的回调: 分享前记下 api 和接收者, 微信回调页 (wxapi.WXEntryActivity) 收到结果时交给它们
 */
public class ThirdPartWXHandler {
    private static IWXAPI mApi;
    private static IWXAPIEventHandler mHandler;

    public static void setHandler(IWXAPI api, IWXAPIEventHandler handler) {
        mApi = api;
        mHandler = handler;
    }

    /**
     * 微信回调页调用; 没有等待中的分享时返回 false
     */
    public static boolean handleIntent(Intent intent) {
        // Before any setHandler call, this returns false without passing the intent on.
        return mApi != null && mApi.handleIntent(intent, mHandler);
    }
}
