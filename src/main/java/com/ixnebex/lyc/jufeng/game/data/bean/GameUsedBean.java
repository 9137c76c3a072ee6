/*
 * Holds one recently used game as read from a JSON array, with a single parser that never throws
 * and never returns null. Several fields are renamed on the way in: app_id lands in host, dtype in
 * type and package in packageX, while icon, versus_rank, iscompetition and own keep their JSON
 * names.
 */
package com.ixnebex.lyc.jufeng.game.data.bean;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class GameUsedBean {

    @SerializedName("app_id")
    private String host;
    @SerializedName("app_name")
    private String appName;
    private String icon;
    @SerializedName("dtype")
    private String type;
    /**
     * package is a Java keyword, so the member is mapped onto packageX.
     */
    @SerializedName("package")
    private String packageX;
    /**
     * Stored as a long; a missing member leaves 0.
     */
    @SerializedName("last_time")
    private long lastTime;
    private String versus_rank;
    private String iscompetition;
    private String own;

    /**
     * Catches every Exception, including Gson syntax errors, and maps both a failure and a null
     * Gson result (null or empty str) to a new empty list, so callers can iterate without checks.
     */
    public static List<GameUsedBean> arrayGameUsedBeanFromString(String str) {
        List<GameUsedBean> listbean = null;
        try {
            Type listType = new TypeToken<ArrayList<GameUsedBean>>() {
            }.getType();
            listbean = new Gson().fromJson(str, listType);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return listbean == null ? new ArrayList<>() : listbean;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public String getPackageX() {
        return packageX;
    }

    public void setPackageX(String packageX) {
        this.packageX = packageX;
    }

    public long getLastTime() {
        return lastTime;
    }

    public void setLastTime(long lastTime) {
        this.lastTime = lastTime;
    }

    public String getVersus_rank() {
        return versus_rank;
    }

    public void setVersus_rank(String versus_rank) {
        this.versus_rank = versus_rank;
    }

    public String getIscompetition() {
        return iscompetition;
    }

    public void setIscompetition(String iscompetition) {
        this.iscompetition = iscompetition;
    }

    public String getOwn() {
        return own;
    }

    public void setOwn(String own) {
        this.own = own;
    }
}
