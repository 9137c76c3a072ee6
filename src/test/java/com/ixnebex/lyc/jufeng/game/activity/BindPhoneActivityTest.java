/*
 * Binds a phone number and then an email to a logged-in account, and unbinds each again, through
 * BindPhoneActivity and BindEmailActivity. Both screens share one input field and one next button,
 * and the next helper drives them. A cmd extra chooses between the bind and unbind modes. Codes
 * are read from User.sent, which holds the code sent to each number or address. Results are
 * checked in both the server's account record and the app's user info.
 */
package com.ixnebex.lyc.jufeng.game.activity;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.ixnebex.lyc.app.App.AllPublicData;
import com.ixnebex.lyc.jufeng.game.AppTest;
import com.ixnebex.lyc.jufeng.game.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import server.User;

import static com.ixnebex.lyc.jufeng.game.activity.Login.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class BindPhoneActivityTest extends AppTest {

    /**
     * The cmd extra selects the mode the screen opens in.
     */
    private Activity open(Class<? extends Activity> screen, String cmd) {
        return Robolectric.buildActivity(screen, new Intent(app, screen).putExtra("cmd", cmd)).setup().get();
    }

    /** types into the field (it has the focus, as after a tap) and taps the button */
    static void next(Activity screen, String input) {
        EditText field = screen.findViewById(R.id.bind_phone_input);
        shadowOf(screen).setCurrentFocus(field);
        field.setText(input);
        screen.findViewById(R.id.bind_phone_next).performClick();
        // Pending main-thread work runs before the caller checks toasts or texts.
        Login.idle();
    }

    private static void toast(String text) {
        // Refusals arrive after the server answers, so the toast is polled for.
        waitUntil(text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aPhoneIsBoundWithTheCodeSentToItThenUnbound() {
        Login.as(app, server, "10203");
        Activity bind = open(BindPhoneActivity.class, "bind");
        // The first number already belongs to another account and is refused; the second is free
        // and moves the screen on to the code step.
        next(bind, "13800000001");
        toast("该手机号已绑定其他账号");
        next(bind, "13700000009");
        waitUntil("the code step", () -> "提交".equals(text(bind, R.id.bind_phone_next)));
        assertEquals("验证码已发送至手机 13700000009", text(bind, R.id.bind_phone_code_prompt));
        // A wrong code keeps the screen on the code step; the code the server actually sent is
        // then typed from User.sent.
        next(bind, "000000x");
        toast("验证码错误");
        next(bind, User.sent.get("13700000009"));
        waitUntil("the screen to close", bind::isFinishing);
        assertEquals("13700000009", server.accounts.byId("10203").get("telnum").getAsString());
        // getTelnum(true) returns the masked form shown to the user.
        assertEquals("137****0009", MainViewAvtivity.mUserInfo.getTelnum(true));

        // the caller has the code sent, then opens the unbind step
        MainViewAvtivity.getmJs().PostDataSafety(AllPublicData.RequestUrl, "sign=ChangePhoneCode");
        Activity unbind = open(BindPhoneActivity.class, "unbind");
        assertEquals("验证码已发送至手机 137****0009", text(unbind, R.id.bind_phone_code_prompt));
        next(unbind, User.sent.get("13700000009"));
        waitUntil("the screen to close", unbind::isFinishing);
        assertEquals("", server.accounts.byId("10203").get("telnum").getAsString());
    }

    @Test
    public void anEmailIsBoundWithItsCodeThenUnbound() {
        Login.as(app, server, "10203");
        Activity bind = open(BindEmailActivity.class, "bind");
        // Empty input is refused on the device, so the toast can be read at once without waiting.
        next(bind, "");
        assertEquals("请输入邮箱", ShadowToast.getTextOfLatestToast());
        next(bind, "three@mail.example");
        waitUntil("the code step", () -> "提交".equals(text(bind, R.id.bind_phone_next)));
        next(bind, User.sent.get("three@mail.example"));
        waitUntil("the screen to close", bind::isFinishing);
        assertEquals("three@mail.example", MainViewAvtivity.mUserInfo.getEmail());

        // Email unbinding works the same way: the code is requested first, then the unbind screen
        // takes it.
        MainViewAvtivity.getmJs().encryptionPost("UserEdit", "unbindSendEmailCode", "user_id=10203");
        Activity unbind = open(BindEmailActivity.class, "unbind");
        next(unbind, User.sent.get("three@mail.example"));
        waitUntil("the screen to close", unbind::isFinishing);
        assertEquals("", server.accounts.byId("10203").get("email").getAsString());
    }
}
