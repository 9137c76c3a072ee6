/*
 * Maps one strategy-article JSON record (an id, a title, an add time, a type string and an int top
 * flag) through Gson annotations, and provides the same four static parsers as the other data
 * classes, printing and swallowing JSONException in the keyed forms. The title getter does not
 * return the stored text unchanged: it cuts out the first bracketed 《…》 span. Both getTId/setTId
 * and gettId/settId read and write the same tId field.
 */
package com.ixnebex.lyc.jufeng.game.data;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Strategy {

    @SerializedName("tId")
    private String tId;
    @SerializedName("titles")
    private String titles;
    @SerializedName("time_add")
    private String timeAdd;
    @SerializedName("ttype")
    private String ttype;
    /**
     * Declared int, so Gson expects a JSON number or numeric string under istop and leaves 0 when
     * the member is absent.
     */
    @SerializedName("istop")
    private int istop;

    public static Strategy objectFromData(String str) {

        return new Gson().fromJson(str, Strategy.class);
    }

    public static Strategy objectFromData(String str, String key) {

        try {
            JSONObject jsonObject = new JSONObject(str);

            return new Gson().fromJson(jsonObject.getString(key), Strategy.class);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static List<Strategy> arrayStrategyFromData(String str) {

        Type listType = new TypeToken<ArrayList<Strategy>>() {
        }.getType();

        return new Gson().fromJson(str, listType);
    }

    public static List<Strategy> arrayStrategyFromData(String str, String key) {

        try {
            JSONObject jsonObject = new JSONObject(str);
            Type listType = new TypeToken<ArrayList<Strategy>>() {
            }.getType();

            return new Gson().fromJson(jsonObject.getString(key), listType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return new ArrayList<>();
    }

    public String getTId() {
        return tId;
    }

    public void setTId(String tId) {
        this.tId = tId;
    }

    public String getTitles() {


        // TextUtils.isEmpty is true for both null and "", so either value is returned as stored
        // without indexing into it.
        if(!TextUtils.isEmpty(titles)) {

            // strip the 《...》 part from the title
            if(titles.indexOf("《")!=-1&&titles.indexOf("》")!=-1) {
                // Keeps the text before the first 《 and after the first 》; for Tips《Game》Guide
                // this yields "Tips" + "Guide" = TipsGuide. The field itself is left unchanged.
                return  titles.substring(0, titles.indexOf("《")) + titles.substring(titles.indexOf("》") + 1);

            }else
            {
                return titles;
            }

        }else
        {
            return titles;
        }

    }

    public void setTitles(String titles) {
        this.titles = titles;
    }

    public String getTimeAdd() {
        return timeAdd;
    }

    public void setTimeAdd(String timeAdd) {
        this.timeAdd = timeAdd;
    }

    public String gettId() {
        return tId;
    }

    public void settId(String tId) {
        this.tId = tId;
    }

    public String getTtype() {
        return ttype;
    }

    public void setTtype(String ttype) {
        this.ttype = ttype;
    }

    public int getIstop() {
        return istop;
    }

    public void setIstop(int istop) {
        this.istop = istop;
    }
}
