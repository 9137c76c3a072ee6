/*
 * Gson model of the bind and unbind account reply; objectFromData returns null on any parse error
 * and on empty input, so callers must check before calling getCode.
 */
package com.ixnebex.lyc.jufeng.game.data;

import com.google.gson.Gson;

/**
 * 第三方帐号绑定/解绑 (sign=bindaccount / unbindaccount) 的应答: {code, msg, data:{mystr}}.
 */
public class BindUser {
    /**
     * Stays 0 when the reply has no code key.
     */
    private int code;
    private String msg = "";
    private DataBean data = new DataBean();

    /**
     * 解析不了时为 null
     */
    public static BindUser objectFromData(String str) {
        try {
            return new Gson().fromJson(str, BindUser.class);
        } catch (Exception e) {
            return null;
        }
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String mystr = "";

        public String getMystr() {
            return mystr;
        }
    }
}
