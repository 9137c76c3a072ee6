/*
 * Shows the message screen: sets the layout, makes the back button finish the activity, and adds
 * one MessagerFragment into message_content on first creation.
 */
package com.ixnebex.lyc.jufeng.game.activity.message;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.ixnebex.lyc.jufeng.game.R;

/**
 * 消息页: 标题栏 (返回) 下放消息列表 MessagerFragment
 */
public class MessageActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message);
        findViewById(R.id.title_back).setOnClickListener(v -> finish());
        // Skipped on recreation because the fragment manager restores the earlier fragment, and
        // adding again would stack a second list.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.message_content, new MessagerFragment()).commit();
        }
    }
}
