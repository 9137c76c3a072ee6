/*
 * Lays out the footprint list as a header row, one row per entry and a closing spacer. With no
 * entries it shows the header and an empty-state row instead. Entry rows map to mBeans with an
 * offset of one for the header. Month sections come from comparing each entry's month with its
 * neighbours. A row opens a section when its month differs from the previous entry's month. It
 * closes one when the next entry's month differs or when it is the last entry.
 */
package com.ixnebex.jufeng.smallfeatures.footprint.recyec;

import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.ixnebex.jufeng.smallfeatures.R;
import com.ixnebex.jufeng.smallfeatures.footprint.data.FootprintBean;
import com.ixnebex.jufeng.smallfeatures.holder.NoDataHolder;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

//足迹列表适配器
public class FootprintAdapter extends RecyclerView.Adapter {


    private static final int TYPE_ITEM = 1;
    private static final int TYPE_TITLE =2;
    private static final int TYPE_BOTTOM = 3;
    private static final int TYPE_NOTDATA = 4;

    /**
     * Kept by reference, so changes made to this list elsewhere appear after the adapter is
     * notified.
     */
    private final List<FootprintBean> mBeans;
    private final SimpleDateFormat mDateFormat;

    public FootprintAdapter(List<FootprintBean> beans) {
        mBeans = beans;
        // "MM" gives a two-digit month that getMonth parses back into a number.
        mDateFormat = new SimpleDateFormat("MM");
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // Any other type returns null.
        return TYPE_ITEM == viewType ? new FootPrintHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.fooprint_item,parent,false)) :
                (TYPE_BOTTOM == viewType ? new FootPrintBottomHolder(parent) :
                  TYPE_NOTDATA == viewType ? new NoDataHolder(parent):
                          (TYPE_TITLE == viewType ?  new FootPrintTitleHolder(parent) : null ));

    }
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        //绑定
        if (holder instanceof FootPrintHolder)
        {
            // Position 0 is the header, so entry indexes run one behind adapter positions.
            int now = position - 1;
            FootPrintHolder footPrintHolder = (FootPrintHolder) holder;
            FootprintBean data = mBeans.get(now);
            footPrintHolder.setData(data);

            //判断是否为第一个
            Integer month_time = getMonth(now);
            // The first entry always opens a section with a title and gets the first-entry dot.
            if (now == 0)
            {
                footPrintHolder.top(true);
                footPrintHolder.setTitle(month_time);
                footPrintHolder.isFirtst(true);
            }
            else
            {
                footPrintHolder.isFirtst(false);
                int pastmonth_time = getMonth(now - 1);
                // month_time is unboxed here, so the months are compared by value.
                if (pastmonth_time == month_time)
                {
                    footPrintHolder.top(false);
                }
                else
                {
                    footPrintHolder.top(true);
                    footPrintHolder.setTitle(month_time);
                }
            }


            //判断下边
            if (now >= mBeans.size()-1)
            {
                // The last entry always closes its section.
                footPrintHolder.bottom(true);
            }
            else
            {
                // For example, entries dated Sep, Sep, Aug: the first Sep row keeps its bottom
                // line, the second Sep row hides it, and the Aug row opens a new title.
                int nowmonth_time = getMonth(now + 1);
                if (nowmonth_time == month_time)
                {
                    footPrintHolder.bottom(false);
                }
                else
                {
                    footPrintHolder.bottom(true);
                }
            }


        }
        //如果没有 数据，那么就是显示 动画
        else if (holder instanceof NoDataHolder)
        {
            NoDataHolder holder1 = (NoDataHolder) holder;
            // The placeholder text is shown first and replaced by the no-data text 2000 ms later.
            // The delayed swap is posted to the looper of the binding thread.
            holder1.reSize();

            holder1.setText(R.string.stirng_null);
            new Handler().postDelayed(() -> holder1.setText(R.string.footprint_no_data),2000);

        }
        else if (holder instanceof FootPrintTitleHolder)
        {
            FootPrintTitleHolder holder1 = (FootPrintTitleHolder) holder;
            holder1.setData();
        }

    }

    @Override
    public int getItemViewType(int position) {
        //第一个是标题
        //没有数据时显示空提示
        //最后一个是底部，其余为条目
        return position == 0 ? TYPE_TITLE : (mBeans.size()==0 ? TYPE_NOTDATA : ((position == getItemCount() - 1) ? TYPE_BOTTOM : TYPE_ITEM));
    }
    /**
     * 获取当前 的月份
     * @param postion
     * @return
     */
    @NonNull
    private Integer getMonth(int postion)
    {
        // The month is taken from the entry's first dateline: a timestamp in September formats as
        // "09", which parses to 9.
        return Integer.valueOf(mDateFormat.format(new Date(Long.valueOf(mBeans.get(postion).getFirstdateline()))));
    }

    @Override
    public int getItemCount() {

        // Three entries give 5 rows: header at 0, entries at 1 to 3, and the spacer at 4. An empty
        // list gives 2: the header and the empty-state row.
        return mBeans.size() == 0 ? 2 : mBeans.size()+2;
    }
}
