/*
 * Gson model of one game type: an id and a display title.
 */
package com.ixnebex.lyc.jufeng.game.data.bean;

/**
 * 游戏的类别 (GameIntro.getGameType)
 */
public class GameTypeBean {
    private String id;
    private String title;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }
}
