package com.ixnebex.lyc.jufeng.game.utils;

/**
 * 详情页介绍项的标记: 有介绍图 / 没有 (放在 "img:::...:::" 之后)
 */
public class Settings {
    public static final String ISIMAGE = "image";
    public static final String ISNOIMAGE = "noimage";
}
