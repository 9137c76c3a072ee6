/*
 * Lists the accounts linked to the current user in a RecyclerView. onCreate wires the title and
 * back button and sets the layout manager, while setUserData fetches
 * Trader/getTraderBindingAccount in a ThreadManager task and adds one UserInfo per entry to
 * userList. It then appends a trailing "新增关联账号" item on the UI thread and installs a
 * UserLinkadapter over the list.
 */
package com.ixnebex.lyc.jufeng.game.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixnebex.lyc.jufeng.game.R;
import com.ixnebex.lyc.jufeng.game.data.UserInfo;
import com.ixnebex.lyc.jufeng.game.manager.Run;
import com.ixnebex.lyc.jufeng.game.manager.ThreadManager;
import com.ixnebex.lyc.jufeng.game.utils.Log;
import com.ixnebex.lyc.jufeng.game.utils.UiUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public  class    UserLinkActivity extends Activity {
    ImageView titleback;
    TextView textView;
    RecyclerView mRvMain;
    /**
     * Filled by the background task, then read on the UI thread when the adapter is created; the
     * adapter is given this same list.
     */
    ArrayList userList = new ArrayList();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_link_account);

     titleback = (ImageView) findViewById(R.id.title_back);
     textView = (TextView) findViewById(R.id.title_name);
    mRvMain = (RecyclerView) findViewById(R.id.link_user);

        textView.setText("账号关联");

        titleback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The request runs in a task and the adapter is only set later through runOnUiThread, so
        // the layout manager set below is in place first.
        setUserData();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        mRvMain.setLayoutManager(linearLayoutManager);
    }
    /**
     * Inside the anonymous Runnable, this refers to the Runnable, so the activity is returned
     * through this helper.
     */
    private Context getcontext() {
        return this;
    }

    private void setUserData() {

        ThreadManager.init().exe(new Run() {
            @Override
            public void exe() {
                String datas = "user_id=" + UserInfo.init().getUserid();
                String safety = MainViewAvtivity.getmJs().encryptionPost("Trader", "getTraderBindingAccount", datas);
                Log.e("XYZ用户关联",safety);

                try {
                    JSONObject jsonObject = new JSONObject(safety);
                    int code = jsonObject.getInt("code");

                    if (code == 0) {
                        JSONArray data = jsonObject.getJSONArray("data");
                        UserInfo userInfo;

                        for (int i = 0; i < data.length(); i++) {
                            userInfo = new UserInfo();
                            userInfo.setAccount(data.getJSONObject(i).getString("account"));
                            // The entry's "id" value is stored through setHaedIcon, next to its
                            // "account" name.
                            userInfo.setHaedIcon(data.getJSONObject(i).getString("id"));
                            userList.add(userInfo);
                        }
                    }else {
                        // A non-zero code shows the server's msg, and the list then holds only the
                        // trailing item.
                        UiUtils.Toast(getBaseContext(),jsonObject.getString("msg"));
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    UiUtils.Toast(getBaseContext(), "获取关联账号失败");
                }
                // Runs after success, error code or JSON failure alike, so the list always ends
                // with the add item, which is the only row when the server returns no entries.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        UserInfo userInfo=new UserInfo();
                        userInfo.setAccount("新增关联账号");
                        userList.add(userInfo);
                        final UserLinkadapter userLinkadapter = new UserLinkadapter(getcontext(), userList);
                        mRvMain.setAdapter(userLinkadapter);
                    }
                });
            }
        });

    }

}
