/*
 * Shows the account-cancellation screen, where the cancel button opens a confirmation dialog only
 * if the agreement checkbox is ticked and otherwise shows a toast. The dialog builder is made once
 * in onCreate and reused for every tap.
 */
package com.ixnebex.lyc.jufeng.game.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixnebex.lyc.jufeng.game.R;
import com.ixnebex.lyc.jufeng.game.utils.UiUtils;

public class CancelAccountActivity extends Activity {

    private TextView cancleAccount;
    private CheckBox checkBox;
    private TextView checkText;
    private TextView title;
    private ImageView title_back;
    private AlertDialog.Builder alertDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cancel_account);
        initView();
        // The click listener reads alertDialog only when tapped, so building the dialog after
        // initView still happens before any click.
        creatDialog();

    }


    private void initView() {
        cancleAccount = (TextView) findViewById(R.id.cancel_account);
        checkBox = (CheckBox) findViewById(R.id.check_but);
        checkText = (TextView) findViewById(R.id.check_text);
        title = (TextView) findViewById(R.id.title_name);
        title_back = (ImageView) findViewById(R.id.title_back);

        title.setText("账号注销");
        title_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //账号注销操作
        cancleAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkBox.isChecked()){
                    // Each show() on the Builder creates and displays a new dialog.
                    alertDialog.show();
                }else {
                    UiUtils.Toast(getBaseContext(),"请先阅读账号注销协议");
                }
            }
        });
    }

    private void creatDialog() {
        // With setCancelable(false), the back key and taps outside do not close the dialog. Only
        // its two buttons dismiss it.
        alertDialog = new AlertDialog.Builder(this)
                .setIcon(R.mipmap.icon_login)
                .setTitle("注销账号")
                .setMessage("确定注销账号吗？")
                .setPositiveButton("确定",new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                    }
                }).setCancelable(false);
    }
}
