/*
 * Holds one news row that Gson parses from a JSON array, with fields matched by key name and kept
 * as strings.
 */
package com.ixnebex.lyc.jufeng.game.activity.fragment.information.news;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 新闻页的一条: time 为秒, tid 为标签类别, source 为来源
 */
public class NewsRvBean {
    private String id, title, image, time, tid, source;

    /**
     * 总是返回列表, 解析不了时为空
     */
    public static List<NewsRvBean> getList(String str) {
        // Falls back to an empty ArrayList when Gson throws or returns null, for example for a
        // null or empty input string, so callers can iterate without checking for null.
        List<NewsRvBean> list = null;
        try {
            Type type = new TypeToken<ArrayList<NewsRvBean>>() {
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

    public String getTitle() {
        return title;
    }

    public String getImage() {
        return image;
    }

    public String getTime() {
        return time;
    }

    public String getTid() {
        return tid;
    }

    public String getSource() {
        return source;
    }
}
