/*
 * Confirms a login for the "data" string passed in the intent. onCreate injects a presenter, wires
 * the back, confirm and cancel buttons, reads the extra and has the presenter check the login
 * state; confirm hands subLogin to ThreadManager. The view is attached in onResume and detached
 * only in onDestroy, so a paused screen stays attached.
 */
package com.ixnebex.lyc.jufeng.game.activity.login;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.ixnebex.lyc.jufeng.game.R;
import com.ixnebex.lyc.jufeng.game.manager.Run;
import com.ixnebex.lyc.jufeng.game.manager.ThreadManager;

import javax.inject.Inject;

public class UsePictuerLoginActivity  extends AppCompatActivity implements UseLoginContract.View,View.OnClickListener{
    /**
     * The intent's "data" extra, null if absent; the presenter reads it through getData.
     */
    private String mData;

    @Inject
    UseLoginContract.Persenter mPersenter;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_use_pictuer_login);
        // Must run before mPersenter is used below; each build makes a new component and a new
        // presenter.
        DaggerUseLogComponent.builder().build().inject(this);
        ((TextView)findViewById(R.id.title_name)).setText("确认登录");
        findViewById(R.id.title_back).setOnClickListener(this);
        findViewById(R.id.login_btn).setOnClickListener(v -> {
            ThreadManager.init().exe(new Run() {
                @Override
                public void exe() {
                    mPersenter.subLogin();
                }
            });
        });
        findViewById(R.id.login_clean).setOnClickListener(v -> {
            finish();
        });
        mData = getIntent().getStringExtra("data");
        mPersenter.testLogin();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mPersenter.setView(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mPersenter.dropView();
    }

    @Override
    public void close() {
        finish();
    }

    @Override
    public String getData() {
        return mData;
    }

    @Override
    public void mainRun(Runnable run) {
        this.runOnUiThread(run);
    }

    @Override
    public void onClick(android.view.View v) {
        // Only the back arrow comes here; the other two buttons use their own listeners.
        switch (v.getId()){
            case R.id.title_back:
                finish();
                break;
        }
    }
}
