/*
 * Manual test screen: one button logs in with a typed account and password and stores the returned
 * token and id in BaseApplication. The other buttons exercise the chat storage exposed by
 * MainViewAvtivity.getmJs(). Network work runs on ThreadManager threads, and only toasts and log
 * lines report results.
 */
package com.ixnebex.lyc.jufeng.game.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.ixnebex.jufeng.base.BaseApplication;
import com.ixnebex.lyc.jufeng.game.R;
import com.ixnebex.lyc.jufeng.game.manager.Run;
import com.ixnebex.lyc.jufeng.game.manager.ThreadManager;
import com.ixnebex.lyc.jufeng.game.utils.Log;
import com.ixnebex.lyc.jufeng.game.utils.UiUtils;

import java.net.URLEncoder;
import java.util.List;

import org.json.JSONObject;

/**
 * 说明：测试用
 */

public class TestPointLogin extends BaseActivity {
    EditText account, password;
    Button back, sub;
    String useracc, userpass;

    //测试用数据库批量存储
    int saveCount = 1, readCount = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        account = (EditText) findViewById(R.id.test_account);
        password = (EditText) findViewById(R.id.test_password);
        back = (Button) findViewById(R.id.test_back);
        sub = (Button) findViewById(R.id.test_login);
        sub.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                useracc = account.getText().toString();
                userpass = password.getText().toString();
                // The login request runs off the UI thread; account and password are URL-encoded
                // as UTF-8 into a form string passed to encryptionPost.
                ThreadManager.init().exe(new Run() {
                    @Override
                    public void exe() {
                        try {
                            String dataString = MainViewAvtivity.getmJs().encryptionPost("user", "login", "account=" + URLEncoder.encode(useracc, "UTF-8") + "&password=" + URLEncoder.encode(userpass, "UTF-8"));
                            JSONObject dataJSON = new JSONObject(dataString);
                            // A code of 0 means success: the data field is itself a JSON string,
                            // parsed a second time to get token and id. Any other code or any
                            // exception shows the failure toast.
                            if (dataJSON.getInt("code") == 0) {
                                String data = dataJSON.getString("data");
                                JSONObject object = new JSONObject(data);
                                String token = object.getString("token");
                                String uid = object.getString("id");
                                BaseApplication.setToken(token);
                                BaseApplication.setUid(uid);
                                UiUtils.Toast(TestPointLogin.this.getBaseContext(), "测试账号登录成功");
                            } else {
                                UiUtils.Toast(TestPointLogin.this.getBaseContext(), "测试账号登录失败");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            UiUtils.Toast(TestPointLogin.this.getBaseContext(), "测试账号登录失败");
                        }
                    }
                });
            }
        });
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        findViewById(R.id.test_longLink).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Submits a task with an empty body, so this button has no effect.
                ThreadManager.init().exe(new Run() {
                    @Override
                    public void exe() {
                    }
                });
            }
        });

        //测试用数据库操作
        findViewById(R.id.db_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap saves one pair, 名字N with 数据N, then advances N.
                MainViewAvtivity.getmJs().SaveChatDataLoca("名字" + saveCount, "数据" + saveCount);
                Log.e("LZWDB", "数据" + saveCount);
                saveCount++;

            }
        });
        findViewById(R.id.db_read).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads saved keys in order and wraps around. For example, after two saves
                // saveCount is 3, so taps read 名字1 and 名字2, the third tap logs a reset and sets
                // readCount back to 1.
                if (readCount < saveCount) {
                    Log.e("LZWDB", MainViewAvtivity.getmJs().GetChatDataLoca("名字" + readCount));
                    readCount++;
                } else {
                    Log.e("LZWDB", "返回第一行数据");
                    readCount = 1;
                }


            }
        });
        findViewById(R.id.db_delete_all).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainViewAvtivity.getmJs().DeleteChatTable();
            }
        });

        findViewById(R.id.db_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Despite its id, this button only logs the chat table size and deletes nothing.
                Log.e("LZWDB", MainViewAvtivity.getmJs().GetChatSize() + "");
            }
        });


    }

    @Override
    protected void setBeforeContentView() {

    }

    @Override
    protected int getContentViewId() {
        return R.layout.testpoint_login;
    }

    @Override
    public List<String> permission() {
        // Returns null: this screen requests no runtime permissions, and the permission callbacks
        // below do nothing.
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
}
