/*
 * Lazily creates one fragment per tab position, 0 to 4, and caches it in a static map so later
 * calls return the same instance.
 */
package com.ixnebex.lyc.jufeng.game.activity.fragment;

import android.support.v4.app.Fragment;

import com.ixnebex.lyc.app.main.MainWebFragment;
import com.ixnebex.lyc.jufeng.game.activity.ConfrontationFragment;

import java.util.HashMap;
import java.util.Map;

public class FragmentFactory {

    /**
     * Static, so cached fragments are shared by all callers for as long as the class is loaded.
     */
    static Map<Integer, Fragment> fragmentMap = new HashMap<>();

    public static Fragment get(int position) {
        Fragment fragment = fragmentMap.get(position);
        // A position outside 0–4 leaves fragment null; that null is stored and returned, and each
        // such call goes through the switch again.
        if (fragment == null) {
            switch (position) {
                case 0:
                    fragment = new PlayGameFragment();
                    break;

                case 1:
                    fragment = new NewsFragment();
                    break;

                case 2:
                    fragment = new ConfrontationFragment();
                    break;

                case 3:
                    fragment=new MainWebFragment();
                    break;

                case 4:
                    fragment = new NewPersonageFragment();
                    break;
            }
            fragmentMap.put(position, fragment);
        }
        return fragment;
    }

    /**
     * Fixed count matching the cases 0–4 in get.
     */
    public static int size() {
        return 5;
    }
}
