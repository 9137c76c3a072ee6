package com.ixnebex.lyc.jufeng.game.activity;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.ixnebex.lyc.jufeng.game.AppTest;
import com.ixnebex.lyc.jufeng.game.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import server.Server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class VerifiedActivityTest extends AppTest {

    private static void type(VerifiedActivity screen, int row, String text) {
        ((EditText) screen.findViewById(row).findViewById(R.id.net1798_input_item_cont)).setText(text);
    }

    @Test
    public void anAdultsRealNameIsSetAndAMinorIsRefused() {
        Login.as(app, server, "10203");
        // as the login screens open it after a login without real name (request 110)
        VerifiedActivity screen = Robolectric.buildActivity(VerifiedActivity.class,
                new Intent(app, VerifiedActivity.class).putExtra("userID", "10203")).setup().get();
        TextView submit = screen.findViewById(R.id.net1798_float_info_number_sub);
        type(screen, R.id.net1798_float_info_name, "李四");
        type(screen, R.id.net1798_float_info_number, "110101199003074566");
        assertFalse(submit.isClickable());
        assertEquals("该身份证号码不存在", ShadowToast.getTextOfLatestToast());

        type(screen, R.id.net1798_float_info_number, "110101201501011233");
        assertTrue(submit.isClickable());
        submit.performClick();
        assertEquals("未成年不可登录游戏，好好学习，天天向上!", ShadowToast.getTextOfLatestToast());

        type(screen, R.id.net1798_float_info_number, "110101199003074565");
        submit.performClick();
        waitUntil("the screen to close", screen::isFinishing);
        assertEquals(111, shadowOf(screen).getResultCode());
        assertEquals("李四", server.accounts.byId("10203").get("realname").getAsString());
        assertEquals("110101199003074565", MainViewAvtivity.mUserInfo.getIdcard());
        List<Server.Request> sent = server.received(Server.SDK, "op", "1003");
        assertTrue(sent.get(sent.size() - 1).param("data").contains("\"userid\":\"10203\""));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
