/*
 * Lists games from GameUsedBean records, each with its name, a server-hosted 128x128 icon and a
 * rank badge, and routes a tap on the icon to the web bridge of MainViewAvtivity. The adapter
 * holds the caller's ArrayList by reference rather than a copy, so addData's notifyDataSetChanged
 * shows whatever that list now contains.
 */
package com.ixnebex.lyc.jufeng.game.activity.fragment.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ixnebex.jufeng.base.data.ServerUrl;
import com.ixnebex.lyc.jufeng.game.R;
import com.ixnebex.lyc.jufeng.game.activity.MainViewAvtivity;
import com.ixnebex.lyc.jufeng.game.data.bean.GameUsedBean;

import java.util.ArrayList;
import java.util.List;

public class playedRecycleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Null when the context-only constructor is used; getItemCount then reports 0, so nothing is
     * bound.
     */
    private ArrayList<GameUsedBean> gameData;
    private Context context;


    public playedRecycleAdapter(Context context) {
        this.context = context;
    }

    public playedRecycleAdapter(ArrayList<GameUsedBean> datas, Context context) {
        this.gameData = datas;
        this.context = context;
    }

    public void addData(List<GameUsedBean> datas) {
        this.notifyDataSetChanged();

    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new playedHolder(LayoutInflater.from(context).inflate(R.layout.played_recycle_item, null));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ((playedHolder) holder).game_name.setText(gameData.get(position).getAppName());
        // The icon URL is the base from ServerUrl.of plus the host field and a fixed suffix, e.g.
        // host "123" gives base + "123_icon_128x128.png".
        Glide.with(context).load(ServerUrl.of("http://images.example/sy/") + gameData.get(position).getHost() + "_icon_128x128.png").into(((playedHolder) holder).game_pic);
        ((playedHolder)holder).game_pic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Competition is checked first, so a competition entry goes to the matching page
                // with its host as appid even when its type is "4"; other type "4" entries open as
                // H5 by host, and every remaining entry launches the app by package name.
                if ("1".equals((gameData.get(position).getIscompetition()))) {
                    MainViewAvtivity.getmJs().OpenUrl("confrontation/Matchingpage.html?" + "appid=" + (gameData.get(position).getHost()), "1");
                } else if ("4".equals((gameData.get(position).getType()))) {
                    MainViewAvtivity.getmJs().OpenH5(gameData.get(position).getHost());
                } else {
                    MainViewAvtivity.getmJs().OpenApp(gameData.get(position).getPackageX());
                }


            }
        });
        // versus_rank must be a decimal integer string, or parseInt throws NumberFormatException
        // and binding fails.
        int rank=Integer.parseInt(gameData.get(position).getVersus_rank());
        Log.e("Debug种类",gameData.get(position).getType());
        if(gameData.get(position).getIscompetition().equals("1")){
            // Badge tiers for competition entries: below 10 uses icon3, 10 through 18 uses icon2,
            // 19 and up uses icon1; e.g. rank 12 gets icon2.
            if (rank < 10) {
                Glide.with(context).load(R.drawable.my_game_icon3).into(((playedHolder) holder).game_ic);

            } else if (rank < 19) {
                Glide.with(context).load(R.drawable.my_game_icon2).into(((playedHolder) holder).game_ic);
            }else{
                Glide.with(context).load(R.drawable.my_game_icon1).into(((playedHolder) holder).game_ic);
            }

        }else{
            Glide.with(context).load(0).into(((playedHolder) holder).game_ic);

        }


    }


    @Override
    public int getItemCount() {
        // Guards the null list left by the context-only constructor.
        return gameData == null ? 0 : gameData.size();

    }


    /**
     * Same three views as the design adapter's holder, taken from the shared played_recycle_item
     * layout.
     */
    class playedHolder extends RecyclerView.ViewHolder {

        TextView game_name;
        ImageView game_pic;
        ImageView game_ic;

        public playedHolder(View itemView) {
            super(itemView);
            game_name = itemView.findViewById(R.id.played_game_name);
            game_pic = itemView.findViewById(R.id.game_pic);
            game_ic = itemView.findViewById(R.id.game_ic);

        }

    }
}
