/*
 * Binds VideoRvBean entries into image cards for a two-column staggered grid, plus a full-width
 * footer once the end of the feed is flagged. The list is the one the fragment owns: the fragment
 * changes it and then calls notify, while setEnd appends a blank bean as the footer's placeholder.
 * Tapping a card opens VideoActivity with a copy of the real entries. The praise button sends a
 * like or unlike request on a worker thread, then updates the bean and, if the holder still shows
 * that bean, its view. Users who are not logged in get a login dialog instead.
 */
package com.ixnebex.lyc.jufeng.game.activity.fragment.information.video;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.ixnebex.lyc.jufeng.game.R;
import com.ixnebex.lyc.jufeng.game.activity.MainViewAvtivity;
import com.ixnebex.lyc.jufeng.game.activity.fragment.information.video.activity.VideoActivity;
import com.ixnebex.lyc.jufeng.game.data.UserInfo;
import com.ixnebex.lyc.jufeng.game.manager.Run;
import com.ixnebex.lyc.jufeng.game.manager.ThreadManager;
import com.ixnebex.lyc.jufeng.game.recycler.holder.BaseHolder;
import com.ixnebex.lyc.jufeng.game.utils.UiUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

class VideoRvAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    private List<VideoRvBean> mBeanList;
    /**
     * Kept in a field so the button listeners built in toLogin can dismiss it; it holds the dialog
     * shown most recently.
     */
    AlertDialog alertDialog = null;
    /**
     * Only needs to differ from 0, the type the base class returns for ordinary rows.
     */
    private final int TYPE_FOOTER = 0x16;
    /**
     * While true, the last element of mBeanList is the blank placeholder bean, not a real entry.
     */
    private boolean isEnd = false;

    public VideoRvAdapter(Context mContext, List<VideoRvBean> mBeanList) {
        this.mContext = mContext;
        this.mBeanList = mBeanList;
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        // The footer is a plain TextView, 60dp tall with 20dp bottom padding and centred grey
        // text.
        if (viewType == TYPE_FOOTER) {
            TextView textView = new TextView(mContext);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, UiUtils.dp2px(60));
            textView.setPadding(0, 0, 0, UiUtils.dp2px(20));
            textView.setGravity(Gravity.CENTER);
            textView.setLayoutParams(layoutParams);
            textView.setTextColor(Color.parseColor("#6E6E6E"));
            textView.setText("没有更多数据");
            holder = new BaseHolder(textView);
        } else {
            // Inflating with the parent but not attaching gives the row layout params of the
            // parent's kind.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_video_information, parent, false);
            holder = new MyHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        if (viewHolder instanceof MyHolder) {
            MyHolder holder = (MyHolder) viewHolder;
            VideoRvBean bean = mBeanList.get(position);
            // Width over height from the feed; the default "1.6666666" applies when the feed omits
            // it, and the value must parse as a float.
            float scale = Float.parseFloat(bean.getScale());
            ViewGroup.LayoutParams lp = holder.img.getLayoutParams();
            // Card width is the window width minus 34dp of margins, split across two columns, and
            // height follows the ratio: on a 1080 px window at 3x density, (1080 - 102) / 2 = 489
            // wide and 489 / 1.6666666 ≈ 293 tall.
            float w = (UiUtils.getWindowWidth() - UiUtils.dp2px(34)) / 2;
            float h = w / scale;
            lp.width = (int) w;
            lp.height = (int) h;
            holder.img.setLayoutParams(lp);

            // A resize query is appended to the cover URL to fetch a smaller image, and the image
            // fades in.
            Glide.with(mContext)
                    .load(bean.getCover_url() + "?x-oss-process=image/resize,h_200")
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .into(holder.img);
            holder.content.setText(bean.getTitle());
            // A user_id of "0" shows the game name as the heading; any other value shows the
            // nickname.
            if ("0".equals(bean.getUser_id())) {
                holder.title.setText(bean.getGame_name());
            } else {
                holder.title.setText(bean.getNick());
            }
            holder.praise.setText(bean.getPraise_count());
            holder.count.setText(bean.getBroadcast_count() + "播放");

            setPraise(holder.praise, bean.isPraise());

            // The copy drops the placeholder when the end is flagged, so VideoActivity receives
            // only real entries; the position still matches because the placeholder is always
            // last.
            holder.itemView.setOnClickListener(v -> {
                MainViewAvtivity.getmJs().SetVideoID(bean.getId());
                ArrayList<VideoRvBean> videoBeans = new ArrayList<>(mBeanList);
                if (isEnd) {
                    videoBeans.remove(videoBeans.size() - 1);
                }
                VideoActivity.startAction(mContext, position, videoBeans);
            });
            holder.praise.setOnClickListener(v -> {
                // IsLogin returns "1" for a logged-in user; any other value opens the login
                // dialog.
                if (!"1".equals(MainViewAvtivity.getmJs().IsLogin())) {
                    toLogin();
                } else {
                    // Each call that returns true starts a 500 ms cooldown, so repeated taps
                    // within half a second send nothing.
                    if (bean.isCanPraise()) {
                        // An entry already praised sends a cancel with its stored praise_id;
                        // otherwise a praise request is sent and the returned praiseid is kept for
                        // a later cancel.
                        if (bean.isPraise()) {
                            ThreadManager.init().exe(new Run() {
                                @Override
                                public void exe() {
                                    String reqString = MainViewAvtivity.getmJs().PostDataSafety("",
                                            "sign=praise_cancel&videoid=" + bean.getId() +
                                                    "&user_name=" + UserInfo.init().getAccount() +
                                                    "&praiseid=" + bean.getPraise_id());
                                    JSONObject reqData;
                                    try {
                                        reqData = new JSONObject(reqString);
                                        if (reqData.getInt("code") == 0) {
                                            ((Activity) mContext).runOnUiThread(new Run() {
                                                @Override
                                                public void exe() {
                                                    UiUtils.Toast(mContext, "取消成功");
                                                    // praise_count must hold an integer string; it is
                                                    // decremented here and incremented on a successful
                                                    // praise.
                                                    bean.setPraise_count(String.valueOf(Integer.parseInt(bean.getPraise_count()) - 1));
                                                    bean.setIs_praise("0");
                                                    // The holder may have been recycled for another row
                                                    // while the request ran, so the view changes only if
                                                    // it still shows this bean; the bean itself is
                                                    // always updated and shows the new state when bound
                                                    // again.
                                                    if (showsBean(holder, bean)) {
                                                        holder.praise.setText(bean.getPraise_count());
                                                        setPraise(holder.praise, bean.isPraise());
                                                    }
                                                }
                                            });
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        } else {
                            ThreadManager.init().exe(new Run() {
                                @Override
                                public void exe() {
                                    String reqString = MainViewAvtivity.getmJs().PostDataSafety("",
                                            "sign=praise&videoid=" + bean.getId() +
                                                    "&user_name=" + UserInfo.init().getAccount());
                                    JSONObject reqData;
                                    try {
                                        reqData = new JSONObject(reqString);
                                        if (reqData.getInt("code") == 0) {
                                            // Set on the worker thread before the UI update is
                                            // posted.
                                            bean.setPraise_id(reqData.getInt("praiseid") + "");
                                            ((Activity) mContext).runOnUiThread(new Run() {
                                                @Override
                                                public void exe() {
                                                    UiUtils.Toast(mContext, "点赞成功");
                                                    bean.setPraise_count(String.valueOf(Integer.parseInt(bean.getPraise_count()) + 1));
                                                    bean.setIs_praise("1");
                                                    if (showsBean(holder, bean)) {
                                                        holder.praise.setText(bean.getPraise_count());
                                                        setPraise(holder.praise, bean.isPraise());
                                                    }
                                                }
                                            });
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        }
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return mBeanList.size();
    }

    private boolean showsBean(MyHolder holder, VideoRvBean bean) {
        // NO_POSITION covers a holder removed from the adapter or waiting for layout; the bean is
        // compared by identity, not by id.
        int pos = holder.getAdapterPosition();
        return pos != RecyclerView.NO_POSITION && pos < mBeanList.size() && mBeanList.get(pos) == bean;
    }

    private void setPraise(TextView praise, boolean ispraise) {
        Drawable drawable = mContext.getResources().getDrawable(R.mipmap.ic_video_praise_off);
        if (ispraise) {
            drawable = mContext.getResources().getDrawable(R.mipmap.ic_video_praise_on);
            praise.setTextColor(Color.parseColor("#f1604f"));
        } else {
            praise.setTextColor(Color.parseColor("#999999"));
        }
        // setCompoundDrawables draws with the drawable's current bounds, so they must be set first
        // or the icon is not visible.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        praise.setCompoundDrawables(drawable, null, null, null);
    }

    /**
     * The confirm button starts the login screen through the bridge and closes the dialog; cancel
     * only closes it.
     */
    private void toLogin() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        View view = LayoutInflater.from(mContext).inflate(R.layout.login_dialog, null);
        view.findViewById(R.id.login_submit).setOnClickListener(v -> {
            MainViewAvtivity.getmJs().StartLoginActivity();
            alertDialog.dismiss();
        });
        view.findViewById(R.id.login_cancel).setOnClickListener(v -> alertDialog.dismiss());
        builder.setView(view);
        alertDialog = builder.show();
    }

    /**
     * The placeholder is added only when the flag goes from false to true, so repeated
     * setEnd(true) calls add one row; setEnd(false) clears the flag but leaves an existing
     * placeholder in the list.
     */
    public synchronized void setEnd(boolean end) {
        if (!isEnd && end) {
            mBeanList.add(new VideoRvBean());
            notifyDataSetChanged();
        }
        isEnd = end;
    }

    public boolean isEnd() {
        return isEnd;
    }

    @Override
    public int getItemViewType(int position) {
        // Only the last index is the footer, and only while the end is flagged.
        if (isEnd && position == mBeanList.size() - 1) {
            return TYPE_FOOTER;
        }
        return super.getItemViewType(position);
    }

    @Override
    public void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
        // Checked when the row is attached, using its layout params from the staggered manager, so
        // the footer spans both columns instead of sitting in one.
        if (lp instanceof StaggeredGridLayoutManager.LayoutParams &&
                getItemViewType(holder.getLayoutPosition()) == TYPE_FOOTER) {
            StaggeredGridLayoutManager.LayoutParams p = (StaggeredGridLayoutManager.LayoutParams) lp;
            p.setFullSpan(true);
        }
    }

    class MyHolder extends RecyclerView.ViewHolder {
        ImageView img;
        TextView praise, count, title, content;

        MyHolder(View itemView) {
            super(itemView);
            img = itemView.findViewById(R.id.iv_img);
            content = itemView.findViewById(R.id.tv_content);
            title = itemView.findViewById(R.id.tv_title);
            praise = itemView.findViewById(R.id.tv_praise);
            count = itemView.findViewById(R.id.tv_video_count);
        }
    }
}
