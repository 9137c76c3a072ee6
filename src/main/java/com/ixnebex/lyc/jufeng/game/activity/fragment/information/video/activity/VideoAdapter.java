/*
 * Binds a list of VideoRvBean items to ViewPager pages and recycles removed page views through a
 * pool, so later pages reuse both the view and its ViewHolder. Binding a page fills in its text
 * and images, schedules a preload of the video URL, counts a playback on a worker thread, and
 * wires the comment and praise clicks. Praise requests run on ThreadManager threads. Their count
 * and icon changes are posted back with runOnUiThread, and the bean's counters are then pushed to
 * SetVideoVar. The comment dialog's show and cancel hooks animate the bottom margins of the shared
 * VideoView and of the page's play button.
 */
package com.ixnebex.lyc.jufeng.game.activity.fragment.information.video.activity;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import xyz.doikki.videoplayer.player.VideoView;
import com.ixnebex.jufeng.base.uitool.Ui;
import com.ixnebex.lyc.jufeng.game.R;
import com.ixnebex.lyc.jufeng.game.activity.MainViewAvtivity;
import com.ixnebex.lyc.jufeng.game.activity.fragment.information.video.VideoRvBean;
import com.ixnebex.lyc.jufeng.game.data.UserInfo;
import com.ixnebex.lyc.jufeng.game.manager.Run;
import com.ixnebex.lyc.jufeng.game.manager.ThreadManager;
import com.ixnebex.lyc.jufeng.game.utils.UiUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * ViewPager的适配器
 */

public class VideoAdapter extends PagerAdapter {
    /**
     * The click handlers change these beans in place, so updated counts are still there when a
     * page is bound again.
     */
    private List<VideoRvBean> mVideoBeans;
    /**
     * One player shared by every page; this adapter only changes its bottom margin.
     */
    private VideoView mVideoView;

    /**
     * destroyItem adds views here and instantiateItem takes them from index 0, so a new layout is
     * inflated only when the pool is empty.
     */
    private List<View> mViewPool = new ArrayList<>();

    public VideoAdapter(List<VideoRvBean> data, VideoView videoView) {
        mVideoBeans = data;
        mVideoView = videoView;
    }

    @Override
    public int getCount() {
        // A null list counts as zero pages.
        return mVideoBeans == null ? 0 : mVideoBeans.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // instantiateItem returns the page view itself as the key object, so identity is the test.
        return view == object;
    }

    @Override
    @NonNull
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // Below, this context is cast to Activity for the dialog and for runOnUiThread, so the
        // pager must live inside an Activity.
        Context context = container.getContext();
        View itemView = null;
        if (mViewPool.size() > 0) {
            itemView = mViewPool.get(0);
            mViewPool.remove(0);
        }
        ViewHolder viewHolder;
        if (itemView == null) {
            itemView = LayoutInflater.from(context).inflate(R.layout.item_adapter_video, container, false);
            viewHolder = new ViewHolder(itemView);
        } else {
            // A pooled view already carries its ViewHolder in its tag, set by the ViewHolder
            // constructor, so reuse skips the view lookups.
            viewHolder = (ViewHolder) itemView.getTag();
        }
        final VideoRvBean videoBean = mVideoBeans.get(position);
        viewHolder.name.setText(videoBean.getNick());
        viewHolder.title.setText(videoBean.getTitle());
        Glide.with(context).load(videoBean.getIcon()).into(viewHolder.head);
        setPraise((ImageView) viewHolder.praise.getChildAt(0), videoBean.isPraise());
        changeRightText(viewHolder.praise, videoBean.getPraise_count());
        changeRightText(viewHolder.comment, videoBean.getComment_count());
        // Effectively final copy of the holder so that the lambdas below can capture it.
        ViewHolder holder = viewHolder;
        // Listeners are set on every binding, so a reused view drops the previous page's handlers.
        viewHolder.comment.setOnClickListener(v -> {
            new JFisayDialog((Activity) context,videoBean.getId(),()->{
                // The dialog callback adds one to the string comment count, shows the new value
                // and pushes all counters through SetVideoVar.
                int comment_count = Integer.parseInt(videoBean.getComment_count())+1;
                videoBean.setComment_count(String.valueOf(comment_count));
                changeRightText(holder.comment,videoBean.getComment_count());
                MainViewAvtivity.getmJs().SetVideoVar(videoBean.getId(),videoBean.getIs_praise(),videoBean.getPraise_count(),videoBean.getPraise_id(), videoBean.getComment_count(), videoBean.getBroadcast_count());
            })
                    .onShow(() -> {
                        // Example, assuming dp2px(500) returns 1500, a window height of 2400, a
                        // status bar of 72 and a displayed cover height of 1200: alphaHeight is
                        // 900 and bottomMargin is 1500-(72+2400-1200)/2 = 864. The video margin
                        // then animates to 864*2+900-1200 = 1428 and the play button's margin to
                        // (1500-72)/2 = 714.
                        int windowHeight = UiUtils.getWindowHeight();
                        int alphaHeight = windowHeight-UiUtils.dp2px(500);
                        int[] imgDisplaySize = UiUtils.getImgDisplaySize(holder.cover);
                        int bottomMargin = UiUtils.dp2px(500)-(Ui.getStatusBarHeight(context)+ windowHeight-imgDisplaySize[1])/2;
                        FrameLayout.LayoutParams videoLp = (FrameLayout.LayoutParams) mVideoView.getLayoutParams();
                        animateOpen(mVideoView,videoLp.bottomMargin, bottomMargin*2+alphaHeight-imgDisplaySize[1]);
                        animateOpen(holder.mPlayBtn,videoLp.bottomMargin,(UiUtils.dp2px(500)-Ui.getStatusBarHeight(context))/2);
                    })
                    .onCancel(() -> {
                        // On cancel, both margins slide back to zero, each starting from its
                        // current value.
                        FrameLayout.LayoutParams videoLp = (FrameLayout.LayoutParams) mVideoView.getLayoutParams();
                        animateOpen(mVideoView,videoLp.bottomMargin,0);
                        FrameLayout.LayoutParams playerLp = (FrameLayout.LayoutParams) holder.mPlayBtn.getLayoutParams();
                        animateOpen(holder.mPlayBtn,playerLp.bottomMargin,0);
                    })
                    .show();
        });
        changeRightText(viewHolder.broadcast, videoBean.getBroadcast_count());
        // Records which page this holder now shows; the asynchronous praise replies compare
        // against it.
        viewHolder.mPosition = position;

