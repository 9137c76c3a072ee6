/*
 * Adds no fields to the parent ShareBean. toString prints type, title, summary, targetUrl and
 * imagetUrl on one line.
 */
package com.ixnebex.jufeng.thirdpart.dialog.bean;

/**
 * 分享内容: 即 App 的 ShareBean, 加上分享日志用的文字形式
 */
public class ShareBean extends com.ixnebex.lyc.jufeng.game.data.bean.ShareBean {

    public ShareBean(String title, String summary, String targetUrl, String imagetUrl) {
        super(title, summary, targetUrl, imagetUrl);
    }

    @Override
    public String toString() {
        return "ShareBean(type=" + type + ", title=" + title + ", summary=" + summary
                + ", targetUrl=" + targetUrl + ", imagetUrl=" + imagetUrl + ")";
    }
}
