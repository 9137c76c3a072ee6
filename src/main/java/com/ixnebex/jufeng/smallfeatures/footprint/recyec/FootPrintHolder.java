/*
 * Binds one footprint entry to a timeline row showing its start date and time, end time, game
 * icon, game name and achievement tag. The adapter calls setData and then top, bottom, isFirtst
 * and setTitle to mark whether the row opens a month section, closes one, or is the first entry.
 * When the entry has more than one achievement, clicking the tag area opens a popup listing them.
 * The tag stays in its selected look until that popup is dismissed. tagSelect switches between the
 * selected and unselected looks, and both setData and onClick use it.
 */
package com.ixnebex.jufeng.smallfeatures.footprint.recyec;

import android.support.v7.widget.ListPopupWindow;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ixnebex.jufeng.smallfeatures.LessView;
import com.ixnebex.jufeng.smallfeatures.R;
import com.ixnebex.jufeng.smallfeatures.data.SmallFeaturesString;
import com.ixnebex.jufeng.smallfeatures.footprint.data.FootprintBean;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

class FootPrintHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    private View mBottom;//底虚线
    private View mTop;//顶虚线
    private TextView mMonth;//月
    private TextView mMonthEn;//英文月
    private TextView mDay;//天
    private TextView mTime;//时间
    private  TextView mLastTime;//退出时间
    private ImageView mIcon;//游戏图标
    private TextView mName;//游戏名
    private TextView mTag;//成就标签
    private LessView mTagNext;//成就下拉
    private  View mTitle;//标题 布局
    private final View mTag_;//成就布局
    private final View mIndicator;//指示

    /**
     * Set by setData and read by onClick, so a row must be bound before its tag is clicked.
     */
    private FootprintBean mBean;//数据
    private final SimpleDateFormat mDayFormat;
    private final SimpleDateFormat mTimeFormat;
    /**
     * Indexed by month number minus one; setTitle uses it.
     */
    private static final String[] MONTHS = new String[]{"Jan","Feb","Mar","Apr","May","Jun","Jul","Aug","Sep","Oct","Nov","Dec",};


    public FootPrintHolder(View itemView) {
        super(itemView);
        mBottom = itemView.findViewById(R.id.item_bottom);
        mTop = itemView.findViewById(R.id.item_top);
        mMonth = itemView.findViewById(R.id.item_month);
        mMonthEn = itemView.findViewById(R.id.item_month_en);
        mDay = itemView.findViewById(R.id.item_day);
        mTime = itemView.findViewById(R.id.item_time);
        mLastTime = itemView.findViewById(R.id.item_last_time);
        mIcon = itemView.findViewById(R.id.item_icon);
        mName = itemView.findViewById(R.id.item_name);
        mTag = itemView.findViewById(R.id.item_tag);
        mTagNext = itemView.findViewById(R.id.item_tag_next);
        mTitle = itemView.findViewById(R.id.item_title);
        mTag_ = itemView.findViewById(R.id.item_tag_);
        mIndicator = itemView.findViewById(R.id.item_indicator);

        mDayFormat = new SimpleDateFormat("MM-dd");
        mTimeFormat = new SimpleDateFormat("HH:mm");

        // Only the tag area reacts to clicks, not the whole row.
        mTag_.setOnClickListener(this);
    }



    /**
     * 顶部选项
     * @param is
     */
    public void top(boolean is)
    {
        // True marks the row as the start of a month section: the top dashed line is hidden and
        // the month title block is shown.
        if (is)
        {
            mTop.setVisibility(View.GONE);
            mTitle.setVisibility(View.VISIBLE);
        }
        else
        {
            mTop.setVisibility(View.VISIBLE);
            mTitle.setVisibility(View.GONE);
        }
    }

    /**
     * 是否为底
     * @param is
     */
    public void bottom(boolean is)
    {
        // True hides the dashed line below the row, so the connector stops at the last row of a
        // month or of the list.
        if (is)
        {
           mBottom.setVisibility(View.GONE);
        }
        else
        {
            mBottom.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 是否为第一个
     */
    public void isFirtst(boolean is)
    {
        // The first entry's indicator gets a different dot drawable from every later entry.
        if (is)
        {
            mIndicator.setBackgroundResource(R.drawable.dot_6bbd03);
        }
        else
        {
            mIndicator.setBackgroundResource(R.drawable.dot_999);
        }
    }


    /**
     * 设置标题
     */
    public void setTitle(int title)
    {
        //9/ 设置
        mMonth.setText(String.format("%2d/",title));
        //设置 en
        if (title >0 && title <= MONTHS.length)
        {
            // Only 1 to 12 map to a name; for example, 9 gives MONTHS[8], "Sep". Any other value
            // leaves the English month text unchanged.
            mMonthEn.setText(MONTHS[title-1]);
        }
    }


    /**
     * A null bean stores null and leaves every view as it was last bound.
     */
    public void setData(FootprintBean data)
    {
        mBean = data;

        if (mBean!=null)
        {
            //设置时间
            Date data_now = new Date(Long.valueOf(mBean.getFirstdateline()));
            // Datelines are strings read as epoch milliseconds by Long.valueOf, which throws
            // NumberFormatException on a non-numeric value. The start time is shown as "MM-dd" and
            // "HH:mm".
            mDay.setText(mDayFormat.format(data_now));
            mTime.setText(mTimeFormat.format(data_now));
            mLastTime.setText(mTimeFormat.format(new Date(Long.valueOf(mBean.getLastdateline()))));
            // The end time is hidden when the first and last dateline strings are equal.
            if (mBean.getLastdateline().equals(mBean.getFirstdateline()))
            {
                mLastTime.setVisibility(View.GONE);
            }
            else
            {
                mLastTime.setVisibility(View.VISIBLE);
            }

            //app 图标
            Glide.with(itemView.getContext())
                    .load(mBean.getIcon())
                    .into(mIcon);

            //app 名字
            mName.setText(mBean.getGame());

            // The list must be non-null. Exactly one entry is shown directly; any other size,
            // including zero, falls to the generic branch.
            List<String> achievement = mBean.getAchievement();

            //成就
            if ( achievement.size() == 1)
            {
                mTagNext.setVisibility(View.GONE);

                String tag = achievement.get(0);

                // An entry equal to SmallFeaturesString.ACHIEVEMENT_NULL is drawn in the selected
                // style, so it looks different from a real achievement.
                if (SmallFeaturesString.ACHIEVEMENT_NULL.equals(tag))
                {
                    tagSelect(true);
                }
                else
                {
                    tagSelect(false);
                }

                mTag.setText(tag);
            }
            else
            {
                // The drop-down arrow and the generic label appear for zero or several
                // achievements, but onClick only opens a popup for more than one.
                mTagNext.setVisibility(View.VISIBLE);
                tagSelect(false);
                mTag.setText("成就");
            }


        }
    }

    @Override
    public void onClick(View v) {
        //点击
        List<String> achievement = mBean.getAchievement();
        // With one or no achievement, a click does nothing.
        if (achievement.size() > 1)
        {
            //show
            tagSelect(true);

            // A new popup is built on every click, filled from the bean's current achievement
            // list.
            ListPopupWindow listPopupWindow = new ListPopupWindow(itemView.getContext(), null, R.style.footprintTheme,R.style.popupwindosStyle);
            ArrayAdapter<String> adapter = new ArrayAdapter<>(itemView.getContext(), R.layout.popupwindow_array,R.id.text);
            adapter.addAll(mBean.getAchievement());
            listPopupWindow.setAdapter(adapter);//添加适配器的数据
            // Dismissing the popup returns the tag to its unselected look.
            listPopupWindow.setOnDismissListener(() -> tagSelect(false));//监听没有
            listPopupWindow.setAnchorView(v);//基于哪个控件顯示
            listPopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);//大小
            listPopupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
            listPopupWindow.show();


        }
    }

    /**
     * True gives the selected look: the arrow rotated 90 degrees and the colours swapped. False
     * rotates it to -90 degrees. invalidate makes the arrow redraw after its colour changes.
     */
    private void tagSelect(boolean b)
    {
        if (b)
        {
            mTag_.setBackgroundResource(R.drawable._5da304_fff_1_3);
            mTag.setTextColor(0xff6bbd03);
            mTagNext.setRotation(90);
            mTagNext.setColor(0xff6bbd03);
            mTagNext.setBackgroundColor(0xffffffff);
            mTagNext.invalidate();
        }
        else
        {
            mTag_.setBackgroundResource(R.drawable._5da304_6bbd03_1_3);
            mTagNext.setRotation(-90);
            mTagNext.setColor(0xffffffff);
            mTag.setTextColor(0xffffffff);
            mTagNext.setBackgroundColor(0xff6bbd03);
            mTagNext.invalidate();
        }
    }

}
