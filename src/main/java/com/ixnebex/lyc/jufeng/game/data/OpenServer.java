/*
 * Describes one server-opening entry: six String fields and an IconsBean, each filled by Gson from
 * the JSON member named in its annotation, plus a day count that callers set afterward. The static
 * parsers mirror one another: the plain forms parse the text as a single object or as a list, and
 * the key forms first read the member named key through org.json. JSONException in the keyed forms
 * is logged under TAG rather than thrown.
 */
package com.ixnebex.lyc.jufeng.game.data;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.ixnebex.lyc.jufeng.game.data.bean.IconsBean;
import com.ixnebex.lyc.jufeng.game.utils.Log;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class OpenServer {

    /**
     * Tag passed to Log.e by both keyed parsers.
     */
    public static final String TAG = "OpenServer";

    @SerializedName("appid")
    private String appid;
    @SerializedName("appname")
    private String appname;
    @SerializedName("sname")
    private String sname;
    @SerializedName("category")
    private String category;
    @SerializedName("openTime")
    private String openTime;
    @SerializedName("dtype")
    private String dtype;
    /**
     * The nested JSON object under icons is parsed into an IconsBean by the same Gson call.
     */
    @SerializedName("icons")
    private IconsBean icons;
    /**
     * Has no annotation, so Gson would fill it only from a member literally named day; otherwise
     * it stays 0 until setDay is called.
     */
    private int  day;

    public static OpenServer objectFromData(String str) {

        return new Gson().fromJson(str, OpenServer.class);
    }

    /**
     * Yields null when str is not an object or lacks key, after logging the exception; Gson syntax
     * errors in the inner text are not caught.
     */
    public static OpenServer objectFromData(String str, String key) {

        try {
            JSONObject jsonObject = new JSONObject(str);

            return new Gson().fromJson(jsonObject.getString(key), OpenServer.class);
        } catch (JSONException e) {
            Log.e(TAG, "",e);
        }
        return null;
    }

    public static List<OpenServer> arrayOpenServerFromData(String str) {

        Type listType = new TypeToken<ArrayList<OpenServer>>() {
        }.getType();

        return new Gson().fromJson(str, listType);
    }

    /**
     * Falls back to a new empty list on JSONException; the plain arrayOpenServerFromData instead
     * returns whatever Gson returns, including null for empty input.
     */
    public static List<OpenServer> arrayOpenServerFromData(String str, String key) {

        try {
            JSONObject jsonObject = new JSONObject(str);
            Type listType = new TypeToken<ArrayList<OpenServer>>() {
            }.getType();

            return new Gson().fromJson(jsonObject.getString(key), listType);
        } catch (JSONException e) {
            Log.e(TAG, "",e);
        }
        return new ArrayList<>();
    }

    public String getAppid() {
        return appid;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public String getAppname() {
        return appname;
    }

    public void setAppname(String appname) {
        this.appname = appname;
    }

    public String getSname() {
        return sname;
    }

    public void setSname(String sname) {
        this.sname = sname;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getOpenTime() {
        return openTime;
    }

    public void setOpenTime(String openTime) {
        this.openTime = openTime;
    }

    public String getDtype() {
        return dtype;
    }

    public void setDtype(String dtype) {
        this.dtype = dtype;
    }

    public IconsBean getIcons() {
        return icons;
    }

    public void setIcons(IconsBean icons) {
        this.icons = icons;
    }

    public void setDay(int day) {
        this.day = day;
    }
}
