/*
 * Gson model of a gift found by keyword search, holding the gift's fields together with its game's
 * host, name and icon; arrayGiftSearchBeanFormData parses the result array and falls back to an
 * empty list on empty input or any exception.
 */
package com.ixnebex.lyc.jufeng.game.data.bean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜到的礼包 (getCardByKeyboard): 礼包和它的游戏
 */
public class GiftSearchBean {
    private String id;
    private String host;
    private String name;
    private String content;
    private String remain;
    private String gameName;
    private String gameIco;

    /**
     * 不返回 null: 解析失败时为空列表
     */
    public static List<GiftSearchBean> arrayGiftSearchBeanFormData(String str) {
        List<GiftSearchBean> list = null;
        try {
            list = new Gson().fromJson(str, new TypeToken<ArrayList<GiftSearchBean>>() {
            }.getType());
        } catch (Exception e) {
            // Any exception, not only parse errors, is printed and swallowed, and the empty list
            // below is returned.
            e.printStackTrace();
        }
        return list == null ? new ArrayList<>() : list;
    }

    public String getHost() {
        return host;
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

    public String getGameName() {
        return gameName;
    }

    public String getGameIco() {
        return gameIco;
    }
}
