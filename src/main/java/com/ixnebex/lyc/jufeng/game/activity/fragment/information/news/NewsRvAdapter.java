/*
 * Binds news entries to two row layouts: a large picture card and a small row with thumbnail and
 * date. A row is large only at every sixth position, and only if its entry has an image. Images
 * are loaded only while the hosting activity is still alive. Some titles get an inline tag icon,
 * chosen by tid, which Html.fromHtml resolves through an image getter that sizes it for the holder
 * kind. Tapping a row stores the entry's id and source through MainViewAvtivity.getmJs() and opens
 * the news page.
 */
package com.ixnebex.lyc.jufeng.game.activity.fragment.information.news;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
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
import com.ixnebex.lyc.jufeng.game.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

class NewsRvAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    private List<NewsRvBean> mBeanList;

    /**
     * These values only need to differ from each other. getItemViewType returns one of them and
     * onCreateViewHolder compares against them.
     */
    private final static int TYPE_LARGE = 20;
    private final static int TYPE_SMALL = 65;

    public NewsRvAdapter(Context context, List<NewsRvBean> beanList) {
        mContext = context;
        mBeanList = beanList;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {

        // getItemViewType returns only the two known types, so one branch always assigns the
        // holder.
        RecyclerView.ViewHolder holder = null;
        View view;
        if (i == TYPE_LARGE) {
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_news_large, viewGroup, false);
            holder = new LargeHolder(view);
        } else if (i == TYPE_SMALL) {
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_news_small, viewGroup, false);
            holder = new SmallHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder_, int i) {
        TextView title = null;
        NewsRvBean bean = mBeanList.get(i);
        if (holder_ instanceof LargeHolder) {
            LargeHolder holder = (LargeHolder) holder_;
            // The context is cast to Activity, so this adapter must be built with an Activity
            // context.
            if (!Utils.isDestroy((Activity) mContext)) {
                Glide.with(mContext).load(bean.getImage()+"?x-oss-process=image/resize,h_300")
                        .transition(DrawableTransitionOptions.withCrossFade())
                        .into(holder.img);
            }
            holder.title.setText(bean.getTitle());
            title = holder.title;
            // The background view appears only on the first row, and it is hidden again when the
            // holder is reused elsewhere.
            if (i==0) holder.itemView.findViewById(R.id.item_bg).setVisibility(View.VISIBLE);
            else holder.itemView.findViewById(R.id.item_bg).setVisibility(View.GONE);
        } else if (holder_ instanceof SmallHolder) {
            SmallHolder holder = (SmallHolder) holder_;

            // With no image, the thumbnail is hidden, a placeholder fills the background, and the
            // title is set to 14.5 scaled pixels.
            if (bean.getImage()  == null|| bean.getImage().isEmpty()) {
                holder.img.setVisibility(View.GONE);
                if (!Utils.isDestroy((Activity) mContext)) {
                    Glide.with(mContext).load(R.drawable.progress_horizontal)
                            .transition(DrawableTransitionOptions.withCrossFade())
                            .into(holder.imgBg);
                }
                holder.title.setTextSize(14.5F);
            } else {
                holder.img.setVisibility(View.VISIBLE);
                // The size captured at creation is reapplied in pixels, because this reused holder
                // may carry 14.5 from an image-less entry.
                holder.title.setTextSize(TypedValue.COMPLEX_UNIT_PX, holder.defaultTitleSize);
                if (!Utils.isDestroy((Activity) mContext)) {
                    Glide.with(mContext).load(bean.getImage()+"?x-oss-process=image/resize,h_120")
                            .transition(DrawableTransitionOptions.withCrossFade())
                            .into(holder.img);
                }
                if (!Utils.isDestroy((Activity) mContext)) {
                    Glide.with(mContext).load(bean.getImage()+"?x-oss-process=image/resize,h_100")
                            .transition(DrawableTransitionOptions.withCrossFade())
                            .into(holder.imgBg);
                }
            }
            SimpleDateFormat format = new SimpleDateFormat("MM-dd", Locale.getDefault());
            // The time is in seconds, and appending "000" to its text turns it into milliseconds:
            // "1700000000" becomes 1700000000000. It is then shown as month and day, and
            // non-numeric text throws NumberFormatException.
            holder.time.setText(format.format(Long.parseLong(bean.getTime() + "000")));
            title = holder.title;
        }
        // title stays null only if the holder is neither kind, and entries without a tid keep the
        // plain text set above.
        if (title != null && bean.getTid() != null) {
            String str = bean.getTitle();
            // tag icon placed before the title, given by its resource id
            switch (bean.getTid()) {
                case "2":
                    str = "<img src='2130903199'> " + str;
                    break;
                case "1":
                    str = "<img src='2130903200'> " + str;
                    break;
                case "5":
                    str = "<img src='2130903201'> " + str;
                    break;
            }
            // The image getter turns each src value back into a resource id and loads that
            // drawable. It sizes the drawable 32 by 18 dp for large rows and 25 by 14 dp for small
            // ones. A tid outside the switch adds no img tag, so the getter is never called.
            title.setText(Html.fromHtml(str, source -> {
                int imageId = Integer.parseInt(source);
                Drawable drawable = mContext.getResources().getDrawable(imageId, null);
                drawable.setBounds(0, 0,
                        holder_ instanceof LargeHolder ? UiUtils.dp2px(32) : UiUtils.dp2px(25),
                        holder_ instanceof LargeHolder ? UiUtils.dp2px(18) : UiUtils.dp2px(14));
                return drawable;
            }, null));
        }
        // The id, source and var are set before the page is opened. Unlike headlines, the source
        // comes from each entry.
        holder_.itemView.setOnClickListener(v -> {
            MainViewAvtivity.getmJs().SetNewsId(bean.getId());
            MainViewAvtivity.getmJs().SetSource(bean.getSource());
            MainViewAvtivity.getmJs().SetVar(bean.getSource());
            MainViewAvtivity.getmJs().OpenUrl("news.html?type=1", "news");
        });
    }

    @Override
    public int getItemCount() {
        return mBeanList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 with an image gives TYPE_LARGE, and so does position 6 with an image.
        // Position 6 without an image and position 3 give TYPE_SMALL.
        return position % 6 != 0 || TextUtils.isEmpty(mBeanList.get(position).getImage()) ? TYPE_SMALL : TYPE_LARGE;
    }

    class SmallHolder extends RecyclerView.ViewHolder {
        ImageView img;
        ImageView imgBg;
        TextView title;
        TextView time;
        /**
         * The title size from the layout, in pixels, used to undo the fixed size set for
         * image-less entries.
         */
        float defaultTitleSize;

        SmallHolder(@NonNull View itemView) {
            super(itemView);
            img = itemView.findViewById(R.id.iv_item_news);
            imgBg = itemView.findViewById(R.id.iv_item_news_bg);
            title = itemView.findViewById(R.id.tv_item_news_title);
            time = itemView.findViewById(R.id.tv_item_news_time);
            defaultTitleSize = title.getTextSize();
        }
    }

    class LargeHolder extends RecyclerView.ViewHolder {
        ImageView img;
        TextView title;

        LargeHolder(@NonNull View itemView) {
            super(itemView);
            img = itemView.findViewById(R.id.iv_item_news);
            title = itemView.findViewById(R.id.tv_item_title);
        }
    }

}
