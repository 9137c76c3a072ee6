/*
 * Manages a row of twelve month labels as a single-choice selector. findView collects and prepares
 * the labels, select moves the highlight, selectInd reports it, and onClick gives every label one
 * shared listener. findView must run first, because the other methods work on the list it fills.
 */
package com.ixnebex.jufeng.turntablelottery.viewfun;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.TextView;

import com.ixnebex.jufeng.turntablelottery.R;

import java.util.ArrayList;

@SuppressLint("NewApi")
public class TurntableMonth {
    /**
     * Holds month_1 to month_12 in that order, so list index 0 is the first month.
     */
    ArrayList<TextView> mMonths = new ArrayList<>();

    private View.OnClickListener onCListener;


    /**
     * The label highlighted now, so the next select resets only that one back to plain text.
     */
    TextView selectNow;
    int selectInd;
    public void findView(View view){

        TextView views;

        views = view.findViewById(R.id.month_1);
        mMonths.add(views);

        views = view.findViewById(R.id.month_2);
        mMonths.add(views);

        views = view.findViewById(R.id.month_3);
        mMonths.add(views);

        views = view.findViewById(R.id.month_4);
        mMonths.add(views);

        views = view.findViewById(R.id.month_5);
        mMonths.add(views);

        views = view.findViewById(R.id.month_6);
        mMonths.add(views);

        views = view.findViewById(R.id.month_7);
        mMonths.add(views);

        views = view.findViewById(R.id.month_8);
        mMonths.add(views);

        views = view.findViewById(R.id.month_9);
        mMonths.add(views);

        views = view.findViewById(R.id.month_10);
        mMonths.add(views);

        views = view.findViewById(R.id.month_11);
        mMonths.add(views);

        views = view.findViewById(R.id.month_12);
        mMonths.add(views);

        View setother;

        for (int i = 0; i < mMonths.size(); i++) {
            setother = mMonths.get(i);
            setother.setBackground(null);
            // Stores the zero-based index under the month_ key, so a shared click listener can
            // tell which label was tapped.
            setother.setTag(R.id.month_, i);
        }

    }

    public void select(int ind){
        if (selectNow!=null){
            selectNow.setBackground(null);
            selectNow.setTextColor(0xFF16CCF7);
        }


        // Wraps the index, so 13 picks index 1 (month_2); selectInd() later returns this wrapped
        // value.
        selectInd = ind % mMonths.size();
        TextView selectViews = mMonths.get(selectInd);

        selectViews.setBackgroundResource(R.drawable.turntable_73e0fa_2);
        selectViews.setTextColor(0xFFFFFFFF);

        selectNow = selectViews;

    }

    public int selectInd(){
        return selectInd;
    }

    public void onClick(View.OnClickListener onClickListener){
        onCListener = onClickListener;

        for (int i = 0; i < mMonths.size(); i++) {
            View views = mMonths.get(i);
            views.setOnClickListener(onClickListener);
        }
    }

}
