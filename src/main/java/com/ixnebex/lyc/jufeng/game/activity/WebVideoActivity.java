/*
 * Plays a network video full screen with ExoPlayer under a translucent title bar that holds a
 * close button and the title passed in the launching intent. onCreate builds the player and views.
 * It then uses a worker thread to download a tiny resized copy of the thumbnail, read only its
 * dimensions, and choose between requesting landscape and preparing the video at once. The player
 * is prepared from the intent's video URL either directly or in onConfigurationChanged. It is
 * started and paused with the activity lifecycle and released in onDestroy.
 */
package com.ixnebex.lyc.jufeng.game.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelection;
import com.google.android.exoplayer2.ui.PlayerControlView;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.ixnebex.lyc.app.tools.Fhttp;
import com.ixnebex.lyc.jufeng.game.R;
import com.ixnebex.lyc.jufeng.game.manager.Run;
import com.ixnebex.lyc.jufeng.game.manager.ThreadManager;
import com.ixnebex.lyc.jufeng.game.utils.UiUtils;

@TargetApi(7)
public class WebVideoActivity extends Activity implements PlayerControlView.VisibilityListener, View.OnClickListener {
    private static final String TAG = "WebVideoActivity";
    /**
     * Full-screen video surface; its controller visibility drives the title bar's slide through
     * onVisibilityChange.
     */
    private PlayerView view;
    /**
     * Created in onCreate and released in onDestroy; every prepare call in this class goes through
     * it.
     */
    private SimpleExoPlayer simpleExoPlayer;
    /**
     * Built in onCreate from the HTTP data source factory; both preparation paths turn the video
     * URL into a media source with it, so it must exist before the worker thread posts back.
     */
    private ExtractorMediaSource.Factory mediaSourceFactory;
    /**
     * Overlay bar that is moved out of view when the player controls hide.
     */
    private LinearLayout titleLayout;
    /**
     * Launching intent, kept so the worker thread and onConfigurationChanged can read the title,
     * image and video extras.
     */
    private Intent mIntent;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Hides the navigation and status bars before any content is built.
        hideBottomUIMenu();

        // Adaptive selection lets the player choose track bitrates from measured bandwidth.
        TrackSelection.Factory selection = new AdaptiveTrackSelection.Factory(new DefaultBandwidthMeter());
        DefaultTrackSelector selector = new DefaultTrackSelector(selection);
        simpleExoPlayer = ExoPlayerFactory.newSimpleInstance(getBaseContext(), selector);
        view = new PlayerView(getBaseContext());
        view.setBackgroundColor(Color.parseColor("#000000"));
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        FrameLayout frameLayout = new FrameLayout(getBaseContext());

        titleLayout = new LinearLayout(getBaseContext());
        titleLayout.setOrientation(LinearLayout.HORIZONTAL);

