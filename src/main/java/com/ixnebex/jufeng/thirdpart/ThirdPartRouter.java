package com.ixnebex.jufeng.thirdpart;

import android.app.Application;

/**
 * 第三方分享模块的路由
 */
public class ThirdPartRouter {

    public ThirdPartRouter instance(Application application) {
        return this;
    }
}
