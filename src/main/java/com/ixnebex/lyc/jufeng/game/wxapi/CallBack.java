package com.ixnebex.lyc.jufeng.game.wxapi;

/**
 * 第三方 (微信, QQ) 授权/分享的结果回调
 */
public interface CallBack {
    void success(Object obj);

    void err(Object obj);
}
