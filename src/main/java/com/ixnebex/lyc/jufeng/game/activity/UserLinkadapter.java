/*
 * Shows a list of UserInfo accounts as RecyclerView rows, each with its account text and an
 * avatar. The last row is always treated as an "add account" entry with a fixed icon. Tapping that
 * row opens LinkAccountActivity with cmd "bind" and finishes the host when the context is an
 * Activity. Every other row loads its avatar with Glide from a URL that ends in the row's
 * head-icon value.
 */
package com.ixnebex.lyc.jufeng.game.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ixnebex.jufeng.base.data.ServerUrl;
import com.ixnebex.lyc.jufeng.game.R;
import com.ixnebex.lyc.jufeng.game.data.UserInfo;

import java.util.ArrayList;

public class UserLinkadapter extends RecyclerView.Adapter<UserLinkadapter.MyTVHolder> {

    private final ArrayList<UserInfo> mData;
    private final Context mContext;
    private final LayoutInflater mLayoutInflater;

    /**
     * Caches the three views of one R.layout.item row; the LinearLayout is the whole-row click
     * target.
     */
    class MyTVHolder extends RecyclerView.ViewHolder {
        TextView mTextView;
        ImageView imageView;
        LinearLayout linearLayout;

        MyTVHolder(View itemView) {
            super(itemView);
            mTextView = (TextView) itemView.findViewById(R.id.tv_txt);
            imageView = (ImageView) itemView.findViewById(R.id.headImg);
            linearLayout = (LinearLayout) itemView.findViewById(R.id.useritem);
        }
    }

    /**
     * Keeps a reference to the caller's list, so the rows follow whatever that list holds when the
     * view rebinds.
     */
    public UserLinkadapter(Context mContext, ArrayList mData) {
        mLayoutInflater = LayoutInflater.from(mContext);
        this.mContext = mContext;
        this.mData = mData;
    }

    @Override
    public MyTVHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyTVHolder(
                 mLayoutInflater.inflate(R.layout.item, parent, false));
    }

    @Override
    public void onBindViewHolder(final MyTVHolder holder, final int pos) {
        // The last item is the "add account" entry
        if (pos + 1 == mData.size()) {
            // Example with 3 items: positions 0 and 1 load avatars, and position 2 (2 + 1 == 3)
            // shows the add icon.
            holder.mTextView.setText(mData.get(pos).getAccount());
            holder.imageView.setImageResource(R.mipmap.icon_add_account);
        } else {
            holder.mTextView.setText(mData.get(pos).getAccount());
            Glide.with(mContext).load(ServerUrl.of("http://uc.gameportal.example/avatar.php?size=big&uid=") + mData.get(pos).getHaedIcon()).into(holder.imageView);
        }
        // A listener is attached to every row, but taps do nothing unless the row is the last one.
        holder.linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(pos +1 == mData.size()){
                    Intent intent = new Intent(mContext,LinkAccountActivity.class);
                    intent.putExtra("cmd", "bind");
                    mContext.startActivity(intent);
                    try{
                        // The host is finished only if the context really is an Activity; with any
                        // other context the new screen simply opens.
                        if (Activity.class.isInstance(mContext)) {
                            Activity activity = (Activity) mContext;
                            activity.finish();
                        }
                    }catch (Exception e){

                    }
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows, so onBindViewHolder is never called on it.
        return mData == null ? 0 : mData.size();
    }

}
