/*
 * Shows one design's details. The design id from the intent is sent on a ThreadManager worker; the
 * reply is copied into string fields and friend beans, and then setViewAfterData pushes everything
 * to the views on the UI thread. setView first fills the screen from the default field values so
 * it is not blank while the request runs. Tapping the friend row slides a horizontal list of
 * friends' head images in or out with a pair of 500 ms translate animations.
 */
package com.ixnebex.lyc.jufeng.game.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ixnebex.lyc.jufeng.game.R;
import com.ixnebex.lyc.jufeng.game.data.UserInfo;
import com.ixnebex.lyc.jufeng.game.manager.Run;
import com.ixnebex.lyc.jufeng.game.manager.ThreadManager;
import com.ixnebex.lyc.jufeng.game.utils.UiUtils;
import com.ixnebex.lyc.jufeng.game.utils.Utils;
import com.ixnebex.lyc.jufeng.game.view.CircleImage;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class DesignDetailActivity extends Activity implements View.OnClickListener{
    ImageView desgin_v,limit_icon;
    RecyclerView recycle;
    LinearLayout friend_lay,time_lay;
    TextView desgin_name_v;
    TextView desgin_desc_v;
    TextView max_v;
    TextView agree_v;
    TextView jf_v;
    TextView friends_v,time_v,timetext,timetext2;
    private LinearLayoutManager play_layout;
    MyAdapter myAdapter;
    TranslateAnimation animation_show,animation_close;
    /**
     * The defaults matter. With max, agree and jf at "0", setView can parse and show "0" and "/0"
     * before data comes. type "0" means no limit until the reply says otherwise. time, limittime
     * and is_get start as "" so their equals calls in setViewAfterData work even when the request
     * fails.
     */
    String  desgin_img,desgin_name,desgin_desc,max= "0",agree= "0",jf= "0",friends,type= "0",no_get,time= "",limittime= "",is_get= "";
    ProgressBar progressBar;
    /**
     * Created on the main thread along with the activity, so postDelayed runs its task there.
     */
    Handler handler = new Handler();
    /**
     * Filled by the loader thread before setViewAfterData posts the adapter refresh.
     */
    ArrayList<FriendBaen> myList = new ArrayList<>();
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.design_detail_activity);
        setAnimation();
        initView();
        setView();
        setRecycle();
        initData();
    }
    private void initView() {
        recycle = (RecyclerView)findViewById(R.id.friend_recycle);
        friend_lay = (LinearLayout)findViewById(R.id.friend_lay);
        desgin_v = (ImageView)findViewById(R.id.design_picture);
        limit_icon =(ImageView)findViewById(R.id.limit_icon);
        desgin_name_v =(TextView)findViewById(R.id.design_name);
        desgin_desc_v = (TextView)findViewById(R.id.desgin_desc);
        max_v = (TextView)findViewById(R.id.max);
        agree_v = (TextView)findViewById(R.id.agree);
        progressBar = (ProgressBar) findViewById(R.id.progress);
        jf_v = (TextView)findViewById(R.id.jf_num);
        friends_v = (TextView)findViewById(R.id.friends);
        time_lay = (LinearLayout)findViewById(R.id.time_lay);
        time_v = (TextView)findViewById(R.id.time);
        timetext =(TextView)findViewById(R.id.time_text);
        timetext2 =(TextView)findViewById(R.id.time_text2);
    }
    private void setView() {
        findViewById(R.id.title_back).setOnClickListener(this);
        friend_lay.setOnClickListener(this);
        ((TextView)findViewById(R.id.title_name)).setText(getIntent().getStringExtra("game_name"));
        try{
            // parseInt throws on a value that is not a number. The empty catch then leaves the bar
            // as it was, and the texts below are still set.
            progressBar.setMax(Integer.parseInt(max));
            progressBar.setProgress(Integer.parseInt(agree));
        }catch (Exception e){

        }
        jf_v.setText(jf);
        max_v.setText("/" + max);
        agree_v.setText(agree);
    }
    private void setRecycle() {
        myAdapter = new MyAdapter(this);
        play_layout = new LinearLayoutManager(this);
        play_layout.setOrientation(LinearLayoutManager.HORIZONTAL);
        recycle.setLayoutManager(play_layout);
        recycle.setAdapter(myAdapter);
    }
    private void setViewAfterData() {
        runOnUiThread(new Run() {
            @Override
            public void exe() {
                // Left with back before the answer came: nothing to show, and Glide refuses a
                // destroyed activity.
                if (Utils.isDestroy(DesignDetailActivity.this)) {
                    return;
                }
                // is_get "1" shows the design picture. Any other value, including "" when the
                // request failed, shows the noget_img_url picture.
                if(is_get.equals("1")){
                    Glide
                            .with(DesignDetailActivity.this)
                            .load(desgin_img)
                            .into(desgin_v);
                }else{
                    Glide
                            .with(DesignDetailActivity.this)
                            .load(no_get)
                            .into(desgin_v);
                }

                // Type "2" is a limited design. A non-empty time wins over limittime, each with
                // its own label, and when both are empty the time row is hidden.
                if(type.equals("2")){
                    limit_icon.setVisibility(View.VISIBLE);
                    time_lay.setVisibility(View.VISIBLE);
                    if(!time.equals("")){
                        time_v.setText(time);
                        timetext2.setVisibility(View.GONE);
                        timetext.setVisibility(View.VISIBLE);
                    }else if(!limittime.equals("")){
                        time_v.setText(limittime);
                        timetext.setVisibility(View.GONE);
                        timetext2.setVisibility(View.VISIBLE);
                    }else{
                        time_lay.setVisibility(View.GONE);
                    }

                }else{
                    limit_icon.setVisibility(View.GONE);
                    time_lay.setVisibility(View.GONE);
                }
                desgin_name_v.setText(desgin_name);
                try{
                    // The strings are compared, not numbers. For example, max "10" and agree "10"
                    // give the green bar, while "10" and "7" give the yellow one.
                    if(max.equals(agree)){
                        progressBar.setProgressDrawable(getDrawable(R.drawable.green_progress));
                        agree_v.setTextColor(getResources().getColor(R.color.theme_color_one));
                    }else{
                        progressBar.setProgressDrawable(getDrawable(R.drawable.yellow_progress));
                        agree_v.setTextColor(getResources().getColor(R.color.yellow));
                    }
                    // Set again here because setView ran with the default "0" values.
                    progressBar.setMax(Integer.parseInt(max));
                    progressBar.setProgress(Integer.parseInt(agree));
                }catch (Exception e){

                }
                max_v.setText("/" + max);
                agree_v.setText(agree);
                // For example, jf "5" shows as "+5武力值".
                jf_v.setText("+" + jf + "武力值");
                desgin_desc_v.setText(desgin_desc);
                friends_v.setText(friends + "位好友已获得");
                myAdapter.notifyDataSetChanged();
                // A null friends value (never set, because the request failed) or "0" hides the
                // friend row.
                if(friends == null || friends.equals("0")){
                    friend_lay.setVisibility(View.GONE);
                }
            }
        });
    }
    private void initData() {
        ThreadManager.init().exe(new Run() {
            @Override
            public void exe() {
                // The id comes from the "design" extra set by DesginOfGame.
                String data = MainViewAvtivity.getmJs().encryptionPost("VersusDesign", "getDesignDtail","design_id=" + getIntent().getStringExtra("design"));
                try{
                    JSONObject js = new JSONObject(data);
                    if(js.getString("code").equals("0")){
                        JSONObject newjs = new JSONObject(js.getString("data"));
                        desgin_img = newjs.getString("design_file");
                        desgin_name = newjs.getString("name");
                        desgin_desc = newjs.getString("desc");
                        max = newjs.getString("degree_max");
                        agree = newjs.getString("degree");
                        jf = newjs.getString("reward_force");
                        friends = newjs.getString("friends_num");
                        no_get = newjs.getString("noget_img_url");
                        is_get = newjs.getString("is_get");
                        // optString keeps the current type ("0") when the key is absent. time and
                        // limittime fall back to "", which hides the time row.
                        type = newjs.optString("type", type);
                        time = newjs.optString("time");
                        limittime = newjs.optString("limittime");
                        // Each entry needs user_id, nick and user_img. A missing key throws;
                        // entries already added stay in myList, and the screen still refreshes.
                        JSONArray array = new JSONArray(newjs.getString("userfriend"));
                        if(array.length() > 0){
                            for(int i = 0; i<array.length(); i++){
                                FriendBaen f = new FriendBaen();
                                f.setFid(array.getJSONObject(i).getString("user_id"));
                                f.setAccount(array.getJSONObject(i).getString("nick"));
                                f.setHeadimg(array.getJSONObject(i).getString("user_img"));
                                myList.add(f);
                            }
                        }
                    }
                }catch (Exception e){

                }
                // Runs after the catch, so the screen refreshes on success and on failure, using
                // whatever fields were set by then.
                setViewAfterData();
            }
        });
    }
    private void setAnimation() {
        // Slides in from one view-height below its place.
        animation_show = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        animation_show.setDuration(500);

        // Slides from its place to one view-height below it. Both animations last 500 ms.
        animation_close = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f);
        animation_close.setDuration(500);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.title_back:
                finish();
                break;
            case R.id.friend_lay:
                // The list's visibility serves as the toggle state: GONE means it is closed, so it
                // opens.
                if(recycle.getVisibility() == View.GONE){
                    recycle.setVisibility(View.VISIBLE);
                    recycle.startAnimation(animation_show);
                    friend_lay.startAnimation(animation_show);
                }else{
                    recycle.startAnimation(animation_close);
                    friend_lay.startAnimation(animation_close);
                    // The hide waits 450 ms, just under the 500 ms close animation, so the
                    // slide-out plays before the list disappears.
                    handler.postDelayed(new Run() {
                        @Override
                        public void exe() {
                            recycle.setVisibility(View.GONE);
                        }
                    },450);
                }
                break;
        }
    }
    class MyAdapter extends RecyclerView.Adapter{
        Context context;
        public MyAdapter(Context context){
            this.context = context;
        }
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new Myholder(LayoutInflater.from(context).inflate(R.layout.friend_desgin_item,null));
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
            // Only headimg is read here. UserInfo.defIcon is passed as the third argument to
            // UiUtils.HttpDrawView.
            UiUtils.HttpDrawView(((Myholder) holder).img, myList.get(position).headimg, UserInfo.defIcon);
        }

        @Override
        public int getItemCount() {
            return myList.size();
        }
    }
    /**
     * Holds the single round head image view of one friend entry.
     */
    class Myholder extends RecyclerView.ViewHolder{
        CircleImage img;

        public Myholder(View itemView) {
            super(itemView);
            img = (CircleImage)itemView.findViewById(R.id.friend_head);
        }
    }
    /**
     * Holds one entry of the userfriend array: user_id as fid, nick as account and user_img as
     * headimg.
     */
    class FriendBaen{
        String fid,account,headimg;

        public String getFid() {
            return fid;
        }

        public void setFid(String fid) {
            this.fid = fid;
        }

        public String getAccount() {
            return account;
        }

        public void setAccount(String account) {
            this.account = account;
        }

        public String getHeadimg() {
            return headimg;
        }

        public void setHeadimg(String headimg) {
            this.headimg = headimg;
        }
    }
}
