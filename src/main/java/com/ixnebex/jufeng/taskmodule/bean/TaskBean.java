/*
 * Gson model for one task_getall entry, with its reward list. arrayFromString never returns null.
 */
package com.ixnebex.jufeng.taskmodule.bean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * 一个任务 (sign=task_getall 的一项)
 */
public class TaskBean {

    private String id;
    /**
     * 1 可领取, 2 已完成, 其他未完成
     */
    private int done;
    private String title;
    private String detail;
    private List<RewardBean> reward;

    /**
     * 空的或不是任务列表的文字得到空列表
     */
    public static List<TaskBean> arrayFromString(String str) {
        try {
            List<TaskBean> list = new Gson().fromJson(str, new TypeToken<List<TaskBean>>() {
            }.getType());
            // Gson gives null for empty text; both that case and a parse error become an empty
            // list.
            return list == null ? new ArrayList<>() : list;
        } catch (Exception e) {
            return new ArrayList<>();
        }
    }

    public String getId() {
        return id;
    }

    public int getDone() {
        return done;
    }

    public void setDone(int done) {
        // Changes only this local copy; nothing is sent to the server.
        this.done = done;
    }

    public String getTitle() {
        return title;
    }

    public String getDetail() {
        return detail;
    }

    public List<RewardBean> getReward() {
        // A missing reward gives a fresh empty list on each call, so anything added to it is not
        // kept.
        return reward == null ? new ArrayList<>() : reward;
    }

    public static class RewardBean {
        /**
         * "POINT" 积分
         */
        private String name;
        private String value;

        public String getName() {
            return name;
        }

        public String getValue() {
            return value;
        }
    }
}