        Glide.with(context).load(videoBean.getCover_url()).into(viewHolder.cover);
        container.addView(itemView);
        // Paired with removePreloadTask in destroyItem for the same URL.
        PreloadManager.getInstance(context).addPreloadTask(videoBean.getUrl(), position);

        // Runs every time a page is bound: it posts addPlayback and adds one to the bean's
        // broadcast count off the UI thread, while the broadcast text set above still shows the
        // earlier count.
        ThreadManager.init().exe(new Run() {
            @Override
            public void exe() {
                MainViewAvtivity.getmJs().PostDataSafety("","sign=addPlayback&videoid="+videoBean.getId());
                videoBean.setBroadcast_count(String.valueOf(Integer.parseInt(videoBean.getBroadcast_count())+1));
                MainViewAvtivity.getmJs().SetVideoVar(videoBean.getId(),videoBean.getIs_praise(),videoBean.getPraise_count(),videoBean.getPraise_id(), videoBean.getComment_count(), videoBean.getBroadcast_count());
            }
        });
        viewHolder.praise.setOnClickListener(v -> {
            // Praising requires IsLogin to return exactly "1"; otherwise only the login screen is
            // started.
            if(!"1".equals(MainViewAvtivity.getmJs().IsLogin())) {
                MainViewAvtivity.getmJs().StartLoginActivity();
                return;
            }
            if(!videoBean.isCanPraise())
                return;
            // An already praised video sends praise_cancel with the stored praise id; otherwise a
            // new praise request is sent.
            if(videoBean.isPraise()) {
                ThreadManager.init().exe(new Run() {
                    @Override
                    public void exe() {
                        String data = MainViewAvtivity.getmJs().PostDataSafety("", "sign=praise_cancel&videoid=" + videoBean.getId() + "&user_name="+ UserInfo.init().getAccount() +"&praiseid=" + videoBean.getPraise_id());
                        try {
                            JSONObject jsonObject = new JSONObject(data);
                            // Only code 0 changes anything; any other code, or a JSONException,
                            // leaves the bean and the icon as they were.
                            if(jsonObject.getInt("code")==0) {
                                ((Activity)context).runOnUiThread(new Run() {
                                    @Override
                                    public void exe() {
                                        UiUtils.Toast(context, "取消成功");
                                        videoBean.setPraise_count(String.valueOf(Integer.parseInt(videoBean.getPraise_count())-1));
                                        videoBean.setIs_praise("0");
                                        // The view may be recycled for another page before the
                                        // reply arrives, so the views are updated only while the
                                        // holder still shows this position, though the bean is
                                        // always updated.
                                        if (holder.mPosition == position) {
                                            changeRightText(holder.praise, videoBean.getPraise_count());
                                            setPraise((ImageView) holder.praise.getChildAt(0), videoBean.isPraise());
                                        }
                                        MainViewAvtivity.getmJs().SetVideoID(videoBean.getId());
                                        MainViewAvtivity.getmJs().SetVideoVar(videoBean.getId(),videoBean.getIs_praise(),videoBean.getPraise_count(),videoBean.getPraise_id(), videoBean.getComment_count(), videoBean.getBroadcast_count());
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
                        String data = MainViewAvtivity.getmJs().PostDataSafety("", "sign=praise&videoid=" + videoBean.getId() + "&user_name="+UserInfo.init().getAccount());
                        try {
                            JSONObject jsonObject = new JSONObject(data);
                            if(jsonObject.getInt("code")==0) {
                                // The returned praise id is saved on the bean here, before the UI
                                // post, because a later cancel sends it as praiseid.
                                videoBean.setPraise_id(jsonObject.getInt("praiseid")+"");
                                ((Activity)context).runOnUiThread(new Run() {
                                    @Override
                                    public void exe() {
                                        UiUtils.Toast(context, "点赞成功");
                                        videoBean.setPraise_count(String.valueOf(Integer.parseInt(videoBean.getPraise_count())+1));
                                        videoBean.setIs_praise("1");
                                        // Same position check as in the cancel branch, so a
                                        // recycled view is not overwritten with this video's
                                        // count.
                                        if (holder.mPosition == position) {
                                            changeRightText(holder.praise, videoBean.getPraise_count());
                                            setPraise((ImageView) holder.praise.getChildAt(0), videoBean.isPraise());
                                        }
                                        MainViewAvtivity.getmJs().SetVideoID(videoBean.getId());
                                        MainViewAvtivity.getmJs().SetVideoVar(videoBean.getId(),videoBean.getIs_praise(),videoBean.getPraise_count(),videoBean.getPraise_id(), videoBean.getComment_count(), videoBean.getBroadcast_count());
                                    }
                                });
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
        return itemView;
    }

    /**
     * Animates bottomMargin from {@code from} to {@code to} over 200ms. The view must have
     * FrameLayout.LayoutParams.
     */
    private void animateOpen(View v, int from, int to) {
        ValueAnimator openAnimator = ValueAnimator.ofInt(from, to);
        openAnimator.addUpdateListener(animation -> {
            int margin = (int) animation.getAnimatedValue();
            // Each frame writes the animated value into bottomMargin and reassigns the params,
            // which lays the view out again.
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) v.getLayoutParams();
            layoutParams.bottomMargin = margin;
            v.setLayoutParams(layoutParams);
        });
        openAnimator.setDuration(200);
        openAnimator.start();
    }
    private void setPraise(ImageView praise,boolean isPraise) {
        // Chooses the on or off praise icon from the flag; both are loaded with Glide.
        if(isPraise) {
            Glide.with(praise.getContext()).load(R.mipmap.icon_praise_video_on).into(praise);
        }else {
            Glide.with(praise.getContext()).load(R.mipmap.icon_praise_video_off).into(praise);
        }
    }

    private void changeRightText(LinearLayout view,String num) {
        // The count text is expected at child index 1; any other child type leaves the text
        // unchanged.
        View child = view.getChildAt(1);
        if(child instanceof TextView) {
            ((TextView)child).setText(num);
        }
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        View itemView = (View) object;
        container.removeView(itemView);
        VideoRvBean videoBean = mVideoBeans.get(position);
        // Cancels the preload that instantiateItem registered for this position's URL.
        PreloadManager.getInstance(container.getContext()).removePreloadTask(videoBean.getUrl());
        // The removed view goes into the pool so that instantiateItem can rebind it.
        mViewPool.add(itemView);
    }

    public static class ViewHolder {
        public FrameLayout mPlayerContainer;//播放器容器
        private ImageView mPlayBtn;//中间播放按钮
        public int mPosition;

        public VideoParentView parentView;

        public ImageView head;
        public TextView name;
        public TextView title;

        public LinearLayout praise;
        public LinearLayout comment;
        public LinearLayout broadcast;
        public ImageView cover;
        public ImageView bg;

        ViewHolder(View itemView) {
            // Only the player container is looked up on the item view; every other field is found
            // under the VideoParentView.
            mPlayerContainer = (FrameLayout) itemView.findViewById(R.id.container);
            parentView = itemView.findViewById(R.id.VideoParentView);
            mPlayBtn = parentView.findViewById(R.id.play_btn);

            head = parentView.findViewById(R.id.head);
            name = parentView.findViewById(R.id.name);
            title = parentView.findViewById(R.id.title);

            praise = parentView.findViewById(R.id.praise);
            comment = parentView.findViewById(R.id.comment);
            broadcast = parentView.findViewById(R.id.broadcast);
            cover = parentView.findViewById(R.id.cover);
            bg = parentView.findViewById(R.id.player_bg);
            // Lets instantiateItem recover this holder from a pooled view.
            itemView.setTag(this);
        }
    }
}
