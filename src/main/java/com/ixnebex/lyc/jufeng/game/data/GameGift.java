/*
 * Gson model of one game gift; arrayGameGiftFromData parses a JSON array into a list of gifts.
 */
package com.ixnebex.lyc.jufeng.game.data;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * 游戏的礼包 (getGameGiftByHost): 名字, 内容, 剩余数量
 */
public class GameGift {
    private String id;
    private String name;
    private String content;
    private String remain;

    /**
     * Nothing is caught here: malformed JSON throws, and empty input yields null instead of a
     * list.
     */
    public static List<GameGift> arrayGameGiftFromData(String str) {
        return new Gson().fromJson(str, new TypeToken<ArrayList<GameGift>>() {
        }.getType());
    }

    public String getName() {
        return name;
    }

    public String getContent() {
        return content;
    }

    public String getRemain() {
        return remain;
    }
}
