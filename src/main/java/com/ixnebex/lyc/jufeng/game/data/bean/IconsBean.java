package com.ixnebex.lyc.jufeng.game.data.bean;

import com.google.gson.annotations.SerializedName;

/**
 * 开服表里游戏的图标地址, 键为尺寸 ("64x64")
 */
public class IconsBean {
    @SerializedName("64x64")
    private String $64x64;

    public String get$64x64() {
        return $64x64;
    }
}
