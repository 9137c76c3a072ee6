/*
 * Gson model of a recommended game; arrayGameRecomFromData parses the list, and ToGame copies all
 * eleven fields into a new Game so Game-based views can show it.
 */
package com.ixnebex.lyc.jufeng.game.data;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * 推荐游戏 (GetGameRecom): 同 Game 的字段
 */
public class GameRecom {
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

    /**
     * Malformed JSON throws; empty input gives null.
     */
    public static List<GameRecom> arrayGameRecomFromData(String str) {
        return new Gson().fromJson(str, new TypeToken<ArrayList<GameRecom>>() {
        }.getType());
    }

    public String getPackName() {
        return packName;
    }

    /**
     * Each call builds a new Game, so changes made to the result do not touch this object.
     */
    public Game ToGame() {
        Game game = new Game();
        game.setHosts(hosts);
        game.setGameName(gameName);
        game.setGameIco(gameIco);
        game.setPackName(packName);
        game.setGameVer(gameVer);
        game.setDtype(dtype);
        game.setGameSize(gameSize);
        game.setDownCont(downCont);
        game.setDownAddress(downAddress);
        game.setGameIntro(gameIntro);
        game.setGameClass(gameClass);
        return game;
    }
}
