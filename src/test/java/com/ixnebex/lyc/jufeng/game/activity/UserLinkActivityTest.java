package com.ixnebex.lyc.jufeng.game.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.ixnebex.lyc.jufeng.game.AppTest;
import com.ixnebex.lyc.jufeng.game.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import server.User;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

public class UserLinkActivityTest extends AppTest {

    private Intent started(Class<?> screen) {
        for (Intent intent; (intent = shadowOf(app).getNextStartedActivity()) != null; ) {
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(screen.getName())) {
                return intent;
            }
        }
        return null;
    }

    private Activity follow(Activity from, Class<? extends Activity> screen) {
        waitUntil(screen.getSimpleName(), from::isFinishing);
        Intent intent = started(screen);
        assertNotNull(intent);
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static RecyclerView accounts(Activity screen) {
        RecyclerView list = screen.findViewById(R.id.link_user);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    @Test
    public void linksAnotherAccountThroughItsPhoneMailAndQuestions() {
        Login.as(app, server, "10001");
        Activity links = Robolectric.buildActivity(UserLinkActivity.class).setup().get();
        waitUntil("the list", () -> accounts(links).getAdapter() != null);
        assertEquals(1, accounts(links).getAdapter().getItemCount());
        TextView add = accounts(links).getChildAt(0).findViewById(R.id.tv_txt);
        assertEquals("新增关联账号", add.getText().toString());
        accounts(links).getChildAt(0).findViewById(R.id.useritem).performClick();

        Activity check = follow(links, LinkAccountActivity.class);
        ((EditText) check.findViewById(R.id.login_user)).setText("player2");
        ((EditText) check.findViewById(R.id.login_password)).setText("wrong");
        shadowOf(check).setCurrentFocus(check.findViewById(R.id.login_password));
        check.findViewById(R.id.login_sub).performClick();
        waitUntil("the refusal", () -> "账号密码错误".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) check.findViewById(R.id.login_password)).setText("654321");
        check.findViewById(R.id.login_sub).performClick();

        Activity phone = follow(check, VerifyPhoneActivity.class);
        assertEquals("验证码已发送至手机 13800000002", ((TextView) phone.findViewById(R.id.bind_phone_code_prompt)).getText().toString());
        waitUntil("the SMS", () -> User.sent.containsKey("13800000002"));
        BindPhoneActivityTest.next(phone, User.sent.get("13800000002"));

        Activity mail = follow(phone, VerifyEmailActivity.class);
        waitUntil("the mail", () -> User.sent.containsKey("player2@mail.example"));
        BindPhoneActivityTest.next(mail, User.sent.get("player2@mail.example"));

        Activity questions = follow(mail, BindSecretActivity.class);
        assertEquals("用户关联", ((TextView) questions.findViewById(R.id.title_name)).getText().toString());
        ((EditText) questions.findViewById(R.id.answer)).setText("北京");
        ((EditText) questions.findViewById(R.id.answer_two)).setText("第一中学");
        questions.findViewById(R.id.bind_secret_next).performClick();
        waitUntil("the link", questions::isFinishing);
        assertEquals("关联成功", ShadowToast.getTextOfLatestToast());

        Activity again = Robolectric.buildActivity(UserLinkActivity.class).setup().get();
        waitUntil("the list", () -> accounts(again).getAdapter() != null);
        assertEquals("player2", ((TextView) accounts(again).getChildAt(0).findViewById(R.id.tv_txt)).getText().toString());
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(again.isFinishing());
    }
}
