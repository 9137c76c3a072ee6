/*
 * Binds a list of event records to vertical list rows: each row shows a bracketed title with
 * subtitle, a reward line, a time range, a type icon and two pictures, and a tap opens the event's
 * page. The adapter reads the list it was given in place, so getItemCount and onBindViewHolder
 * always see the same list object. MyHolder looks up the row's views once, and each bind only
 * fills them in.
 */
package com.ixnebex.lyc.jufeng.game.activity.fragment.information.event;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.ixnebex.lyc.jufeng.game.R;
import com.ixnebex.lyc.jufeng.game.activity.MainViewAvtivity;

import java.util.List;

class EventVerticalRvAdapter extends RecyclerView.Adapter<EventVerticalRvAdapter.MyHolder> {
    private Context mContext;
    private List<EventRvBean> mBeanList;

    public EventVerticalRvAdapter(Context mContext, List<EventRvBean> beanList) {
        this.mContext = mContext;
        this.mBeanList = beanList;
    }

    @NonNull
    @Override
    public MyHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_event_vertical, parent, false);
        return new MyHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyHolder holder, final int position) {
        // The position indexes the shared list directly, so the list must not change without the
        // adapter being notified, or this call can go out of range.
        final EventRvBean bean = mBeanList.get(position);
        // For example, title "Spring" and subtitle "Login gift" show as 【Spring】Login gift.
        holder.title.setText("【" + bean.getTitle() + "】" + bean.getSubtitle());
        holder.type.setText("活动奖励：" + bean.getDescription());
        holder.time.setText(bean.getRange_time());
        //判断是什么类型
        if (Integer.valueOf(bean.getGid()).intValue() == 0) {
            // A gid of 0 picks icon type 0 and any other number picks type 1; Integer.valueOf
            // throws NumberFormatException if gid is not a decimal integer.
            Glide.with(mContext).load(R.mipmap.icon_event_type_0).into(holder.imgType);
        } else {
            Glide.with(mContext).load(R.mipmap.icon_event_type_1).into(holder.imgType);
        }

        // The same picture URL feeds both image views, each with its own OSS resize query: height
        // 100 for the minor view here and 120 for the main view below.
        Glide.with(mContext).load(bean.getMobile_terminal_recomm_img() +
                "?x-oss-process=image/resize,h_100")
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(holder.imgBg);
        Glide.with(mContext).load(bean.getMobile_terminal_recomm_img() +
                "?x-oss-process=image/resize,h_120")
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(holder.imgMain);

        // The event id is set on the shared object before OpenUrl runs, so it is already in place
        // when the page opens.
        holder.itemView.setOnClickListener(v -> {
            MainViewAvtivity.getmJs().SetActivityId(bean.getId());
            MainViewAvtivity.getmJs().OpenUrl("new_actived.html", "news");
        });
    }

    @Override
    public int getItemCount() {
        return mBeanList.size();
    }

    class MyHolder extends RecyclerView.ViewHolder {

        ImageView imgMain;
        ImageView imgBg;
        ImageView imgType;
        TextView title, time, type;

        MyHolder(View itemView) {
            super(itemView);

            imgMain = itemView.findViewById(R.id.iv_item_event_main);
            imgBg = itemView.findViewById(R.id.iv_item_event_minor);
            imgType = itemView.findViewById(R.id.iv_item_event_type_icon);
            title = itemView.findViewById(R.id.tv_item_event_title);
            time = itemView.findViewById(R.id.tv_item_event_time);
            type = itemView.findViewById(R.id.tv_item_event_type);
        }
    }
}
