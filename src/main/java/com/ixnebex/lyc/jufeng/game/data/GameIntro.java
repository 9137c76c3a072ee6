/*
 * Gson model of the game detail reply: the same download fields as Game plus screenshot addresses,
 * a star rating, and lists of types and tags. objectFromData parses without catching, so bad JSON
 * throws. getGameSize formats the raw size by passing it through a throwaway Game, which keeps
 * size display in one place.
 */
package com.ixnebex.lyc.jufeng.game.data;

import com.google.gson.Gson;
import com.ixnebex.lyc.jufeng.game.data.bean.GameTagBean;
import com.ixnebex.lyc.jufeng.game.data.bean.GameTypeBean;

import java.util.List;

/**
 * 游戏详情 (getGameIntro): 同 Game 的字段, 加介绍图, 星级, 类别和标签; gameClass 为类别 id
 */
public class GameIntro {
    private String hosts;
    private String gameName;
    private String gameIco;
    private String packName;
    private String gameVer;
    private String dtype;
    private String gameSize;
    private String downCont;
    private String downAddress;
    private String gameIntro;
    private String gameClass;
    private List<String> images;
    /**
     * Zero when the reply has no stars key.
     */
    private float stars;
    private List<GameTypeBean> gameType;
    private List<GameTagBean> gametag;

    /**
     * Empty input gives null rather than an object.
     */
    public static GameIntro objectFromData(String str) {
        return new Gson().fromJson(str, GameIntro.class);
    }

    /**
     * 有介绍图
     */
    public boolean isGameIntroImage() {
        return images != null && !images.isEmpty();
    }

    public List<String> getImages() {
        return images;
    }

    public String getHosts() {
        return hosts;
    }

    public String getGameName() {
        return gameName;
    }

    public String getGameIco() {
        return gameIco;
    }

    public String getPackName() {
        return packName;
    }

    public String getGameVer() {
        return gameVer;
    }

    public String getDtype() {
        return dtype;
    }

    /**
     * 字节数按 Game.getGameSize 的格式显示
     */
    public String getGameSize() {
        // Builds a new Game on each call only to reuse its setter and getter; the raw gameSize
        // held here is never changed.
        Game game = new Game();
        game.setGameSize(gameSize);
        return game.getGameSize();
    }

    public String getDownCont() {
        return downCont;
    }

    public String getDownAddress() {
        return downAddress;
    }

    public String getGameIntro() {
        return gameIntro;
    }

    public String getGameClass() {
        return gameClass;
    }

    public float getStars() {
        return stars;
    }

    public List<GameTypeBean> getGameType() {
        return gameType;
    }

    public List<GameTagBean> getGametag() {
        return gametag;
    }
}
