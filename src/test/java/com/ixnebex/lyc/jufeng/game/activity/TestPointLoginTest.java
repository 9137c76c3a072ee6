package com.ixnebex.lyc.jufeng.game.activity;

import android.widget.EditText;

import com.ixnebex.jufeng.base.BaseApplication;
import com.ixnebex.lyc.jufeng.game.AppTest;
import com.ixnebex.lyc.jufeng.game.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;

public class TestPointLoginTest extends AppTest {

    @Test
    public void logsInATestAccountAndKeepsChatRowsLocally() {
        Login.as(app, server, "10001");
        TestPointLogin screen = Robolectric.buildActivity(TestPointLogin.class).setup().get();
        ((EditText) screen.findViewById(R.id.test_account)).setText("player1");
        ((EditText) screen.findViewById(R.id.test_password)).setText("123456");
        screen.findViewById(R.id.test_login).performClick();
        waitUntil("the login", () -> "测试账号登录成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("10001", BaseApplication.getUid());
        assertEquals(server.accounts.token("10001"), BaseApplication.getToken());

        screen.findViewById(R.id.db_save).performClick();
        screen.findViewById(R.id.db_save).performClick();
        assertEquals("数据2", MainViewAvtivity.getmJs().GetChatDataLoca("名字2"));
        screen.findViewById(R.id.db_delete_all).performClick();
        assertEquals("", MainViewAvtivity.getmJs().GetChatDataLoca("名字1"));
    }
}
