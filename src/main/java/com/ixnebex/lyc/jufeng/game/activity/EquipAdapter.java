/*
 * A RecyclerView adapter listing trusted devices from a list of SafeEquipActivity.data. Marked
 * entries show a delete label in place of the arrow image. Tapping delete removes the entry from
 * that list and redraws every row.
 */
package com.ixnebex.lyc.jufeng.game.activity;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixnebex.lyc.jufeng.game.R;

import java.util.ArrayList;

public class EquipAdapter extends RecyclerView.Adapter {
    /**
     * Holds the list passed to the constructor, so removals here change that same list object.
     */
    private ArrayList<SafeEquipActivity.data> datas;
    private Context context;

    EquipAdapter(ArrayList<SafeEquipActivity.data> datas, Context context) {
        this.datas = datas;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // The casts hold because onCreateViewHolder builds only EquipHolder instances.
        if(datas.get(position).isMark()){
            ((EquipHolder)holder).img.setVisibility(View.GONE);
            ((EquipHolder)holder).delete.setVisibility(View.VISIBLE);
        }else{
            ((EquipHolder)holder).img.setVisibility(View.VISIBLE);
            ((EquipHolder)holder).delete.setVisibility(View.GONE);
        }
        ((EquipHolder)holder).equip_name.setText("信任设备"+datas.get(position).getA());
        ((EquipHolder)holder).delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is the one captured at bind time; notifyDataSetChanged rebinds
                // every row, so each delete listener gets a current position after a removal.
                datas.remove(position);
                notifyDataSetChanged();
            }
        });
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new EquipHolder(LayoutInflater.from(context).inflate(R.layout.equip_item, parent, false));
    }

    class EquipHolder extends RecyclerView.ViewHolder {
        private ImageView img;
        private TextView equip_name;
        private TextView delete;

        public EquipHolder(View itemView) {
            super(itemView);
            img = (ImageView) itemView.findViewById(R.id.equip_go);
            delete = (TextView) itemView.findViewById(R.id.equip_delete);
            equip_name = (TextView) itemView.findViewById(R.id.equip_name);
        }
    }
}
