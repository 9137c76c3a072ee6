/*
 * Maps one feed entry's JSON onto a mutable bean, binding each field by its @SerializedName key,
 * and offers four Gson-based parsers. They parse either a single object or a list, and read it
 * either from the whole string or from the value stored under one key of a wrapping JSON object.
 * The keyed variants first read that value with org.json and then pass its text to Gson. Callers
 * read the fields through getters, and getHeadIcon is the only one that changes the stored value
 * on the way out.
 */
package com.ixnebex.lyc.jufeng.game.activity.fragment.bean;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.ixnebex.lyc.jufeng.game.utils.Log;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class TrendBean {
    /**
     * Log tag used when the keyed parsers fail to read the wrapping object or key.
     */
    public static final String TAG = "TrendBean";
    /**
     * 用户ID
     */
    @SerializedName("userid")
    private String userid;

    /**
     * 动态ID
     */
    @SerializedName("dynID")
    private String dynID;

    /**
     * 用户昵称
     */
    @SerializedName("nickname")
    private String nickname;

    /**
     * 头像
     */
    @SerializedName("headIcon")
    private String headIcon;

    /**
     * VIP等级
     */
    @SerializedName("VIPLevel")
    private String VIPLevel;

    /**
     * 模块
     */
    @SerializedName("model")
    private String model;

    /**
     * 图片
     */
    @SerializedName("image")
    private String image;

    /**
     * 内容
     */
    @SerializedName("content")
    private String content;

    /**
     * 评论条数
     */
    @SerializedName("comment")
    private int comment;

    /**
     * 浏览次数
     */
    @SerializedName("views")
    private String views;

    /**
     * 点赞用户ID
     */
    @SerializedName("praiselistid")
    private String praiselistid;

    /**
     * 点赞用户昵称
     */
    @SerializedName("praiselistnick")
    private String praiselistnick;

    /**
     * 点赞数量
     */
    @SerializedName("praises")
    private String praises;

    /**
     * 类型
     */
    @SerializedName("type")
    private String type;

    /**
     * 添加时间
     */
    @SerializedName("addtime")
    private String addtime;

    /**
     * Treats the whole string as one object; nothing is caught here, so malformed input surfaces
     * as a Gson exception to the caller.
     */
    public static TrendBean objectFromData(String str) {

        return new Gson().fromJson(str, TrendBean.class);
    }

    /**
     * On Android, getString turns a nested object into its JSON text, so {"data":{"userid":"7"}}
     * with key "data" yields a bean whose userid is "7".
     */
    public static TrendBean objectFromData(String str, String key) {
        TrendBean trendBean = null;
        try {
            JSONObject jsonObject = new JSONObject(str);

            trendBean = new Gson().fromJson(jsonObject.getString(key), TrendBean.class);
        } catch (JSONException e) {
            // Only JSONException is caught, from an unparsable str or a missing key; it is logged
            // and trendBean stays null, so callers must handle a null result.
            Log.e(TAG, "", e);
        }
        return trendBean;
    }

    public static List<TrendBean> arrayTrendBeanFromData(String str) {

        // The anonymous TypeToken subclass keeps the ArrayList<TrendBean> generic type that
        // erasure would drop, so Gson builds TrendBean elements rather than generic maps.
        Type listType = new TypeToken<ArrayList<TrendBean>>() {
        }.getType();

        return new Gson().fromJson(str, listType);
    }

    /**
     * Same key lookup as the single-object variant, but failure gives an empty list instead of
     * null.
     */
    public static List<TrendBean> arrayTrendBeanFromData(String str, String key) {

        List<TrendBean> list;
        try {
            JSONObject jsonObject = new JSONObject(str);
            Type listType = new TypeToken<ArrayList<TrendBean>>() {
            }.getType();
            list = new Gson().fromJson(jsonObject.getString(key), listType);
        } catch (JSONException e) {
            Log.e(TAG, "", e);
            // An empty list here lets callers iterate the result without a null check after a bad
            // wrapper or a missing key.
            list = new ArrayList<>();
        }
        return list;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getHeadIcon() {
        // Appends "&time=" plus the current millisecond clock, so each call returns a different
        // string, for example "x?id=5" becomes "x?id=5&time=<millis>". The stored value therefore
        // needs an existing query string for "&" to fit, and a null field comes back as
        // "null&time=...".
        return headIcon+"&time="+System.currentTimeMillis();
    }

    public void setHeadIcon(String headIcon) {
        this.headIcon = headIcon;
    }

    public String getDynID() {
        return dynID;
    }

    public void setDynID(String dynID) {
        this.dynID = dynID;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getVIPLevel() {
        return VIPLevel;
    }

    public void setVIPLevel(String VIPLevel) {
        this.VIPLevel = VIPLevel;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getComment() {
        return comment;
    }

    public void setComment(int comment) {
        this.comment = comment;
    }

    public String getViews() {
        return views;
    }

    public void setViews(String views) {
        this.views = views;
    }

    public String getPraiselistid() {
        return praiselistid;
    }

    public void setPraiselistid(String praiselistid) {
        this.praiselistid = praiselistid;
    }

    public String getPraiselistnick() {
        return praiselistnick;
    }

    public void setPraiselistnick(String praiselistnick) {
        this.praiselistnick = praiselistnick;
    }

    public String getPraises() {
        return praises;
    }

    public void setPraises(String praises) {
        this.praises = praises;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getAddtime() {
        return addtime;
    }

    public void setAddtime(String addtime) {
        this.addtime = addtime;
    }
}
