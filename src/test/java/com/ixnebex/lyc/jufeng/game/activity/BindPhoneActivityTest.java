package com.ixnebex.lyc.jufeng.game.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.ixnebex.lyc.app.App.AllPublicData;
import com.ixnebex.lyc.jufeng.game.AppTest;
import com.ixnebex.lyc.jufeng.game.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import server.User;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

public class BindPhoneActivityTest extends AppTest {

    private static Activity open(Class<? extends Activity> screen, String cmd) {
        return Robolectric.buildActivity(screen, new Intent().setClassName("com.ixnebex.lyc.jufeng.game", screen.getName())
                .putExtra("cmd", cmd)).setup().get();
    }

    /** types into the field (it has the focus, as after a tap) and taps the button */
    static void next(Activity screen, String input) {
        EditText field = screen.findViewById(R.id.bind_phone_input);
        shadowOf(screen).setCurrentFocus(field);
        field.setText(input);
        screen.findViewById(R.id.bind_phone_next).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void bindsAPhoneWithTheCodeSentToItThenUnbindsIt() {
        Login.as(app, server, "10203");
        Activity bind = open(BindPhoneActivity.class, "bind");
        next(bind, "1370000000");
        assertEquals("请输入有效电话号", ShadowToast.getTextOfLatestToast());
        next(bind, "13800000001");
        waitUntil("the refusal", () -> "该手机号已绑定其他账号".equals(ShadowToast.getTextOfLatestToast()));
        next(bind, "13700000009");
        waitUntil("the code step", () -> "提交".equals(text(bind, R.id.bind_phone_next)));
        assertEquals("验证码已发送至手机 13700000009", text(bind, R.id.bind_phone_code_prompt));
        next(bind, "000000x");
        waitUntil("the wrong code", () -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(bind.isFinishing());
        next(bind, User.sent.get("13700000009"));
        waitUntil("the screen to close", bind::isFinishing);
        assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());
        assertEquals("13700000009", server.accounts.byId("10203").get("telnum").getAsString());
        assertEquals("137****0009", MainViewAvtivity.mUserInfo.getTelnum(true));

        // the caller has the code sent, then opens the unbind step
        MainViewAvtivity.getmJs().PostDataSafety(AllPublicData.RequestUrl, "sign=ChangePhoneCode");
        Activity unbind = open(BindPhoneActivity.class, "unbind");
        assertEquals("验证码已发送至手机 137****0009", text(unbind, R.id.bind_phone_code_prompt));
        next(unbind, User.sent.get("13700000009"));
        waitUntil("the screen to close", unbind::isFinishing);
        assertEquals("解绑成功", ShadowToast.getTextOfLatestToast());
        assertEquals("", server.accounts.byId("10203").get("telnum").getAsString());
        assertEquals("", MainViewAvtivity.mUserInfo.getTelnum(false));
    }

    @Test
    public void bindsAnEmailWithItsCodeThenUnbindsIt() {
        Login.as(app, server, "10203");
        Activity bind = open(BindEmailActivity.class, "bind");
        next(bind, "");
        assertEquals("请输入邮箱", ShadowToast.getTextOfLatestToast());
        next(bind, "player1@mail.example");
        waitUntil("the refusal", () -> "该邮箱已绑定其他账号".equals(ShadowToast.getTextOfLatestToast()));
        next(bind, "three@mail.example");
        waitUntil("the code step", () -> "提交".equals(text(bind, R.id.bind_phone_next)));
        next(bind, User.sent.get("three@mail.example"));
        waitUntil("the screen to close", bind::isFinishing);
        assertEquals("three@mail.example", server.accounts.byId("10203").get("email").getAsString());
        assertEquals("three@mail.example", MainViewAvtivity.mUserInfo.getEmail());

        MainViewAvtivity.getmJs().encryptionPost("UserEdit", "unbindSendEmailCode", "user_id=10203");
        Activity unbind = open(BindEmailActivity.class, "unbind");
        assertEquals("验证码已发送至邮箱 three@mail.example", text(unbind, R.id.bind_phone_code_prompt));
        next(unbind, User.sent.get("three@mail.example"));
        waitUntil("the screen to close", unbind::isFinishing);
        assertEquals("", server.accounts.byId("10203").get("email").getAsString());
    }
}
