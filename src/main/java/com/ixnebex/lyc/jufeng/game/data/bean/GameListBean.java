/*
 * Binds a JSON record with ghost and gname members to two String fields via Gson. Each of the four
 * static parsers creates its own Gson; the keyed ones first parse str with org.json and feed only
 * the member named key to Gson.
 */
package com.ixnebex.lyc.jufeng.game.data.bean;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GameListBean {

    @SerializedName("ghost")
    private String ghost;
    @SerializedName("gname")
    private String gname;

    public static GameListBean objectFromData(String str) {

        return new Gson().fromJson(str, GameListBean.class);
    }

    /**
     * Returns null if str is not a JSON object or key is absent, since getString throws
     * JSONException in both cases.
     */
    public static GameListBean objectFromData(String str, String key) {

        try {
            JSONObject jsonObject = new JSONObject(str);

            return new Gson().fromJson(jsonObject.getString(key), GameListBean.class);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static List<GameListBean> arrayGameListBeanFromData(String str) {

        // The TypeToken keeps the element type GameListBean so Gson builds typed objects; an empty
        // array gives an empty list, and null or empty text gives null.
        Type listType = new TypeToken<ArrayList<GameListBean>>() {
        }.getType();

        return new Gson().fromJson(str, listType);
    }

    public static List<GameListBean> arrayGameListBeanFromData(String str, String key) {

        try {
            JSONObject jsonObject = new JSONObject(str);
            Type listType = new TypeToken<ArrayList<GameListBean>>() {
            }.getType();

            return new Gson().fromJson(jsonObject.getString(key), listType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return new ArrayList<>();
    }

    public String getGhost() {
        return ghost;
    }

    public void setGhost(String ghost) {
        this.ghost = ghost;
    }

    public String getGname() {
        return gname;
    }

    public void setGname(String gname) {
        this.gname = gname;
    }
}
