/*
 * Shows the signed-in user's profile card with a friend-invite QR code, and lets the user share
 * it. onCreate inflates the layout, then initView binds the views and setView fills name, sex icon
 * and avatars from MainViewAvtivity.mUserInfo. initData then fetches the QR code image address on
 * a ThreadManager worker. The worker stores that address in tcode_data and posts the image load
 * back to the UI thread. The share button reads the same field later, so it only carries an
 * address once that request has succeeded.
 */
package com.ixnebex.lyc.jufeng.game.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixnebex.jufeng.base.data.ServerUrl;
import com.ixnebex.lyc.jufeng.game.R;
import com.ixnebex.lyc.jufeng.game.data.UserInfo;
import com.ixnebex.lyc.jufeng.game.manager.Run;
import com.ixnebex.lyc.jufeng.game.manager.ThreadManager;
import com.ixnebex.lyc.jufeng.game.utils.UiUtils;
import com.ixnebex.lyc.jufeng.game.view.CircleImage;

import org.json.JSONObject;

public class MyTcodeActivity extends Activity implements View.OnClickListener {

    CircleImage headimg;

    TextView user_name;

    ImageView my_tcode;

    ImageView user_sex;

    ImageView tcode_user_headimg;

    ImageView title_share;

    ImageView pyq_img;

    ImageView wb_img;

    ImageView wx_img;

    ImageView qq_img;

    String tcode_data;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setContentView must run before initView, because findViewById only finds views in the
        // inflated layout.
        setContentView(R.layout.my_tcode_activity);
        initView();
        setView();
        initData();
    }

    private void initView() {
        headimg=((CircleImage)findViewById(R.id.headimg));
        user_name=((TextView)findViewById(R.id.user_name));
        user_sex=((ImageView) findViewById(R.id.user_sex));
        my_tcode=((ImageView)findViewById(R.id.my_tcode));
        tcode_user_headimg=((ImageView)findViewById(R.id.tcode_user_headimg));
        title_share=((ImageView)findViewById(R.id.title_share));
    }

    private void setView() {
        findViewById(R.id.title_back).setOnClickListener(this);
        ((TextView) findViewById(R.id.title_name)).setText("我的二维码");
        // The avatar URL is the address returned by ServerUrl.of with the user id appended;
        // UserInfo.defIcon is passed as the third argument to HttpDrawView.
        UiUtils.HttpDrawView(headimg,ServerUrl.of("http://uc.gameportal.example/avatar.php?size=big&uid=")+ MainViewAvtivity.mUserInfo.getUserid(),UserInfo.defIcon);

        user_name.setText(MainViewAvtivity.mUserInfo.getNick());
        // Any value other than exactly "男", including an empty string, shows the female icon.
        if(MainViewAvtivity.mUserInfo.getSex().equals("男")){
            user_sex.setBackgroundResource(R.drawable.sex_man);
        }
        else{
            user_sex.setBackgroundResource(R.drawable.sex_woman);
        }

        tcode_user_headimg.setVisibility(View.GONE);
        UiUtils.HttpDrawView(tcode_user_headimg,ServerUrl.of("http://uc.gameportal.example/avatar.php?size=big&uid=")+ MainViewAvtivity.mUserInfo.getUserid(),UserInfo.defIcon);
        title_share.setOnClickListener(this);
    }

    private void initData() {
        ThreadManager.init().exe(new Run() {
            @Override
            public void exe() {
                // This is a blocking request, so it runs on the worker thread. It posts to
                // "Chat"/"addFriendQrCode" with an empty parameter string and expects JSON with
                // "code" and "data".
                String data= MainViewAvtivity.getmJs().encryptionPost("Chat","addFriendQrCode","");
                try {
                    JSONObject jsonObject=new JSONObject(data);
                    // Only code "0" counts as success. Any other code leaves the QR view empty and
                    // shows no toast. Non-JSON text or a missing key throws into the catch, which
                    // shows the failure toast on the UI thread.
                    if(jsonObject.getString("code").equals("0")){
                        tcode_data=jsonObject.getString("data");
                        // Views may only be touched on the UI thread, so the image load is posted
                        // back.
                        runOnUiThread(new Run() {
                            @Override
                            public void exe() {
                                UiUtils.HttpDrawView(my_tcode,tcode_data,UserInfo.defIcon);
                            }
                        });

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    runOnUiThread(new Run() {
                        @Override
                        public void exe() {
                            Toast.makeText(MyTcodeActivity.this,"二维码获取失败",Toast.LENGTH_SHORT).show();
                        }
                    });

                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.title_back:
                finish();
                break;
            case R.id.title_share:
                // The share passes tcode_data as its fourth argument, so it is null until
                // initData's request has succeeded.
                MainViewAvtivity.getmJs().Share("好友邀请",MainViewAvtivity.mUserInfo.getNick()+":扫我二维码，加我好友吧","https://gameportal.example/codeqr.php?uid="+MainViewAvtivity.mUserInfo.getUserid(),tcode_data,"","","");
                break;
        }
    }




}
