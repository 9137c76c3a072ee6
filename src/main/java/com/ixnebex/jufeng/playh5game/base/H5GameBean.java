/*
 * Parses an h5game_info answer with Gson into a code and a list of game items, keeping the bean
 * only when the code is 1.
 */
package com.ixnebex.jufeng.playh5game.base;

import com.google.gson.Gson;

import java.util.List;

/**
 * H5 游戏信息 (sign=h5game_info 的应答)
 */
public class H5GameBean {

    private int code;
    private List<ItemsBean> items;

    /**
     * 应答不是成功 (code 1) 的游戏信息时为 null
     */
    public static H5GameBean objectFromData(String str) {
        try {
            H5GameBean bean = new Gson().fromJson(str, H5GameBean.class);
            // A code of 0, empty or null text, and bad JSON all give null, so callers must test
            // for null.
            return bean != null && bean.code == 1 ? bean : null;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * May be null or empty; H5GameFun treats both cases as portrait.
     */
    public List<ItemsBean> getItems() {
        return items;
    }

    public static class ItemsBean {
        private String name;
        private String iconUrl;
        private String description;
        /**
         * "1" 竖屏, 其他横屏
         */
        private String direction_screen;

        public String getName() {
            return name;
        }

        public String getIconUrl() {
            return iconUrl;
        }

        public String getDescription() {
            return description;
        }

        public String getDirection_screen() {
            return direction_screen;
        }
    }
}
