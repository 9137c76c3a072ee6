/*
 * Acts as a control layer for a VideoView page: it inflates its own layout, turns a short tap into
 * a play/pause toggle through the ControlWrapper given to attach, and shows or hides the cover
 * image and the central play button as the play state changes. The three constructors do identical
 * setup. attach must run before the first tap, because the click listener calls mControlWrapper.
 * Only play states are handled; the other IControlComponent callbacks are empty.
 */
package com.ixnebex.lyc.jufeng.game.activity.fragment.information.video.activity;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import xyz.doikki.videoplayer.controller.ControlWrapper;
import xyz.doikki.videoplayer.controller.IControlComponent;
import xyz.doikki.videoplayer.player.VideoView;
import xyz.doikki.videoplayer.util.L;
import com.ixnebex.lyc.jufeng.game.R;

/**
 *
 * 播放器{@link xyz.doikki.videoplayer.player.VideoView} 控制器
 */

public class VideoParentView extends FrameLayout implements IControlComponent {

    private ImageView cover;
    private ImageView mPlayBtn;

    public VideoParentView(@NonNull Context context) {
        super(context);
        LayoutInflater.from(getContext()).inflate(R.layout.activity_video, this, true);
        cover = findViewById(R.id.cover);
        mPlayBtn = findViewById(R.id.play_btn);

        // A tap anywhere on the layer toggles playback through the attached wrapper.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mControlWrapper.togglePlay();
            }
        });

        // The platform touch slop, used by onTouchEvent to tell a tap from a drag.
        mScaledTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    public VideoParentView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(getContext()).inflate(R.layout.activity_video, this, true);
        cover = findViewById(R.id.cover);
        mPlayBtn = findViewById(R.id.play_btn);

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mControlWrapper.togglePlay();
            }
        });

        mScaledTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    public VideoParentView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(getContext()).inflate(R.layout.activity_video, this, true);
        cover = findViewById(R.id.cover);
        mPlayBtn = findViewById(R.id.play_btn);

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mControlWrapper.togglePlay();
            }
        });

        mScaledTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    /**
     * Slop and the ACTION_DOWN coordinates, kept between touch events so that ACTION_UP can
     * measure the movement.
     */
    private int mScaledTouchSlop;
    private int mStartX;
    private int mStartY;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returns true only for ACTION_DOWN, which claims the gesture so that the later events of
        // the same touch reach this view.
        boolean frontView = false;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mStartX = (int) event.getX();
                mStartY = (int) event.getY();
                frontView = true;
                break;
            case MotionEvent.ACTION_UP:
                int endX = (int) event.getX();
                int endY = (int) event.getY();
                // Example with a slop of 24: a lift 10 pixels right and 5 down counts as a tap and
                // fires the click, while 30 pixels sideways does not.
                if (Math.abs(endX - mStartX) < mScaledTouchSlop && Math.abs(endY - mStartY) < mScaledTouchSlop) {
                    performClick();
                }
                break;
        }
        return frontView;
    }

    /**
     * Set by attach and used by the click listener.
     */
    private ControlWrapper mControlWrapper;

    @Override
    public void attach(@NonNull ControlWrapper controlWrapper) {
        mControlWrapper = controlWrapper;
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void onVisibilityChanged(boolean isVisible, Animation anim) {

    }

    /**
     * The player reports its {@link VideoView} states. The log text names each handled state.
     * Unlisted states change nothing.
     */
    @Override
    public void onPlayStateChanged(int playState) {
        switch (playState) {
            case VideoView.STATE_IDLE:
                L.e("STATE_IDLE " + hashCode());
                // While idle the cover image is shown.
                cover.setVisibility(View.VISIBLE);
                break;
            case VideoView.STATE_PLAYING:
                L.e("STATE_PLAYING " + hashCode());
                // Once playing, the cover and the play button are both hidden.
                cover.setVisibility(View.GONE);
                mPlayBtn.setVisibility(GONE);
                // VideoActivity.closeLoadingAnim is posted to the main looper 200 ms after
                // playback starts.
                new Handler(Looper.getMainLooper()).postDelayed(VideoActivity::closeLoadingAnim,200);
                break;
            case VideoView.STATE_PAUSED:
                L.e("STATE_PAUSED " + hashCode());
                // When paused, the cover stays hidden and the play button reappears.
                cover.setVisibility(View.GONE);
                mPlayBtn.setVisibility(VISIBLE);
                break;
            case VideoView.STATE_PREPARED:
                L.e("STATE_PREPARED " + hashCode());
                break;
            case VideoView.STATE_ERROR:
                L.e("STATE_ERROR " + hashCode());
                // An error only shows a short toast; the cover and the button keep their current
                // visibility.
                Toast.makeText(getContext(), "出了点小问题，请稍后重试", Toast.LENGTH_SHORT).show();
                break;
        }
    }

    /**
     * Player-state, progress and lock callbacks are accepted and ignored.
     */
    @Override
    public void onPlayerStateChanged(int playerState) {

    }

    @Override
    public void setProgress(int duration, int position) {

    }

    @Override
    public void onLockStateChanged(boolean isLocked) {

    }

}
