/*
 * Fills a list of small game tiles, each with an app name and an icon, from headline records. The
 * icon address is built from a CDN base and the record's appid, and a tap asks the shared
 * main-activity object to open that game's detail page. MyHolder adds 10 dp of padding to each new
 * row and caches its image and text views for reuse across binds.
 */
package com.ixnebex.lyc.jufeng.game.activity.fragment.information.headline;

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
import com.ixnebex.jufeng.base.data.ServerUrl;
import com.ixnebex.lyc.jufeng.game.R;
import com.ixnebex.lyc.jufeng.game.activity.MainViewAvtivity;
import com.ixnebex.lyc.jufeng.game.utils.UiUtils;

import java.util.List;

class GameRvAdapter extends RecyclerView.Adapter<GameRvAdapter.MyHolder>{

    private Context mContext;
    private List<HeadlineBean> mBeanList;

    public GameRvAdapter(Context context, List<HeadlineBean> beanList) {
        this.mContext = context;
        this.mBeanList = beanList;
    }

    @NonNull
    @Override
    public MyHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_headline_small, parent, false);
        return new MyHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyHolder holder, int position) {
        final HeadlineBean bean = mBeanList.get(position);
        //设置控件的值
        holder.mTextView.setText(bean.getApp_name());

        // For appid 42 the address becomes the base plus "42_icon_128x128.png" plus an OSS resize
        // query that scales the picture to 100 px high.
        Glide.with(mContext).load(ServerUrl.of("https://img.gamecdn.example/sy/") + bean.getAppid()
                + "_icon_128x128.png?x-oss-process=image/resize,h_100")
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(holder.mImageView);

        holder.itemView.setOnClickListener(v -> {
            // The appid is captured from the bound record, so a recycled row opens the game it
            // shows now.
            MainViewAvtivity.getmJs().OpenGameDrtails(bean.getAppid());
        });
    }

    @Override
    public int getItemCount() {
        return mBeanList.size();
    }


    class MyHolder extends RecyclerView.ViewHolder{

        ImageView mImageView;
        TextView mTextView;

        MyHolder(View itemView) {
            super(itemView);
            // Padding is applied once per inflated row, not per bind, and replaces any padding the
            // layout file sets.
            itemView.setPadding(UiUtils.dp2px(10),
                    UiUtils.dp2px(10),
                    UiUtils.dp2px(10),
                    UiUtils.dp2px(10));

            mImageView = itemView.findViewById(R.id.image);
            mTextView = itemView.findViewById(R.id.text);
        }
    }
}
