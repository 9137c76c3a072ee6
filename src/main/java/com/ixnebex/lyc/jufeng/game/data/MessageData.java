/*
 * Gson model of one user message. arrayFromString parses one page into a list and returns an empty
 * list on a parse failure or empty input, so callers can append without null checks. new is a Java
 * keyword, so that JSON key maps to newX through SerializedName. open is transient, so Gson
 * neither reads nor writes it, and it starts false for each parsed item.
 */
package com.ixnebex.lyc.jufeng.game.data;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

/**
 * 一条用户消息 (GetUserMessage 的一页是这些的数组). new 为 "1" 是未读; status_code: -1 可以评价,
 * 0 不能评价, 1 已赞, 2 已踩 (反馈的回复, fb_id 是那条反馈). open 只是列表里展开与否.
 */
public class MessageData {
    private String id;
    private String typeMsg;
    private String note;
    private String dateline;
    @SerializedName("new")
    private String newX;
    /**
     * Defaults to 0 when the key is missing.
     */
    private int status_code;
    private int fb_id;
    private transient boolean open;

    /**
     * 解析失败或为空时是空表
     */
    public static ArrayList<MessageData> arrayFromString(String str) {
        try {
            ArrayList<MessageData> list = new Gson().fromJson(str, new TypeToken<ArrayList<MessageData>>() {
            }.getType());
            // fromJson returns null for empty input, which becomes an empty list here.
            return list == null ? new ArrayList<>() : list;
        } catch (JsonParseException e) {
            return new ArrayList<>();
        }
    }

    public String getId() {
        return id;
    }

    public String getTypeMsg() {
        return typeMsg;
    }

    public String getNote() {
        return note;
    }

    public String getDateline() {
        return dateline;
    }

    public String getNewX() {
        return newX;
    }

    public void setNewX(String newX) {
        this.newX = newX;
    }

    public int getStatus_code() {
        return status_code;
    }

    public void setStatus_code(int status_code) {
        this.status_code = status_code;
    }

    public int getFb_id() {
        return fb_id;
    }

    public boolean isOpen() {
        return open;
    }

    public void setOpen(boolean open) {
        this.open = open;
    }
}
