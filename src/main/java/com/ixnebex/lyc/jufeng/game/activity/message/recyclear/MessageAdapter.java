/*
 * Feeds a list of MessageData to a RecyclerView, showing one MessageHolder row per message, or a
 * single NoDataHolder placeholder row with an icon and text when the list is empty. Item count and
 * view type both branch on the list size, so the placeholder appears exactly when the list has
 * zero entries.
 */
package com.ixnebex.lyc.jufeng.game.activity.message.recyclear;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.ixnebex.lyc.jufeng.game.R;
import com.ixnebex.lyc.jufeng.game.data.MessageData;
import com.ixnebex.lyc.jufeng.game.recycler.holder.NoDataHolder;

import java.util.ArrayList;

public class MessageAdapter extends RecyclerView.Adapter{
    private static final int TYPE_ITEM = 2;
    private static final int TYPE_NODATA = 1;
    /**
     * The caller's list is stored by reference, so changes to it appear here once the adapter is
     * notified.
     */
    private final ArrayList<MessageData> mMessages;

    public MessageAdapter(ArrayList<MessageData> datas) {
        this.mMessages = datas;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_ITEM)
            return new MessageHolder(View.inflate(parent.getContext(), R.layout.item_message, null));
        else if(viewType == TYPE_NODATA) {
            return NoDataHolder.getView(parent.getContext());
        }

        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof MessageHolder) {
            // Position indexes the list directly, because item rows exist only when the list is
            // non-empty, so positions 0 to size-1 map one to one.
            MessageData data = mMessages.get(position);
            ((MessageHolder) holder).setData(data);
        } else if(holder instanceof NoDataHolder) {
            ((NoDataHolder)holder).setText("暂无消息");
            ((NoDataHolder)holder).setIcon(R.mipmap.message_icon);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Every position gets the same type; with an empty list the single position 0 is the
        // placeholder.
        return mMessages.size() == 0? TYPE_NODATA : TYPE_ITEM;
    }

    @Override
    public int getItemCount() {
        // Reports 1 for an empty list so the placeholder row is shown; for example, 0 messages
        // give 1 row and 3 messages give 3 rows.
        return mMessages.size() == 0? 1 : mMessages.size();
    }
}
