/*
 * Links a second account to a logged-in user by walking the whole chain of screens: the link list,
 * a credential check, phone and e-mail code checks, and the security questions. At each step the
 * current activity finishes and starts the next one. follow rebuilds that next screen from the
 * captured intent, so the screens are driven one after another without a real activity stack. A
 * fresh link list at the end shows the linked account as its first row.
 */
package com.ixnebex.lyc.jufeng.game.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.ixnebex.lyc.jufeng.game.AppTest;
import com.ixnebex.lyc.jufeng.game.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import server.User;

import static com.ixnebex.lyc.jufeng.game.activity.Login.laidOut;
import static com.ixnebex.lyc.jufeng.game.activity.Login.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class UserLinkActivityTest extends AppTest {

    /** the screen that from started as it closed, created */
    private static <T extends Activity> T follow(Activity from, Class<T> screen) {
        // The next screen is only looked for once the current one is finishing, by which time its
        // start intent has been issued.
        waitUntil(screen.getSimpleName(), from::isFinishing);
        // Started intents are used up until one names the wanted class. Intents for other classes
        // are discarded, and running out of intents fails the test.
        for (Intent intent; (intent = Login.started()) != null; ) {
            if (screen.getName().equals(intent.getComponent().getClassName())) {
                return Robolectric.buildActivity(screen, intent).setup().get();
            }
        }
        throw new AssertionError(screen.getSimpleName() + " not started");
    }

    private static RecyclerView accounts(Activity screen) {
        RecyclerView list = screen.findViewById(R.id.link_user);
        // The adapter may not be set when the screen is created, so the list is waited for before
        // it is laid out for child lookups.
        waitUntil("the list", () -> list.getAdapter() != null);
        return laidOut(list);
    }

    @Test
    public void anotherAccountIsLinkedThroughItsPhoneMailAndQuestions() {
        Login.as(app, server, "10001");
        Activity links = Robolectric.buildActivity(UserLinkActivity.class).setup().get();
        // With no links yet, the only row is the add-link entry.
        assertEquals("新增关联账号", text(accounts(links).getChildAt(0), R.id.tv_txt));
        accounts(links).getChildAt(0).findViewById(R.id.useritem).performClick();

        LinkAccountActivity check = follow(links, LinkAccountActivity.class);
        ((EditText) check.findViewById(R.id.login_user)).setText("player2");
        ((EditText) check.findViewById(R.id.login_password)).setText("wrong");
        shadowOf(check).setCurrentFocus(check.findViewById(R.id.login_password));
        check.findViewById(R.id.login_sub).performClick();
        // A wrong password keeps the user on the check screen with a refusal toast, so the same
        // activity is reused for the retry.
        waitUntil("the refusal", () -> "账号密码错误".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) check.findViewById(R.id.login_password)).setText("654321");
        check.findViewById(R.id.login_sub).performClick();

        VerifyPhoneActivity phone = follow(check, VerifyPhoneActivity.class);
        assertEquals("验证码已发送至手机 13800000002", text(phone, R.id.bind_phone_code_prompt));
        waitUntil("the SMS", () -> User.sent.containsKey("13800000002"));
        BindPhoneActivityTest.next(phone, User.sent.get("13800000002"));
        VerifyEmailActivity mail = follow(phone, VerifyEmailActivity.class);
        waitUntil("the mail", () -> User.sent.containsKey("player2@mail.example"));
        BindPhoneActivityTest.next(mail, User.sent.get("player2@mail.example"));

        BindSecretActivity questions = follow(mail, BindSecretActivity.class);
        assertEquals("用户关联", text(questions, R.id.title_name));
        BindSecretActivityTest.answer(questions, "北京", "第一中学");
        waitUntil("the link", questions::isFinishing);
        assertEquals("关联成功", ShadowToast.getTextOfLatestToast());
        Activity again = Robolectric.buildActivity(UserLinkActivity.class).setup().get();
        assertEquals("player2", text(accounts(again).getChildAt(0), R.id.tv_txt));
    }
}
