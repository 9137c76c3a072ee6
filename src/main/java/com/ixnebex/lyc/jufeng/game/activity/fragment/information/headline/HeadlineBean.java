/*
 * Holds one headline item that Gson parses from a JSON array, with fields matched by their
 * snake_case key names, and orders items by time_update in descending order when sorted.
 */
package com.ixnebex.lyc.jufeng.game.activity.fragment.information.headline;

import android.support.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 头条页的一项 (轮播图, 快速访问, 头条, 游戏推荐, 新闻视频), Gson 按字段名解析;
 * 排序: 更新时间新的在前
 */
public class HeadlineBean implements Comparable<HeadlineBean> {
    /**
     * Every field is kept as the string sent; time_update is compared as text, not as a number or
     * a date.
     */
    private String id, pic_url, app_name, appid, title, admin_sign, time_update, icon, type, cover_url, nick;

    /**
     * 总是返回可改的列表, 解析不了时为空
     */
    public static List<HeadlineBean> getList(String str) {
        // On a parse exception, a null input or a JSON null, the result stays null and is replaced
        // with an empty ArrayList.
        List<HeadlineBean> list = null;
        try {
            Type type = new TypeToken<ArrayList<HeadlineBean>>() {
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

    @Override
    public int compareTo(@NonNull HeadlineBean o) {
        // A null time_update is treated as the empty string, which sorts after every non-empty
        // value.
        String mine = time_update == null ? "" : time_update;
        String other = o.time_update == null ? "" : o.time_update;
        // The argument order is reversed so the larger string comes first: given "200" and "150",
        // "200" sorts first; because the comparison is lexical, "99" sorts before "100", so only
        // values of equal length sort in time order.
        return other.compareTo(mine);
    }

    public String getId() {
        return id;
    }

    public String getPic_url() {
        return pic_url;
    }

    public String getApp_name() {
        return app_name;
    }

    public String getAppid() {
        return appid;
    }

    public String getTitle() {
        return title;
    }

    public String getAdmin_sign() {
        return admin_sign;
    }

    public String getTime_update() {
        return time_update;
    }

    public String getIcon() {
        return icon;
    }

    public String getType() {
        return type;
    }

    /**
     * The only setter; it lets callers relabel an item's type after parsing.
     */
    public void setType(String type) {
        this.type = type;
    }

    public String getCover_url() {
        return cover_url;
    }

    public String getNick() {
        return nick;
    }
}
