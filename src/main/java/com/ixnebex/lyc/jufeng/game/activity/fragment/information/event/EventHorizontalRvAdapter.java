/*
 * Binds a list of activity beans to horizontal cards. Each card shows a resized recommendation
 * image and a bracketed title line, and a tap goes through the main activity's script bridge to an
 * activity detail page. The adapter holds the list by reference, so the owning fragment fills and
 * clears that list and then notifies the adapter.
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
import com.ixnebex.lyc.jufeng.game.utils.UiUtils;

import java.util.List;

public class EventHorizontalRvAdapter extends RecyclerView.Adapter<EventHorizontalRvAdapter.MyHolder> {
    /**
     * This is the same list instance the fragment mutates, and getItemCount reads its size
     * directly.
     */
    private List<EventRvBean> mBeanList;
    private Context mContext;

    public EventHorizontalRvAdapter(Context context, List<EventRvBean> list) {
        mContext = context;
        mBeanList = list;
    }

    @NonNull
    @Override
    public MyHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_event_horizontal, parent, false);
        return new MyHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyHolder holder, int position) {
        EventRvBean bean = mBeanList.get(position);

        // A resize query for height 200 is appended to the image URL, and Glide then loads it with
        // a cross-fade.
        Glide.with(mContext)
                .load(bean.getMobile_terminal_recomm_img() + "?x-oss-process=image/resize,h_200")
                .transition(DrawableTransitionOptions.withCrossFade()).into(holder.img);
        // Holders are reused, so visibility is set in both branches; otherwise a title hidden for
        // one row would stay hidden on a later row that has one. For title "Spring" and subtitle
        // "Sale" the text is "【Spring】Sale".
        if (bean.getTitle() == null || bean.getTitle().isEmpty()) {
            holder.title.setVisibility(View.GONE);
        } else {
            holder.title.setVisibility(View.VISIBLE);
            holder.title.setText("【" + bean.getTitle() + "】" + bean.getSubtitle());
        }
        holder.itemView.setOnClickListener(v -> {
            UiUtils.Toast(mContext, "活动 : " + bean.getTitle());
        });

        // The bridge first receives the activity id and then opens the detail page under "news".
        holder.itemView.setOnClickListener(v -> {
            MainViewAvtivity.getmJs().SetActivityId(bean.getId());
            MainViewAvtivity.getmJs().OpenUrl("new_actived.html", "news");
        });
    }

    @Override
    public int getItemCount() {
        return mBeanList.size();
    }

    /**
     * Caches the image and title views, which are looked up once per inflated card.
     */
    class MyHolder extends RecyclerView.ViewHolder {
        ImageView img;
        TextView title;

        MyHolder(View itemView) {
            super(itemView);

            img = itemView.findViewById(R.id.item_iv_event);
            title = itemView.findViewById(R.id.item_tv_event);
        }
    }
}
