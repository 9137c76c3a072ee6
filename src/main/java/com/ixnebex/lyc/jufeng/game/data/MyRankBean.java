/*
 * Gson model of one ranking item; rankingAll parses the items array and returns an empty list,
 * never null, when the input is empty or any exception occurs.
 */
package com.ixnebex.lyc.jufeng.game.data;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * 游戏人生的一项排名 (GetMyRankData 的 items): 项目名和名次
 */
public class MyRankBean {
    private String name;
    private String rank;

    /**
     * 解析失败时为空列表
     */
    public static List<MyRankBean> rankingAll(String str) {
        List<MyRankBean> list = null;
        try {
            list = new Gson().fromJson(str, new TypeToken<ArrayList<MyRankBean>>() {
            }.getType());
        } catch (Exception e) {
            // The trace is printed, and control falls through to the empty-list return below.
            e.printStackTrace();
        }
        return list == null ? new ArrayList<>() : list;
    }

    public String getName() {
        return name;
    }

    public String getRank() {
        return rank;
    }
}
