/*
 * Fills a list view with headline entries, using a tall layout at every fifth position after the
 * first and a medium layout everywhere else. Binding branches on whether the entry is a video.
 * Video entries show their cover and nickname and open the video details page when tapped; other
 * entries show their picture and admin sign and open a news page. Rows without a picture are
 * reshaped: large rows get padding and a solid background, and medium rows shrink to 60dp. Each
 * holder records its inflated height so a reused medium row can be restored.
 */
package com.ixnebex.lyc.jufeng.game.activity.fragment.information.headline;

import android.content.Context;
import android.graphics.Color;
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

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

/**
 * Holds the caller's list by reference, so the caller must call a notify method after changing it.
 */
class HeadlineRvAdapter extends RecyclerView.Adapter<HeadlineRvAdapter.MyHolder> {

    private Context mContext;
    private List<HeadlineBean> mBeanList;


    public HeadlineRvAdapter(Context context, List<HeadlineBean> beanList) {
        mContext = context;
        mBeanList = beanList;
    }


    @NonNull
    @Override
    public MyHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int type) {
        View view = null;
        // The type values come from getItemViewType, which returns only 0 or 1.
        if (type == 0) {
            view = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.item_headline_large, viewGroup, false);
        } else if (type == 1) {
            view = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.item_headline_middle, viewGroup, false);
        }
        return new MyHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyHolder myHolder, final int i) {
        final HeadlineBean bean = mBeanList.get(i);
        String imageUrl;
        // Comparing with the literal first means a null type falls into the non-video branch
        // instead of throwing.
        if ("video".equals(bean.getType())) {
            imageUrl = bean.getCover_url();
            SimpleDateFormat format = new SimpleDateFormat("MM-dd", Locale.getDefault());
            myHolder.video.setVisibility(View.VISIBLE);
            myHolder.name.setText(bean.getNick());
            // The video id is set before the page is opened, so the details page can read it.
            myHolder.itemView.setOnClickListener(v -> {
                MainViewAvtivity.getmJs().SetVideoID(bean.getId());
                MainViewAvtivity.getmJs().OpenUrl("video_details.html", "3");
            });

        } else {
            imageUrl = bean.getPic_url();
            myHolder.video.setVisibility(View.GONE);
            myHolder.name.setText(bean.getAdmin_sign());
            // The id, source and var are set before the page is opened. Source and var are always
            // "mobile" for headline items.
            myHolder.itemView.setOnClickListener(v -> {
                MainViewAvtivity.getmJs().SetNewsId(bean.getId());
                MainViewAvtivity.getmJs().SetSource("mobile");
                MainViewAvtivity.getmJs().SetVar("mobile");
                MainViewAvtivity.getmJs().OpenUrl("news.html?type=2", "news");
            });
        }
        // Holders are reused, so each branch resets every property the other branch may have
        // changed.
        if (getItemViewType(i) == 0) {
            if (imageUrl == null || imageUrl.isEmpty()) {
                myHolder.image.setVisibility(View.GONE);
                myHolder.itemView.setPadding(UiUtils.dp2px(10), UiUtils.dp2px(4), UiUtils.dp2px(10), UiUtils.dp2px(4));
                myHolder.itemView.setBackgroundResource(R.drawable.bg_fafafa_7_solid);
            } else {
                // This undoes the padding and background that a previous image-less bind may have
                // left on this reused holder.
                myHolder.itemView.setBackgroundColor(Color.TRANSPARENT);
                myHolder.itemView.setPadding(0, 0, 0, 0);
                myHolder.image.setVisibility(View.VISIBLE);
                Glide.with(mContext).load(imageUrl + "?x-oss-process=image/resize,h_300")
                        .transition(DrawableTransitionOptions.withCrossFade())
                        .into(myHolder.image);
            }
        } else {
            if (imageUrl == null || imageUrl.isEmpty()) {
                // With no picture, a medium row shrinks to a fixed 60dp, its title is limited to
                // one line, and a placeholder drawable fills the background image.
                ViewGroup.LayoutParams layoutParams = myHolder.itemView.getLayoutParams();
                layoutParams.height = UiUtils.dp2px(60);
                myHolder.itemView.setLayoutParams(layoutParams);
                myHolder.title.setMaxLines(1);
                myHolder.video.setVisibility(View.GONE);
                myHolder.image.setVisibility(View.GONE);
                Glide.with(mContext).load(R.drawable.progress_horizontal)
                        .transition(DrawableTransitionOptions.withCrossFade())
                        .into(myHolder.bgImage);
            } else {
                // The height saved when the holder was created is restored, because the same view
                // may have been shrunk to 60dp earlier.
                myHolder.title.setMaxLines(2);
                ViewGroup.LayoutParams layoutParams = myHolder.itemView.getLayoutParams();
                layoutParams.height = myHolder.defaultHeight;
                myHolder.itemView.setLayoutParams(layoutParams);
                myHolder.image.setVisibility(View.VISIBLE);
                // The same picture is requested twice, at height 120 for the foreground image and
                // at height 100 for the background image.
                Glide.with(mContext).load(imageUrl + "?x-oss-process=image/resize,h_120")
                        .transition(DrawableTransitionOptions.withCrossFade())
                        .into(myHolder.image);
                Glide.with(mContext).load(imageUrl + "?x-oss-process=image/resize,h_100")
                        .transition(DrawableTransitionOptions.withCrossFade())
                        .into(myHolder.bgImage);
            }
        }

        // The avatar and title are set for every row, whatever its type or picture.
        Glide.with(mContext)
                .load(bean.getIcon())
                .into(myHolder.head);
        myHolder.title.setText(bean.getTitle());

    }

    /**
     * Position 0 and every position that is not a multiple of 5 use the medium layout (1). So 0, 1
     * and 4 give 1, while 5 and 10 give the large layout (0).
     */
    @Override
    public int getItemViewType(int position) {
        if (position == 0 || position % 5 != 0)
            return 1;
        else return 0;
    }

    @Override
    public int getItemCount() {
        return mBeanList.size();
    }


    class MyHolder extends RecyclerView.ViewHolder {
        ImageView bgImage;
        TextView title;
        ImageView head;
        TextView name;
        TextView time;
        ImageView image;
        ImageView video;
        int defaultHeight;

        MyHolder(@NonNull View itemView) {
            super(itemView);
            bgImage = itemView.findViewById(R.id.item_bg);
            title = itemView.findViewById(R.id.item_title);
            image = itemView.findViewById(R.id.item_image);
            head = itemView.findViewById(R.id.item_head);
            name = itemView.findViewById(R.id.item_name);
            time = itemView.findViewById(R.id.item_time);
            video = itemView.findViewById(R.id.item_video);
            // The height is read from the layout params set during inflation against the parent,
            // before any bind changes them.
            defaultHeight = itemView.getLayoutParams().height;
        }
    }
}
