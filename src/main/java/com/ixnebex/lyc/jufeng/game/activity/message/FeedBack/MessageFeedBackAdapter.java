/*
 * Binds each earlier feedback record to a row showing its date, description and reply, plus an
 * image row. Each child ImageView of the row's picture layout takes the picture URL at the same
 * index of the record's getPic() array.
 */
package com.ixnebex.lyc.jufeng.game.activity.message.FeedBack;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ixnebex.lyc.jufeng.game.R;

import java.util.List;

public class MessageFeedBackAdapter extends RecyclerView.Adapter<MessageFeedBackAdapter.MyHolder> {

    Context context;
    List<MessageFeedBackBean.HistoryData> data;

    public MessageFeedBackAdapter(Context context, List<MessageFeedBackBean.HistoryData> data) {
        this.context = context;
        this.data = data;
    }

    @NonNull
    @Override
    public MyHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_message_feed_back, parent, false);
        return new MyHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyHolder holder, int position) {
        final MessageFeedBackBean.HistoryData historyData = data.get(position);
        holder.time.setText(historyData.getDateline());
        holder.desc.setText(historyData.getDesc());
        holder.reply.setText(historyData.getReply());

        // Indexes getPic() by child position, so the array needs at least one entry per child
        // ImageView.
        for (int i = 0; i < holder.picLayout.getChildCount(); i++) {
            ImageView childAt = (ImageView) holder.picLayout.getChildAt(i);
            if (!"".equals(historyData.getPic()[i])) {
                childAt.setVisibility(View.VISIBLE);
                Glide.with(context).load(historyData.getPic()[i]).into(childAt);
            } else {
                // Clearing the drawable keeps a recycled row from showing an older record's image.
                // INVISIBLE keeps the slot's space, so the remaining images do not shift.
                childAt.setImageDrawable(null);
                childAt.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    class MyHolder extends RecyclerView.ViewHolder {
        TextView time, desc, reply;
        LinearLayout picLayout;

        public MyHolder(View itemView) {
            super(itemView);
            time = itemView.findViewById(R.id.item_feed_back_time);
            desc = itemView.findViewById(R.id.item_feed_back_desc);
            reply = itemView.findViewById(R.id.item_feed_back_reply);
            picLayout = itemView.findViewById(R.id.item_feed_back_pic_layout);
        }
    }

}
