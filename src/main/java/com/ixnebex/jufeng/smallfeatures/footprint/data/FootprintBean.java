/*
 * Gson model for game_footprint items, which are parsed as a list. It fills in a placeholder
 * achievement and orders items newest first by firstdateline.
 */
package com.ixnebex.jufeng.smallfeatures.footprint.data;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixnebex.jufeng.smallfeatures.data.SmallFeaturesString;

import java.util.Collections;
import java.util.List;

/**
 * 一次游戏足迹 (sign=game_footprint&d= 的一项): 进入和退出时间 (毫秒), 游戏图标和名字, 成就
 */
public class FootprintBean implements Comparable<FootprintBean> {

    private String firstdateline;
    private String lastdateline;
    private String icon;
    private String game;
    private List<String> achievement;

    public static List<FootprintBean> fromStringToArray(String str) {
        // Failures are not caught here: bad JSON throws, and empty text gives null rather than an
        // empty list.
        return new Gson().fromJson(str, new TypeToken<List<FootprintBean>>() {
        }.getType());
    }

    public String getFirstdateline() {
        return firstdateline;
    }

    public String getLastdateline() {
        return lastdateline;
    }

    public String getIcon() {
        return icon;
    }

    public String getGame() {
        return game;
    }

    /**
     * 没有成就时是只有 ACHIEVEMENT_NULL 的一项
     */
    public List<String> getAchievement() {
        if (achievement == null || achievement.isEmpty()) {
            // Returns a new one-item list on each call, and that list cannot be modified.
            return Collections.singletonList(SmallFeaturesString.ACHIEVEMENT_NULL);
        }
        return achievement;
    }

    /**
     * 新的在前
     */
    @Override
    public int compareTo(FootprintBean other) {
        // The arguments are swapped to give descending order, so firstdateline 200 sorts before
        // 100. A missing or non-numeric value throws NumberFormatException.
        return Long.compare(Long.parseLong(other.firstdateline), Long.parseLong(firstdateline));
    }
}
