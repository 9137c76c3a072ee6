/*
 * Drives a lottery-wheel highlight over a list of views. Ids come in through setList, findView
 * resolves them and tints them gray, setSrc loads an image into the view at each index, and select
 * tints one cell white. run, fromto and to sleep between steps and post each select to the UI
 * thread, so they must be called off the main thread. end stops run and sets the cell where it
 * lands.
 */
package com.ixnebex.jufeng.turntablelottery.viewfun;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.res.ColorStateList;
import android.os.SystemClock;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.ixnebex.jufeng.routing.RouterList;
import com.ixnebex.jufeng.routing.RouterOpen;
import com.ixnebex.jufeng.turntablelottery.R;
import com.ixnebex.jufeng.turntablelottery.TurntableActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

@SuppressLint("NewApi")
public class TurntableSelectView {

    private List<View> mViews;
    private List<Integer> mList;
    private List<String> mSrcs;

    public ColorStateList grayColor;
    public ColorStateList writeColor;

    private View mSelect;
    private Runnable mEndRun;

    private Random mRandom = new Random();

    public TurntableSelectView() {
        grayColor = ColorStateList.valueOf(0xFF999999);
        writeColor = ColorStateList.valueOf(0xFFFFFFFF);
    }

    public void setList(List<Integer> idList) {
        mList = idList;
    }

    public void setSrc(List<String> stringList) {

        mSrcs = stringList;
        RouterOpen bgViewOpen = RouterList.get().value("data_view_bg_cache_open");

        for (int i = 0; i < stringList.size(); i++) {
            String src = stringList.get(i);
            bgViewOpen.open(src, mViews.get(i), R.mipmap.turntable_9);
        }

    }

    public void findView(View view) {
        mViews = new ArrayList<>();

        for (int i = 0; i < mList.size(); i++) {
            View views = view.findViewById(mList.get(i));
            views.setBackgroundTintList(grayColor);

            mViews.add(views);
        }

    }

    public void select(int ind) {

        if (mViews.size() == 0) {
            return;
        }

        ind = ind % mViews.size();

        if (mSelect != null) {
            mSelect.setBackgroundTintList(grayColor);
            mSelect = null;
        }

        mSelect = mViews.get(ind);
        mSelect.setBackgroundTintList(writeColor);
    }

    public void fromto(final Activity act, int f, int t) {
        DecelerateInterpolator interpolator = new DecelerateInterpolator(4);

        float fromct = (mList.size() - f % mList.size());
        // Adds 2 to 4 full laps, and the start offset makes the last step land on t. With 8 cells,
        // f=10, 3 laps and t=5, limit is 6+24+5=35, and the final select(45) wraps to 5.
        float limit = fromct + ((mRandom.nextInt(3) + 2) * mList.size()) + t;

        for (final int[] i2 = {0}; i2[0] <= limit; i2[0]++) {
            // step delay grows as the decelerating spin approaches its end
            float k = 1 - interpolator.getInterpolation(i2[0] / limit) + i2[0] / limit;

            final int finalI = i2[0];
            act.runOnUiThread(()->select(f+finalI));

            // DecelerateInterpolator(4) gives 1-(1-x)^8, so k is 1 at both ends and about 0.5
            // mid-spin (x=0.5 gives 1-0.996+0.5). Steps take near 50 ms in the middle and 100 ms
            // at the start and finish.
            SystemClock.sleep((long) (100f * k));
        }

    }

    private int RunEnd;
    private volatile boolean isRun;


    public void run(Activity act) {
        isRun = true;

        int i = 1;
        while (isRun) {
            int finalI = ++i;
            act.runOnUiThread(()->select(finalI));
            SystemClock.sleep(100);
        }

        // Starts from the last index shown, so the slowdown continues from the cell that is lit.
        fromto(act, i, RunEnd);

        mEndRun.run();
        mEndRun = null;
    }


    public void end(int select, Runnable endRun) {
        RunEnd = select;
        mEndRun = endRun;

        // Cleared last, so run already sees RunEnd and mEndRun once its loop stops.
        isRun = false;
    }

    public void to(TurntableActivity act, int to) {
        fromto(act,mRandom.nextInt(mList.size()),to);
    }

}
