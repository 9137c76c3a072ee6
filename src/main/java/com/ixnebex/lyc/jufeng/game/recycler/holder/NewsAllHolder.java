/*
 * Shows one news entry as a row with an image, a title and a start time, and opens the news page
 * for that entry when the row is tapped. set binds the entry and enables the click, and onClick
 * hands the entry's fields to the bridge before opening the page.
 */
package com.ixnebex.lyc.jufeng.game.recycler.holder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ixnebex.lyc.jufeng.game.R;
import com.ixnebex.lyc.jufeng.game.activity.MainViewAvtivity;
import com.ixnebex.lyc.jufeng.game.data.NewsAll;

public class NewsAllHolder extends BaseHolder implements View.OnClickListener {

    public ImageView icon;
    public TextView title,time;
    private Context context;
    public RelativeLayout layout;
    private NewsAll all;

    public NewsAllHolder(View itemView) {
       super(itemView);
        context = itemView.getContext();
       icon = (ImageView) itemView.findViewById(R.id.icon);
       title = (TextView) itemView.findViewById(R.id.title);
       time = (TextView) itemView.findViewById(R.id.time);
       layout = (RelativeLayout) itemView.findViewById(R.id.content);

    }

    public void set(NewsAll n){
        all = n;
        Glide.with(context).load(n.getNewimage()).into(icon);
        title.setText(n.getTitles());
        time.setText(n.getStartTime());
        // The listener is attached only here, so a click always finds all set to a bound entry.
        itemView.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        // Passes the entry's id, appnew and image to the bridge before OpenUrl, so the values are
        // in place when news.html opens with the "news" tag.
        MainViewAvtivity.getmJs().SetNewsId(all.getIds());
        MainViewAvtivity.getmJs().SetVar(all.getAppnew());
        MainViewAvtivity.getmJs().SetDynId(all.getNewimage());
        MainViewAvtivity.getmJs().OpenUrl("news.html", "news");
    }
}
