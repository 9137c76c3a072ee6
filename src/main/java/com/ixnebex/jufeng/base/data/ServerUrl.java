/*
 * Points interface URLs at the base server named by the jufeng.server property. URLs are returned
 * unchanged when the property is unset or empty, or when the URL has no "://".
 */
package com.ixnebex.jufeng.base.data;

/**
 * 接口服务器设置. 系统属性 jufeng.server 给出一个基址(如 http://127.0.0.1:8080)时,
 * 代码里的接口地址 scheme://host/path 改为 基址/host/path; ws:// 地址用基址端口加一的 ws 服务.
 * 未设置时地址不变.
 */
public class ServerUrl {
    public static final String PROPERTY = "jufeng.server";

    public static String of(String url) {
        String base = System.getProperty(PROPERTY);
        int start = url.indexOf("://");
        if (base == null || base.isEmpty() || start < 0) {
            return url;
        }
        if (url.startsWith("ws")) {
            int colon = base.lastIndexOf(':');
            base = "ws" + base.substring(base.indexOf("://"), colon + 1) + (Integer.parseInt(base.substring(colon + 1)) + 1);
        }
        return base + "/" + url.substring(start + 3);
    }
}
