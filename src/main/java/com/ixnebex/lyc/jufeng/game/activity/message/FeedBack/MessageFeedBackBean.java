/*
 * Holds one feedback thread that Gson parses from a JSON object, with field names matching the
 * keys and the history of the exchange in a nested list of HistoryData entries.
 */
package com.ixnebex.lyc.jufeng.game.activity.message.FeedBack;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.util.List;

/**
 * 一条反馈的来往 (getHistoryUserFeedBack): 类型, 电话, 其他联系方式, pid 和历次的 描述/回复/图片.
 */
public class MessageFeedBackBean {
    private String type;
    private String phone;
    private String ext_contact;
    private String pid;
    /**
     * Null when the key is missing, so callers must check it before iterating.
     */
    private List<HistoryData> data;

    /**
     * 解析失败时为 null
     */
    public static MessageFeedBackBean arrayFromString(String str) {
        try {
            // Only JsonParseException is caught; this also covers Gson's JsonSyntaxException for
            // malformed text, while a null or empty string returns null without throwing.
            return new Gson().fromJson(str, MessageFeedBackBean.class);
        } catch (JsonParseException e) {
            return null;
        }
    }

    public String getType() {
        return type;
    }

    public String getPhone() {
        return phone;
    }

    public String getExt_contact() {
        return ext_contact;
    }

    public String getPid() {
        return pid;
    }

    public List<HistoryData> getData() {
        return data;
    }

    /**
     * One entry of the exchange, holding the values from the dateline, desc, reply and pic keys; a
     * field is null when its key is absent.
     */
    public static class HistoryData {
        private String dateline;
        private String desc;
        private String reply;
        private String[] pic;

        public String getDateline() {
            return dateline;
        }

        public String getDesc() {
            return desc;
        }

        public String getReply() {
            return reply;
        }

        public String[] getPic() {
            return pic;
        }
    }
}
