/*
 * Gson model of icon addresses; the JSON key 64x64 maps onto field $64x64.
 */
package com.ixnebex.lyc.jufeng.game.data.bean;

import com.google.gson.annotations.SerializedName;

/**
 * 游戏图标 (开服表 icons): 按尺寸的地址
 */
public class IconsBean {
    @SerializedName("64x64")
    private String $64x64;

    public String get$64x64() {
        return $64x64;
    }
}
