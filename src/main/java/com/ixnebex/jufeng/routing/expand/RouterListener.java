/*
 * Base for setup hooks whose four methods each ignore their argument and return the same instance,
 * so calls can be chained; subclasses may override any of them.
 */
package com.ixnebex.jufeng.routing.expand;

import android.app.Application;

@SuppressWarnings("unused")
public abstract class RouterListener {
    /**
     * 初始化APP
     */
    public RouterListener instance(Application app) {
        return this;
    }

    /**
     * api
     */
    public RouterListener BaseApi(String api) {
        return this;
    }

    /**
     * 请求地址
     */
    public RouterListener RequestUrl(String api) {
        return this;
    }

    /**
     * 后缀
     */
    public RouterListener RequestSuffix(String api) {
        return this;
    }
}
