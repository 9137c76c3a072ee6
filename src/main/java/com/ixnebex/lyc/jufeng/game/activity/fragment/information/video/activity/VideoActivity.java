/*
 * Plays a vertically swiped list of videos, one per page, using a single shared VideoView that is
 * detached and reattached to whichever page is selected. startAction writes the starting index and
 * list as Intent extras, and the page counter starts from VideoInformationFragment. Selecting a
 * new page calls startPlay, which finds that page's ViewHolder among the pager's current children,
 * gets the URL through PreloadManager and starts playback. Scroll state changes pause or resume
 * preloading around mCurPos. Near the end of the list, addData fetches the next page on a worker
 * thread and appends it on the UI thread.
 */
package com.ixnebex.lyc.jufeng.game.activity.fragment.information.video.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewParent;
import android.widget.FrameLayout;

import xyz.doikki.videoplayer.player.VideoView;
import com.ixnebex.lyc.jufeng.game.activity.MainViewAvtivity;
import com.ixnebex.lyc.jufeng.game.activity.fragment.information.video.VideoInformationFragment;
import com.ixnebex.lyc.jufeng.game.activity.fragment.information.video.VideoRvBean;
import com.ixnebex.lyc.jufeng.game.manager.Run;
import com.ixnebex.lyc.jufeng.game.manager.ThreadManager;
import com.ixnebex.lyc.jufeng.game.utils.LoadingAnim;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoActivity extends AppCompatActivity {
    private static final String TAG = "VideoActivity";
    /**
     * Static so that closeLoadingAnim can be called without an instance; onDestroy closes it and
     * clears it.
     */
    private static LoadingAnim mLoadingAnim;
    private VerticalViewPager mViewPager;
    private VideoView mVideoView;
    private VideoAdapter mVideoAdapter;
    private VideoController mController;
    /**
     * Last page number already requested; addData asks for page + 1 and keeps the increment.
     */
    private int page = 1;


    public static void closeLoadingAnim() {
        if (mLoadingAnim != null) {
            mLoadingAnim.close();
        }
    }

    /**
     * Position of the page now playing; it changes only when startPlay finds a matching page view.
     */
    private int mCurPos = 0;
    private PreloadManager mPreloadManager;

    private List<VideoRvBean> mVideoList = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //竖直滑动的ViewPager
        mViewPager = new VerticalViewPager(this);
        setContentView(mViewPager);

        //加载loading
        mLoadingAnim = LoadingAnim.init(this);

        //获取跳转新的Intent
        Intent intent = getIntent();
        //拿到传过来的index
        mCurPos = intent.getIntExtra("index", 0);
        mVideoList = intent.getParcelableArrayListExtra("list");
        this.page = VideoInformationFragment.getPage();

        //全局的VideoView，只有一个
        initVideoView();
        //初始化ViewPager，负责滑动和显示
        initViewPager();

        mPreloadManager = PreloadManager.getInstance(this);
        mViewPager.setCurrentItem(mCurPos);
        // Posted so it runs after the pager has laid out its children; startPlay searches only
        // existing child views and would otherwise find none.
        mViewPager.post(() -> startPlay(mCurPos));
    }

    private void initViewPager() {
        //实例VA，把VideoView传过去了
        mVideoAdapter = new VideoAdapter(mVideoList, mVideoView);
        mViewPager.setAdapter(mVideoAdapter);
        // Keeps up to two pages built on each side of the current one, so a neighbour's ViewHolder
        // exists when that page is selected.
        mViewPager.setOffscreenPageLimit(2);
        mViewPager.setOverScrollMode(View.OVER_SCROLL_NEVER);

        //设置滑动监听
        mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            // mCurItem is the item at the start of a drag; a scrolled position below it marks a
            // swipe back toward earlier items, and that direction is passed to the preload
            // manager.
            private int mCurItem;
            private boolean mIsReverseScroll;

            //当页面滑动时，拿滑动实时的参数
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels);
                if (position != mCurItem) {
                    mIsReverseScroll = position < mCurItem;
                }
            }


            //当Page页面选择后的回调
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);

                //若果选择不是当前播放的view,就开始播放
                if (position != mCurPos) {
                    //第一步：开始播放回调后的pos
                    startPlay(position);
                    //第二步：重新显示加载动画
                    if (mLoadingAnim != null)
                        mLoadingAnim.reStart(VideoActivity.this);

                    //如果当前位置接近列表末尾就继续添加数据
                    if (mCurPos > mVideoList.size() - 5) {
                        addData();
                    }
                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {
                super.onPageScrollStateChanged(state);
                // When idle, preloading resumes around the playing position; dragging and settling
                // pause it.
                if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                    mCurItem = mViewPager.getCurrentItem();
                }
                if (state == ViewPager.SCROLL_STATE_IDLE) {
                    mPreloadManager.resumePreload(mCurPos, mIsReverseScroll);

                } else {
                    mPreloadManager.pausePreload(mCurPos, mIsReverseScroll);
                }

            }
        });
    }

    //全局的VideoView.是ViewPager滑动的时候，视频的暂停开始管理者
    private void initVideoView() {
        mVideoView = new VideoView(this);
        //循环播放
        mVideoView.setLooping(true);

        //默认的画面缩放类型
        mVideoView.setScreenScaleType(VideoView.SCREEN_SCALE_DEFAULT);

        //把控制器绑定
        mController = new VideoController(this);
        mVideoView.setVideoController(mController);
    }

    //辅助方法：开始播放
    private void startPlay(int position) {
        //遍历页面、获取各组件
        int count = mViewPager.getChildCount();
        for (int i = 0; i < count; i++) {
            View itemView = mViewPager.getChildAt(i);
            // Each child view carries its ViewHolder as its tag; the match uses mPosition, not the
            // loop index.
            VideoAdapter.ViewHolder viewHolder = (VideoAdapter.ViewHolder) itemView.getTag();
            //当下标等于、选择page的下标时、就从预加载中设置数据、播放，
            if (viewHolder.mPosition == position) {
                //结束MV
                mVideoView.release();
                //从父布局中删除
                VideoActivity.removeViewFormParent(mVideoView);

                //取出当前位置的视频数据
                VideoRvBean videoRvBean = mVideoList.get(position);
                //如果有预加载--就给MV传入一个预加载的url/
                String playUrl = mPreloadManager.getPlayUrl(videoRvBean.getUrl());

                //设置地址
                mVideoView.setUrl(playUrl);
                //添加控制组件
                mController.addControlComponent(viewHolder.parentView, true);
                //把VideoView添加到播放器容器
                viewHolder.mPlayerContainer.addView(mVideoView, 1);
                //播放
                mVideoView.start();
                mCurPos = position;
                break;
            }
        }
    }

    //从父布局中删除
    public static void removeViewFormParent(View v) {
        if (v == null) {
            return;
        }

        ViewParent parent = v.getParent();
        // Only a FrameLayout parent is handled; a view with any other parent, or with none, is
        // left as it is.
        if (parent instanceof FrameLayout) {
            ((FrameLayout) parent).removeView(v);
        }
    }

    //启动视频页
    public static void startAction(Context context, int index, ArrayList<VideoRvBean> list) {
        Intent intent = new Intent(context, VideoActivity.class);
        intent.putExtra("index", index);
        intent.putParcelableArrayListExtra("list", list);
        context.startActivity(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mVideoView != null) {
            mVideoView.pause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mVideoView != null) {
            mVideoView.resume();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mVideoView != null) {
            mVideoView.release();
        }
        mPreloadManager.removeAllPreloadTask();

        if (mLoadingAnim != null) {
            mLoadingAnim.close();
            mLoadingAnim = null;
        }
    }

    @Override
    public void onBackPressed() {
        // The player gets the back press first; the activity finishes only when the player does
        // not consume it.
        if (mVideoView == null || !mVideoView.onBackPressed()) {
            super.onBackPressed();
        }

    }

    /**
     * isEnd is set once a page comes back empty and stops further loads; isLoad blocks overlapping
     * requests until the current one ends.
     */
    boolean isEnd = false;
    boolean isLoad = false;

    private synchronized void addData() {
        if (isEnd || isLoad) {
            return;
        }
        isLoad = true;
        ThreadManager.init().exe(new Run() {
            @Override
            public void exe() {

                // ++page moves the counter before the request, so a counter starting at 1 asks for
                // page 2.
                String reqString = MainViewAvtivity.getmJs().PostDataSafety("", "sign=informationVideo&page=" + ++page);

                try {
                    JSONObject reqData = new JSONObject(reqString);
                    if (reqData.getInt("code") == 0) {
                        List<VideoRvBean> list = VideoRvBean.getList(reqData.get("data").toString());

                        if (list.size() == 0) {
                            isEnd = true;
                        }
                        // The list append and adapter notification happen on the UI thread, and
                        // isLoad is cleared only after them, so no second request starts during an
                        // append.
                        runOnUiThread(new Run() {
                            @Override
                            public void exe() {
                                mVideoList.addAll(list);
                                mVideoAdapter.notifyDataSetChanged();
                                isLoad = false;
                            }
                        });
                    } else {
                        // A non-zero code or a reply that cannot be parsed only releases the
                        // guard; the next selection near the end tries again.
                        isLoad = false;
                    }

                } catch (JSONException e) {
                    isLoad = false;
                }
            }
        });
    }

}
