/*
 * Maps one JSON news record onto seven String fields, each bound to its JSON member by
 * @SerializedName, and offers four static parsers. Two parse the given text directly, and two
 * first open it with org.json, pull the member named by key, and hand that text to Gson. Each call
 * builds a fresh Gson, so the parsers share no state between calls.
 */
package com.ixnebex.lyc.jufeng.game.data;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class NewsAll {

    @SerializedName("ids")
    private String ids;
    @SerializedName("titles")
    private String titles;
    @SerializedName("intro")
    private String intro;
    @SerializedName("newimage")
    private String newimage;
    @SerializedName("start_time")
    private String startTime;
    @SerializedName("gamehost")
    private String gamehost;
    @SerializedName("appnew")
    private String appnew;

    public static NewsAll objectFromData(String str) {

        return new Gson().fromJson(str, NewsAll.class);
    }

    /**
     * Returns null when str is not a JSON object or has no member named key; both cases raise
     * JSONException, which is printed and swallowed. A Gson parse error in the extracted text is
     * not a JSONException and propagates to the caller.
     */
    public static NewsAll objectFromData(String str, String key) {

        try {
            JSONObject jsonObject = new JSONObject(str);

            return new Gson().fromJson(jsonObject.getString(key), NewsAll.class);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static List<NewsAll> arrayNewsAllFromData(String str) {

        // The anonymous TypeToken subclass keeps the ArrayList<NewsAll> element type, which a
        // plain class literal would lose to erasure, so Gson builds NewsAll objects rather than
        // generic maps.
        Type listType = new TypeToken<ArrayList<NewsAll>>() {
        }.getType();

        return new Gson().fromJson(str, listType);
    }

    /**
     * On a missing key or unparsable outer text this returns a new empty list instead of null,
     * unlike the single-object variant.
     */
    public static List<NewsAll> arrayNewsAllFromData(String str, String key) {

        try {
            JSONObject jsonObject = new JSONObject(str);
            Type listType = new TypeToken<ArrayList<NewsAll>>() {
            }.getType();

            return new Gson().fromJson(jsonObject.getString(key), listType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return new ArrayList<>();
    }

    public String getIds() {
        return ids;
    }

    public void setIds(String ids) {
        this.ids = ids;
    }

    public String getTitles() {
        return titles;
    }

    public void setTitles(String titles) {
        this.titles = titles;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public String getNewimage() {
        return newimage;
    }

    public void setNewimage(String newimage) {
        this.newimage = newimage;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getGamehost() {
        return gamehost;
    }

    public void setGamehost(String gamehost) {
        this.gamehost = gamehost;
    }

    public String getAppnew() {
        return appnew;
    }

    public void setAppnew(String appnew) {
        this.appnew = appnew;
    }
}
