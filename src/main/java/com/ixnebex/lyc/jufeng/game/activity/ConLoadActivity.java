/*
 * Runs a matchmaking wait screen. It reads the match mode and its parameters from the launching
 * intent, registers a receiver for the "matchSuccess" broadcast, then sends a match request
 * through SocketService while a radar animation and a 60-second CountDownTimer run. If the timer
 * ends first, the radar stops and the find text becomes a retry button that sends the request
 * again. If the broadcast arrives first, mark is set so the timer's finish handler shows the
 * success text, and the chat page is opened through MainViewAvtivity with the peer's id, nick and
 * friend flag before the activity closes.
 */
package com.ixnebex.lyc.jufeng.game.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixnebex.lyc.app.view.RadarView;
import com.ixnebex.lyc.jufeng.game.R;
import com.ixnebex.lyc.jufeng.game.server.SocketService;
import com.ixnebex.lyc.jufeng.game.view.CircleImage;

public class ConLoadActivity extends Activity implements View.OnClickListener{
    ImageView back;
    TextView game_find,game_title;
    CircleImage game_head;
    ProgressBar progress;
    TimeCount timeCount;
    RadarView radar;
    matchBroadcastReceiver matchBroadcastReceiver;
    String type,data,title,longitude,latitude;
    /**
     * Set only by the receiver, and set before it calls onFinish, so that onFinish can tell a
     * match apart from a timeout.
     */
    boolean mark = false;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.con_load_activity);
        type = getIntent().getStringExtra("type");//1按游戏匹配 2附近匹配
        data = getIntent().getStringExtra("data");//游戏id
        title = getIntent().getStringExtra("title");
        longitude = getIntent().getStringExtra("longitude");
        latitude = getIntent().getStringExtra("latitude");

        // The receiver is registered before matching() sends the request, so a reply that comes
        // back quickly still has a listener.
        matchBroadcastReceiver = new matchBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("matchSuccess");
        registerReceiver(matchBroadcastReceiver, intentFilter);
        initView();
        setView();
        matching();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(matchBroadcastReceiver!= null){
            unregisterReceiver(matchBroadcastReceiver);
        }
        if(timeCount != null){
            timeCount.cancel();
            // cancel() does not run onFinish, so it is called by hand to restore the find text and
            // re-enable the button.
            timeCount.onFinish();
        }
        // The nearby quit action is sent on every destroy, whatever the match type was.
        SocketService.SendMsg("{\"action\":\"VersusNearby.quit\",\"type\":\"android\"}");
    }

    private void initView(){
        back = (ImageView)findViewById(R.id.title_back);
        game_title =(TextView)findViewById(R.id.title);
        game_head = (CircleImage)findViewById(R.id.game_head);
        game_find = (TextView)findViewById(R.id.game_find);
        radar = (RadarView)findViewById(R.id.radar);
    }
    private void setView(){
        // 60000 ms in total with 1000 ms ticks. The ProgressBar argument is null, so btn_count
        // stays null and onTick only logs.
        timeCount = new TimeCount(60000, 1000,null);//构造CountDownTimer对象
        game_head.setImageResource(R.drawable.mz_matching);
        game_title.setText(title);
        game_find.setOnClickListener(this);
        // Stays disabled until TimeCount.onFinish enables it, so no second request can be sent
        // while a search is running.
        game_find.setEnabled(false);
        back.setOnClickListener(this);

    }
    //匹配
    public void matching(){
        ProgressStart();
        // The intent must carry "type". Any value other than "1" or "2" sends nothing, but the
        // radar and the timer still run.
        if(type.equals("1")){
            // Values are spliced into the JSON text as they are, so they must not contain quote
            // characters.
            SocketService.SendMsg("{\"action\":\"VersusMatch.match\" ,\"param\":{\"app_id\" :\"" + data + "\"},\"type\":\"android\"}");
        }else if(type.equals("2")){
            SocketService.SendMsg("{\"action\":\"VersusNearby.match\" ,\"param\":{\"latitude\" :\"" + latitude + "\",\"longitude\":\"" + longitude + "\"},\"type\":\"android\"}");
        }
    }

    public void ProgressStart(){
        radar.startSearch ();
        // start() runs from the full 60 s each time, so every retry through onClick gets a fresh
        // countdown.
        timeCount.start();
        game_find.setText("寻找对手中...");
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.game_find:
                matching();
                break;
            case R.id.title_back:
                finish();
                break;
        }
    }
    class TimeCount extends CountDownTimer {
        private ProgressBar btn_count;

        public TimeCount(long millisInFuture, long countDownInterval, ProgressBar btn) {
            super(millisInFuture, countDownInterval);
            btn_count = btn;
            Log.e("XYZ时间计时","创建");
        }


        @Override
        public void onTick(long millisUntilFinished) {
            Log.e("XYZ时间计时","计时中");


        }

        @Override
        public void onFinish() {

            Log.e("XYZ时间计时","结束");
            // mark true means the receiver got here; false means the 60 s ran out with no match.
            if(mark){
                game_find.setText("匹配成功，正在进入！");
            }else{
                radar.stopSearch ();
                game_find.setText("未发现附近玩家!点击重新寻找");
            }
            game_find.setEnabled(true);

        }
    }
    class matchBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if ("matchSuccess".equals(intent.getAction())) {
                intent.getStringExtra("url");//匹配成功
                mark = true;
                // The timer is stopped and finished by hand so the success text is shown at once
                // instead of after the timeout.
                timeCount.cancel();
                timeCount.onFinish();
                // Each extra is URI-encoded before it is appended as a query value. The "url"
                // extra is the one sent as friendid.
                MainViewAvtivity.getmJs().OpenUrl("confrontation/chatfriends.html?friendid=" +  Uri.encode(intent.getStringExtra("url")) + "&nickfriend=" +  Uri.encode(intent.getStringExtra("nick")) + "&maskif=" + Uri.encode(intent.getStringExtra("isfriend")), "1");
                finish();
            }
        }
    }
}
