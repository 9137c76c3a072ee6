/*
 * Binds a JSON record with id and cat_name members to two String fields, renaming cat_name to
 * catName through @SerializedName. The four static parsers follow the same pattern as the sibling
 * data classes: parse the whole text, or parse it with org.json, take the member named key and
 * hand that text to Gson.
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

public class GamelabelBean {
    @SerializedName("id")
    private String id;
    @SerializedName("cat_name")
    private String catName;

    public static GamelabelBean objectFromData(String str) {

        return new Gson().fromJson(str, GamelabelBean.class);
    }

    /**
     * A JSONException from bad outer text or a missing key is printed and yields null; errors Gson
     * raises on the inner text are not caught.
     */
    public static GamelabelBean objectFromData(String str, String key) {

        try {
            JSONObject jsonObject = new JSONObject(str);

            return new Gson().fromJson(jsonObject.getString(key), GamelabelBean.class);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static List<GamelabelBean> arrayGamelabelBeanFromData(String str) {

        Type listType = new TypeToken<ArrayList<GamelabelBean>>() {
        }.getType();

        return new Gson().fromJson(str, listType);
    }

    /**
     * Returns an empty list instead of null on JSONException.
     */
    public static List<GamelabelBean> arrayGamelabelBeanFromData(String str, String key) {

        try {
            JSONObject jsonObject = new JSONObject(str);
            Type listType = new TypeToken<ArrayList<GamelabelBean>>() {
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

    public String getCatName() {
        return catName;
    }

    public void setCatName(String catName) {
        this.catName = catName;
    }
}