        // 30 dp converted to pixels sets both the bar height and the size of the square close
        // button.
        int height = UiUtils.dp2px(30);
        titleLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));

        ImageView back = new ImageView(this.getBaseContext());
        back.setOnClickListener(this);


        back.setLayoutParams(new ViewGroup.LayoutParams(height, height));
        // setForegroundGravity exists only from API 23, so older devices skip it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            back.setForegroundGravity(Gravity.CENTER);
        }
        back.setImageResource(R.drawable.q5wan_app_web_close);
        titleLayout.addView(back);

        TextView title = new TextView(getBaseContext());
        title.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        title.setTextColor(Color.WHITE);
        title.setGravity(Gravity.CENTER_VERTICAL);

        titleLayout.addView(title);


        // ARGB colour: alpha 0x33 makes the grey bar about 20% opaque over the video.
        titleLayout.setBackgroundColor(0x33333333);


        frameLayout.addView(view);
        // Added after the player view so the FrameLayout draws the bar on top of it.
        frameLayout.addView(titleLayout);

        setContentView(frameLayout);
        view.setPlayer(simpleExoPlayer);
        view.setControllerVisibilityListener(this);

        DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();

        // Uses its own bandwidth meter, separate from the one in the track selector; the user
        // agent string is derived from the given app name.
        DataSource.Factory factory = new DefaultDataSourceFactory(
                getBaseContext(), Util.getUserAgent(getBaseContext(), "demoapp"), bandwidthMeter);
        mediaSourceFactory = new ExtractorMediaSource.Factory(factory);
        mIntent = getIntent();
        final String title_id = mIntent.getStringExtra("title_id");

        title.setText(title_id);

        // The thumbnail fetch and decode run off the UI thread; anything touching views or the
        // player is posted back with runOnUiThread.
        ThreadManager.init().exe(new Run() {
            @Override
            public void exe() {
                String img = mIntent.getStringExtra("img_id");

                try {
                    // The query asks the image server for a copy resized to 10 px high, so only a
                    // few bytes are needed to learn the aspect ratio.
                    final byte[] bytes = Fhttp.HttpBytes(img + "?x-oss-process=image/resize,h_10");
                    BitmapFactory.Options opts = new BitmapFactory.Options();

                    // Bounds-only decoding fills outWidth and outHeight without allocating pixels;
                    // both stay -1 when the bytes are not a decodable image.
                    opts.inJustDecodeBounds = true;
                    BitmapFactory.decodeByteArray(bytes, 0, bytes.length, opts);

                    // An undecodable thumbnail ends the activity with an error toast before any
                    // video is prepared.
                    if (opts.outWidth == -1 || opts.outHeight == -1) {
                        MainViewAvtivity.getmJs().showToast("视频信息出错");
                        finish();
                        return;
                    }


                    // Wider than tall counts as landscape, e.g. 18x10; a 6x10 or square image
                    // takes the else branch and plays in the current orientation.
                    if (opts.outWidth > opts.outHeight) {
                        runOnUiThread(() -> {
                            // While the screen is still portrait, only the rotation is requested
                            // here; preparation is left to onConfigurationChanged, which runs if
                            // the rotation is delivered as a configuration change.
                            if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
                                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                            } else {
                                // Already landscape, so no rotation will follow and the video is
                                // prepared directly.
                                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                                runOnUiThread(() -> {
                                    String videUrl = mIntent.getStringExtra("video_id");
                                    simpleExoPlayer.prepare(mediaSourceFactory.createMediaSource(Uri.parse(videUrl)));
                                });
                            }
                        });
                    }else{
                        runOnUiThread(() -> {
                            String videUrl = mIntent.getStringExtra("video_id");
                            simpleExoPlayer.prepare(mediaSourceFactory.createMediaSource(Uri.parse(videUrl)));
                        });
                    }
                } catch (Exception e) {
                    // Any failure, including a failed download, ends here with a toast; the
                    // activity stays open with no prepared video.
                    e.printStackTrace();
                    MainViewAvtivity.getmJs().showToast("视频缩略图获取错误");
                }

            }
        });

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Each configuration change rebuilds the media source from the video URL and prepares it
        // again, so playback starts over from the source.
        String videUrl = mIntent.getStringExtra("video_id");
        simpleExoPlayer.prepare(mediaSourceFactory.createMediaSource(Uri.parse(videUrl)));
    }

    /* 隐藏虚拟按键 */
    protected void hideBottomUIMenu() {
        //隐藏虚拟按键，并且全屏
        if (Build.VERSION.SDK_INT > 11 && Build.VERSION.SDK_INT < 19) { // lower api
            // API 12 to 18: hides navigation and status bars; the system clears these flags again
            // on user interaction. Below API 12 nothing is changed.
            View v = this.getWindow().getDecorView();
            v.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN);
        } else if (Build.VERSION.SDK_INT >= 19) {
            //for new api versions.
            View decorView = getWindow().getDecorView();
            // API 19 and up: IMMERSIVE_STICKY lets a swipe show the bars briefly and hides them
            // again by itself.
            int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    | View.SYSTEM_UI_FLAG_FULLSCREEN;
            decorView.setSystemUiVisibility(uiOptions);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Playback begins as soon as the player is prepared, even when prepare arrives later from
        // the worker thread.
        simpleExoPlayer.setPlayWhenReady(true);

    }

    @Override
    protected void onPause() {
        super.onPause();
        simpleExoPlayer.setPlayWhenReady(false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stop, then release frees decoders and resources; the player must not be used after this.
        simpleExoPlayer.stop();
        simpleExoPlayer.release();
    }

    @Override
    public void onVisibilityChange(int visibility) {
        if (visibility == View.GONE) {
            // Shifts the bar up by its own height so it leaves the screen with the controls while
            // keeping its layout slot.
            titleLayout.setTranslationY(-titleLayout.getHeight());
        } else if (visibility == View.VISIBLE) {
            titleLayout.setTranslationY(0);
        }
    }

    @Override
    public void onClick(View v) {
        // The close button is the only view using this listener, so any click ends the activity.
        finish();
    }
}
