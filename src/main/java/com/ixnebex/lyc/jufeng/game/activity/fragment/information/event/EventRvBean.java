/*
 * Holds one activity entry for the event lists. It is built either by the constructor from
 * hand-parsed JSON or by Gson through getList, and for Gson the field names must match the
 * server's JSON keys exactly because no @SerializedName is used. Getters and setters expose each
 * field unchanged.
 */
package com.ixnebex.lyc.jufeng.game.activity.fragment.information.event;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class EventRvBean {
    private String id, title, subtitle, description, mobile_terminal_recomm_img, detail_url, range_time, gid;

    /**
     * imagURL fills mobile_terminal_recomm_img and time fills range_time; detail_url is never set
     * here and stays null.
     */
    public EventRvBean(String id, String title, String subtitle, String description, String imagURL, String time, String gid) {
        this.id = id;
        this.title = title;
        this.subtitle = subtitle;
        this.description = description;
        this.mobile_terminal_recomm_img = imagURL;
        this.range_time = time;
        this.gid = gid;
    }

    /**
     * Never returns null: any exception during parsing, or a null result such as for the input
     * "null", yields an empty list, so callers can call size() and addAll on the result directly.
     */
    public static List<EventRvBean> getList(String str) {
        List<EventRvBean> list = null;
        try {
            // The anonymous TypeToken subclass keeps the ArrayList<EventRvBean> element type that
            // erasure would drop, so Gson builds beans instead of generic maps.
            Type type = new TypeToken<ArrayList<EventRvBean>>() {
            }.getType();
            list = new Gson().fromJson(str, type);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (list == null) {
            list = new ArrayList<>();
        }
        return list;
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

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getMobile_terminal_recomm_img() {
        return mobile_terminal_recomm_img;
    }

    public void setMobile_terminal_recomm_img(String mobile_terminal_recomm_img) {
        this.mobile_terminal_recomm_img = mobile_terminal_recomm_img;
    }

    public String getDetail_url() {
        return detail_url;
    }

    public void setDetail_url(String detail_url) {
        this.detail_url = detail_url;
    }

    public String getGid() {
        return gid;
    }

    public void setGid(String gid) {
        this.gid = gid;
    }

    public String getRange_time() {
        return range_time;
    }

    public void setRange_time(String range_time) {
        this.range_time = range_time;
    }
}
