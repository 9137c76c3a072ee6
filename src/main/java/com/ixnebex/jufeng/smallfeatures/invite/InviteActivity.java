/*
 * Shows the user's invite earnings and invite count, and shares an invite link. onCreate injects
 * the presenter, binds the views, then attaches itself and starts the load. The load must come
 * after findView so the text fields exist when results arrive. onDestroy detaches the view so late
 * results are dropped. Results come back through setPtb and setPeople, which move to the UI
 * thread.
 */
package com.ixnebex.jufeng.smallfeatures.invite;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.google.common.io.BaseEncoding;
import com.ixnebex.jufeng.base.data.ServerUrl;
import com.ixnebex.jufeng.base.data.UserInfor;
import com.ixnebex.jufeng.routing.Router;
import com.ixnebex.jufeng.smallfeatures.R;

import javax.inject.Inject;

public class InviteActivity extends Activity implements InviteContract.View, View.OnClickListener {

    @Inject
    InviteContract.Persenter persenter;

    private TextView mPeople, mPtb;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite);
        // Must run before the presenter calls below, because it fills the persenter field.
        DaggerInviteComponent.builder().build().inject(this);
        findView();
        persenter.setmView(this);
        persenter.upData();
    }

    private void findView() {
        findViewById(R.id.invite_btn).setOnClickListener(this);
        findViewById(R.id.back).setOnClickListener(this);
        mPeople = (TextView) findViewById(R.id.invite_people);
        mPtb = (TextView) findViewById(R.id.invite_ptb);
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        persenter.cleanView();
    }

    @Override
    public void main(Runnable runnable) {
        runOnUiThread(runnable);
    }

    @Override
    public void setPtb(String earnings) {
        // Posting to the UI thread lets the presenter call this from a background worker.
        runOnUiThread(() -> {
            mPtb.setText(earnings);
        });
    }

    @Override
    public void setPeople(String count) {
        runOnUiThread(() -> {
            mPeople.setText(count);
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.back) {
            finish();
        } else if (id == R.id.invite_btn) {
            // The query is the Base64 of "android_<userid>_<ms time>". For example, user 42 at
            // 1000 ms encodes "android_42_1000". The timestamp makes each link distinct, and
            // getBytes uses the platform charset.
            String s = "http://www.app.example/invite/register/?" + BaseEncoding.base64().encode(String.format("android_%s_%s", UserInfor.userInfor.getUserid(), System.currentTimeMillis()).getBytes());
            Router.getRouter().Share("欢迎注册我去玩", "随处即兴 玩无止境，玩游戏就上我去玩", s, ServerUrl.of("http://img.app.example/share_app/share.png"));
        }
    }
}
