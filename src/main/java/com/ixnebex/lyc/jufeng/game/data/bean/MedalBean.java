/*
 * Read-only medal record, filled only by Gson reflection, since it has getters but no setters or
 * constructor.
 */
package com.ixnebex.lyc.jufeng.game.data.bean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class MedalBean {
    private String medal_id;
    private String medal_rank;

    public String getMedal_id() {
        return medal_id;
    }

    public String getMedal_rank() {
        return medal_rank;
    }

    /**
     * Gson matches medal_id and medal_rank by field name; any exception or a null result (null or
     * empty str) becomes a new empty list.
     */
    public static List<MedalBean> medaldata(String str) {
        List<MedalBean> medalBeans = null;
        try {
            Type listType = new TypeToken<ArrayList<MedalBean>>() {
            }.getType();
            medalBeans = new Gson().fromJson(str, listType);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return medalBeans == null ? new ArrayList<>() : medalBeans;
    }

}
