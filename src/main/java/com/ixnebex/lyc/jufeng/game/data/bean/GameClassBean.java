/*
 * Binds a JSON record with id and title members to two String fields and parses it with Gson,
 * either from the whole text or from the member named key after opening the text with org.json.
 * The list parsers are named arrayGamelabelBeanFromData yet produce GameClassBean elements.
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

public class GameClassBean {
    @SerializedName("id")
    private String id;
    @SerializedName("title")
    private String title;

    public static GameClassBean objectFromData(String str) {

        return new Gson().fromJson(str, GameClassBean.class);
    }

    /**
     * A JSONException from a non-object input or a missing key is printed and turned into a null
     * result.
     */
    public static GameClassBean objectFromData(String str, String key) {

        try {
            JSONObject jsonObject = new JSONObject(str);

            return new Gson().fromJson(jsonObject.getString(key), GameClassBean.class);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static List<GameClassBean> arrayGamelabelBeanFromData(String str) {

        Type listType = new TypeToken<ArrayList<GameClassBean>>() {
        }.getType();

        return new Gson().fromJson(str, listType);
    }

    /**
     * Same lookup as the keyed object parser, but it returns a new empty list rather than null
     * when the lookup fails.
     */
    public static List<GameClassBean> arrayGamelabelBeanFromData(String str, String key) {

        try {
            JSONObject jsonObject = new JSONObject(str);
            Type listType = new TypeToken<ArrayList<GameClassBean>>() {
            }.getType();

            return new Gson().fromJson(jsonObject.getString(key), listType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return new ArrayList<>();
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Stores the title parameter in the title field.
     */
    public void setTitle(String title) {
        this.title = title;
    }
}
