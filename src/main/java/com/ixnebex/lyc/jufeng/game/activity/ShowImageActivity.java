/*
 * Shows a swipeable viewer of the image URLs passed in the "data" extra, starting at the "index"
 * extra. For each URL, setView builds a 100×100 resized thumbnail URL and keeps the full URL, then
 * hands both lists to the LoopImageView holder. The ItemLoop indicator follows the current page. A
 * press held for three seconds delivers SAVE_IMAGE to handler, and tapping the image closes the
 * screen.
 */
package com.ixnebex.lyc.jufeng.game.activity;

import aixi.anlain.view.LoopImageView;
import aixi.anlain.view.holder.NetWorkHolderLoopImage;

import android.app.ActivityManager;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PersistableBundle;
import android.view.MotionEvent;
import android.view.View;

import com.ixnebex.lyc.jufeng.game.R;
import com.ixnebex.lyc.jufeng.game.manager.Run;
import com.ixnebex.lyc.jufeng.game.manager.ThreadManager;
import com.ixnebex.lyc.jufeng.game.view.ItemLoop;

import java.util.ArrayList;
import java.util.List;

public class ShowImageActivity extends BaseActivity implements View.OnClickListener {
    private ItemLoop loop;
    private LoopImageView loopView;
    private ActivityManager manager;
    private ArrayList<String> urls;
    private int index = 0;
    private static final int SAVE_IMAGE = 0x01;
    /**
     * Also passed to the image holder, and receives the delayed SAVE_IMAGE message from
     * dispatchTouchEvent.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case SAVE_IMAGE:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        manager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        Intent intent = getIntent();
        // The caller must supply this list, because setView iterates it.
        urls = intent.getStringArrayListExtra("data");
        index = intent.getIntExtra("index",0);
        initView();
    }
    private void initView(){
        loopView = (LoopImageView) findViewById(R.id.loop_view);
        loop = (ItemLoop) findViewById(R.id.loop);
        // setView runs on a worker thread, which is why it redraws with postInvalidate.
        ThreadManager.init().exe(new Run() {
            @Override
            public void exe() {
                setView();
            }
        });
        loopView.setOnClickListener(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        super.onSaveInstanceState(outState, outPersistentState);
    }

    private void setView(){
        ArrayList<String> simpl = new ArrayList<>();
        ArrayList<String> big = new ArrayList<>();
        for (String url : urls){
            // Thumbnail and full-size lists keep the same order and size, so positions match;
            // "u.jpg" becomes "u.jpg?x-oss-process=image/resize,h_100,w_100".
            simpl.add(url+"?x-oss-process=image/resize,h_100,w_100");
            big.add(url);
        }
        // The indicator gets one mark per image.
        loop.setSum(big.size());
        NetWorkHolderLoopImage netWorkHolderLoopImage = new NetWorkHolderLoopImage(simpl,big) {
            @Override
            public void select(int mPostion) {
                loop.setSelect(mPostion);
            }
        };
        netWorkHolderLoopImage.setActivityManager(manager);
        // Images are cached in an "image" folder under the download path.
        loopView.setmHolder(netWorkHolderLoopImage.cache(true, MainViewAvtivity.getmJs().GetDownPath()+"/image").handler(handler));
        // The start position is set on both the view and the indicator so they agree before the
        // first draw.
        loopView.mPostion(index);
        loop.setSelect(index);
        loopView.postInvalidate();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()){
            case MotionEvent.ACTION_DOWN:
                // ACTION_UP cancels the pending message, so only a press held 3000 ms delivers
                // SAVE_IMAGE; other actions leave it pending.
                handler.sendEmptyMessageDelayed(SAVE_IMAGE,3000);
                break;
            case MotionEvent.ACTION_UP:
                handler.removeMessages(SAVE_IMAGE);
                break;
            default:

                break;
        }
        // The event is still passed on, so swipes and taps reach the viewer.
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Turns off the transition animation when the screen is left.
        overridePendingTransition(0,0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops any pending SAVE_IMAGE so it is not delivered after destruction, then releases the
        // viewer.
        handler.removeCallbacksAndMessages(null);
        loopView.clear();
    }

    @Override
    protected void setBeforeContentView() {

    }

    @Override
    public int getContentViewId() {
        return R.layout.activity_show_image;
    }

    @Override
    public List<String> permission() {
        return null;
    }

    @Override
    public void permissionSuccess(String per) {

    }

    @Override
    public void permissionLoss(String per) {

    }

    @Override
    protected String getPromptPermissionUsed() {
        return null;
    }

    @Override
    public void onClick(View v) {
        // Only a tap on the image viewer closes the screen.
        if (v instanceof LoopImageView){
            finish();
        }
    }
}
