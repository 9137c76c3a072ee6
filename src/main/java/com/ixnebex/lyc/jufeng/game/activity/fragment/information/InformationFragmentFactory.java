/*
 * Lazily builds and caches one instance of each of four information tabs, in the fixed order
 * headline, video, news and event, so a tab position is also a list index. It also keeps a
 * per-position flag recording whether the back-to-top button should show for that tab.
 */
package com.ixnebex.lyc.jufeng.game.activity.fragment.information;

import com.ixnebex.lyc.jufeng.game.activity.fragment.information.event.EventInformationFragment;
import com.ixnebex.lyc.jufeng.game.activity.fragment.information.headline.HeadlineInformationFragment;
import com.ixnebex.lyc.jufeng.game.activity.fragment.information.news.NewsInformationFragment;
import com.ixnebex.lyc.jufeng.game.activity.fragment.information.video.VideoInformationFragment;

import java.util.ArrayList;
import java.util.List;

public class InformationFragmentFactory {
    /**
     * Shared by all callers; init() replaces it wholesale, which discards any earlier fragment
     * instances.
     */
    private static List<InformationBaseFragment> fragmentList;
    private static final int SIZE = 4;
    private static final boolean isShowToTop[] = new boolean[SIZE];

    public static List init() {
        fragmentList = new ArrayList<>();
        fragmentList.add(new HeadlineInformationFragment());
        fragmentList.add(new VideoInformationFragment());
        fragmentList.add(new NewsInformationFragment());
        fragmentList.add(new EventInformationFragment());
        return fragmentList;
    }

    public static synchronized InformationBaseFragment get(int position) {
        // The list is rebuilt when it has never been built or when its size differs from SIZE.
        if (fragmentList == null || fragmentList.size() != SIZE) {
            init();
        }

        // Out-of-range positions such as 4 or -1 return null instead of throwing.
        if (position < 0 || position > (SIZE - 1)) {
            return null;
        }
        return fragmentList.get(position);
    }

    public static int size() {
        return SIZE;
    }

    public static void setShowToTop(int index, boolean show) {
        // The index must be 0 to 3, the same range as get(); EventInformationFragment writes index
        // 3, which is its position in init().
        isShowToTop[index] = show;
    }

    public static boolean isShowToTop(int index) {
        return isShowToTop[index];
    }
}
