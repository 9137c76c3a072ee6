/*
 * Shows DesignBean items as cards, each with a name and a Glide-loaded image; tapping the image
 * opens DesignDetailActivity for that item. The adapter keeps its own ArrayList, filled by the
 * second constructor or replaced by addData, and reuses the played_recycle_item layout with its
 * extra icon hidden.
 */
package com.ixnebex.lyc.jufeng.game.activity.fragment.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ixnebex.lyc.jufeng.game.R;
import com.ixnebex.lyc.jufeng.game.activity.DesignDetailActivity;
import com.ixnebex.lyc.jufeng.game.data.bean.DesignBean;

import java.util.ArrayList;
import java.util.List;

public class designRecycleAdapter  extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Starts empty, so getItemCount is 0 when the context-only constructor is used.
     */
    private ArrayList<DesignBean> gameData = new ArrayList<>();
    private Context context;


    public designRecycleAdapter(Context context) {
        this.context = context;
    }

    public designRecycleAdapter(ArrayList<DesignBean> datas, Context context) {
        // Items are added to the adapter's own list, so later adds or removals in the caller's
        // list have no effect here.
        this.gameData.addAll(datas);
        this.context = context;
    }

    /**
     * Replaces the whole list rather than appending, then rebinds every row; passing an empty list
     * clears the view.
     */
    public void addData(List<DesignBean> datas) {
        this.gameData.clear();
        this.gameData.addAll(datas);
        this.notifyDataSetChanged();

    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new playedHolder(LayoutInflater.from(context).inflate(R.layout.played_recycle_item, null));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ((playedHolder) holder).game_name.setText(gameData.get(position).getDesignName());
        Glide.with(context).load(gameData.get(position).getDesignImg()).into(((playedHolder) holder).game_pic);
        ((playedHolder)holder).game_pic.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {
                // Uses the position captured at bind time; the detail screen receives the item's
                // id under "design" and its name under "game_name".
                Intent intent = new Intent(context, DesignDetailActivity.class);
                intent.putExtra("design",gameData.get(position).getId());
                intent.putExtra("game_name",gameData.get(position).getDesignName());
                context.startActivity(intent);

            }
        });
        ((playedHolder) holder).game_ic.setVisibility(View.GONE);

    }
    @Override
    public int getItemCount() {
        return gameData.size();

    }


    /**
     * Holds the three views of played_recycle_item; this adapter always hides game_ic after
     * binding.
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
