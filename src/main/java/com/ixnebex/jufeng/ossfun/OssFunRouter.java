/*
 * instance() registers no routes and returns this, so it chains like the other module routers.
 */
package com.ixnebex.jufeng.ossfun;

import android.app.Application;

/**
 * 对象存储模块的路由。它的 key（oss_pull_callback、oss_pull_runback、send_dynamic_image_open）
 * 没有调用者打开，所以这里不注册。
 */
public class OssFunRouter {

    public OssFunRouter instance(Application application) {
        return this;
    }
}
