/*
 * Creates the play tab's pages on first request and caches them in a static map, so later calls
 * for the same position return the same fragment; the titles and the page count come from the same
 * array.
 */
package com.ixnebex.lyc.jufeng.game.activity.fragment.play;

import android.support.v4.app.Fragment;

import com.ixnebex.lyc.jufeng.game.activity.fragment.play.classify.ClassifyFragment;

import java.util.HashMap;
import java.util.Map;

/**
 * "玩" 标签里的页: 0 推荐, 1 分类, 2 开服; 每页一个实例
 */
public class PlayFragmentFactory {

    private static final String[] titles = {"推荐", "分类", "开服"};
    /**
     * Static, so the cached fragments outlive any single host screen.
     */
    static Map<Integer, Fragment> fragmentMap = new HashMap<>();

    public static Fragment get(int position) {
        Fragment fragment = fragmentMap.get(position);
        if (fragment == null) {
            switch (position) {
                case 0:
                    fragment = new PlayRecFragment();
                    break;
                case 1:
                    fragment = new ClassifyFragment();
                    break;
                case 2:
                    fragment = new OpenServiceFragment();
                    break;
            }
            fragmentMap.put(position, fragment);
        }
        return fragment;
    }

    public static CharSequence getTitle(int position) {
        // There is no bounds check: a position outside the titles array throws
        // ArrayIndexOutOfBoundsException.
        return titles[position];
    }

    public static int size() {
        return titles.length;
    }
}
