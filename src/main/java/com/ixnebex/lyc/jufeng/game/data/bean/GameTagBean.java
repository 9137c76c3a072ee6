/*
 * Gson model of one game tag: an id and a display name.
 */
package com.ixnebex.lyc.jufeng.game.data.bean;

/**
 * 游戏的标签 (GameIntro.getGametag)
 */
public class GameTagBean {
    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
