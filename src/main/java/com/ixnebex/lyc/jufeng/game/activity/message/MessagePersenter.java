/*
 * Loads pages of user messages into one list and hands that list to each adapter it creates.
 * loadData fetches on the caller's thread, then posts the list change and the view's notify to the
 * main thread.
 */
package com.ixnebex.lyc.jufeng.game.activity.message;

import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import com.ixnebex.lyc.jufeng.game.activity.MainViewAvtivity;
import com.ixnebex.lyc.jufeng.game.activity.message.recyclear.MessageAdapter;
import com.ixnebex.lyc.jufeng.game.data.MessageData;

import java.util.ArrayList;

public class MessagePersenter implements MessageContract.Persenter {
    private MessageContract.View mView;
    /**
     * One-based page: a refresh resets it to 1, and two load-mores then request pages 2 and 3; an
     * empty page still advances it.
     */
    private int mPage = 1;
    private ArrayList<MessageData> mMessages = new ArrayList<>();
    @Override
    public void setView(MessageContract.View view) {
        mView = view;
    }

    @Override
    public void dropView() {
        mView = null;
    }

    @Override
    public void loadData(int type) {
        if (type == 0){
            mPage = 1;
        }else{
            mPage++;
        }
        String userMessage = MainViewAvtivity.getmJs().GetUserMessage(mPage);
        ArrayList<MessageData> messageData = MessageData.arrayFromString(userMessage);
        // The adapter's list changes only on the UI thread, together with its notify.
        new Handler(Looper.getMainLooper()).post(() -> {
            // A refresh replaces the list and a later page appends to it; without a view the list
            // still changes but no notify runs.
            if (type == 0) mMessages.clear();
            mMessages.addAll(messageData);
            if (mView != null) mView.notifyItem();
        });
    }

    @Override
    public RecyclerView.Adapter getAdapter() {
        // Each call wraps the same list in a new adapter.
        return new MessageAdapter(mMessages);
    }
}
