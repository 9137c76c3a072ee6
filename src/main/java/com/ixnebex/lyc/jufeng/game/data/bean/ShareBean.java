/*
 * Serializable share payload with public fields: a title, summary, target URL, image URL and a
 * type that starts as TYPE_DEFAULT.
 */
package com.ixnebex.lyc.jufeng.game.data.bean;

import java.io.Serializable;

public class ShareBean implements Serializable {

    public static final int TYPE_DEFAULT = 1;

    public static final int TYPE_IMAGE = 2;

    public ShareBean(String title, String summary, String targetUrl, String imagetUrl) {
        this.title = title;
        this.summary = summary;
        this.targetUrl = targetUrl;
        this.imagetUrl = imagetUrl;
    }

    /**
     * Field initializers run before the constructor body, so the empty-string defaults are
     * overwritten by the constructor arguments, nulls included, while type stays TYPE_DEFAULT.
     */
    public int type = TYPE_DEFAULT;

    public String title = "";

    public String summary = "";

    public String targetUrl = "";

    public String imagetUrl = "";
}
