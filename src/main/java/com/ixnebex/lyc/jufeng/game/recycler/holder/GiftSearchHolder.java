/*
 * Binds one gift search result: loads the game icon through Glide and shows the gift name with its
 * game name in brackets, the content and the remaining count. Tapping the row opens that game's
 * details.
 */
package com.ixnebex.lyc.jufeng.game.recycler.holder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ixnebex.lyc.jufeng.game.R;
import com.ixnebex.lyc.jufeng.game.activity.MainViewAvtivity;
import com.ixnebex.lyc.jufeng.game.data.bean.GiftSearchBean;

/**
 * 搜到的一个礼包: 游戏图标, 礼包名 (游戏名), 内容, 剩余; 点开该游戏的详情
 */
public class GiftSearchHolder extends RecyclerView.ViewHolder {

    private final Context context;
    private ImageView icon;
    private TextView name, content, remain;

    public GiftSearchHolder(Context context) {
        super(View.inflate(context, R.layout.item_gift_search, null));
        this.context = context;
        icon = itemView.findViewById(R.id.gift_icon);
        name = itemView.findViewById(R.id.gift_name);
        content = itemView.findViewById(R.id.gift_content);
        remain = itemView.findViewById(R.id.gift_remain);
    }

    public void set(GiftSearchBean bean) {
        Glide.with(context).load(bean.getGameIco()).into(icon);
        name.setText(bean.getName() + " (" + bean.getGameName() + ")");
        content.setText(bean.getContent());
        // The remaining count is appended after a fixed prefix without any formatting.
        remain.setText("剩余" + bean.getRemain());
        // The listener is replaced on every bind, so a recycled row opens the game of the bean
        // bound last.
        itemView.setOnClickListener(v -> MainViewAvtivity.getmJs().OpenGameDrtails(bean.getHost()));
    }
}
