/*
 * Holds four String values (footprint, achievement, sign and comment) that only Gson can set,
 * because the class exposes getters alone.
 */
package com.ixnebex.lyc.jufeng.game.data.bean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class MyLifeBean {
    private String footprint;
    private String achievement;
    private String sign;
    private String comment;

/**
 * Unlike the list parsers, this returns null both when Gson throws and when str is null or empty,
 * so callers must check the result.
 */
public static MyLifeBean mylife(String str){
    MyLifeBean myLife = null;
    try {
        Type type = new TypeToken<MyLifeBean>() {
        }.getType();
        myLife = new Gson().fromJson(str, type);
    } catch (Exception e) {
        e.printStackTrace();
    }
    return myLife;
}

    public String getFootprint() {
        return footprint;
    }

    public String getComment() {
        return comment;
    }

    public String getSign() {
        return sign;
    }

    public String getAchievement() {
        return achievement;
    }
}
