/*
 * Shows the trader's avatar at full width and lets the user replace it. Tapping submit opens the
 * gallery picker, and the picked image goes to the presenter's crop step, which writes a 200 by
 * 200 JPEG into a fresh cache file. When the crop returns, that file is shown and uploaded. The
 * target file is kept in mFile and saved across recreation, because the activity can be recreated
 * while the picker or cropper runs.
 */
package com.ixnebex.lyc.jufeng.game.activity.transactionUser.myAccount.view;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.ixnebex.jufeng.base.uitool.Ui;
import com.ixnebex.lyc.jufeng.game.R;
import com.ixnebex.lyc.jufeng.game.activity.transactionUser.TraderUserInfo;
import com.ixnebex.lyc.jufeng.game.activity.transactionUser.myAccount.presenter.AccountPresenter;
import com.ixnebex.lyc.jufeng.game.activity.transactionUser.myAccount.presenter.IAccountPresenter;
import com.ixnebex.lyc.jufeng.game.mvp.MvpBaseActivity;
import com.ixnebex.lyc.jufeng.game.utils.UiUtils;

import java.io.File;
import java.util.UUID;

public class AccountHeadActivity extends MvpBaseActivity<IAccountView, IAccountPresenter> implements IAccountView, View.OnClickListener {
    ImageView head;
    TextView submit;
    File mFile;
    /**
     * Side length of the square avatar view in pixels; onCreate sets it before initView reads it.
     */
    int headWidth = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the crop target so the requestCode 200 result still finds the file after
        // recreation.
        if (savedInstanceState != null && savedInstanceState.getString("cropFile") != null) {
            mFile = new File(savedInstanceState.getString("cropFile"));
        }
        headWidth = UiUtils.getWindowWidth();
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            setContentView(R.layout.activity_account_head);
        } else {
            // Landscape shrinks the side by 40dp and the status-bar height; e.g. with a 1080 px
            // width, dp2px(40) returning 120 and a 72 px status bar, the side is 888.
            headWidth = headWidth - UiUtils.dp2px(40) - Ui.getStatusBarHeight(this);
            setContentView(R.layout.activity_account_head_landscape);
        }
        initView();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mFile != null) {
            outState.putString("cropFile", mFile.getAbsolutePath());
        }
    }

    @Override
    public void initView() {
        View title = findViewById(R.id.title_layout);
        initTitleForPadding(title);
        submit = findViewById(R.id.submit);
        submit.setOnClickListener(this);
        head = findViewById(R.id.head);
        ViewGroup.LayoutParams lp = head.getLayoutParams();
        // Width and height get the same value, so the avatar stays square.
        lp.width = lp.height = headWidth;
        setHead(TraderUserInfo.getInstance().getIcon());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.submit:
                resetHead();
                break;
        }
    }

    @Override
    protected IAccountPresenter createPresenter() {
        return new AccountPresenter(this);
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    public void resetHead() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, 2000);
    }

    public void setHead(String icon) {
        Glide.with(this).load(icon).transition(DrawableTransitionOptions.withCrossFade()).into(head);
    }

    @Deprecated
    public void setFingerprintSwitch(boolean isFingerprint) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored, so mFile keeps its last value.
        if (resultCode == RESULT_OK) {
            if (requestCode == 2000) {
                // Each pick gets a new random file name in the external cache, so a crop never
                // writes over an earlier one.
                mFile = new File(getExternalCacheDir(), UUID.randomUUID().toString() + ".jpg");
                mPresenter.cropImage(this, mFile, data, 200, 200, 200);
            } else if (requestCode == 200) {
                // The cropped file is shown locally at once, before the upload result is known.
                Glide.with(this).load(mFile).into(head);
                mPresenter.uploadImage(mFile);
            }
        }
    }
}
