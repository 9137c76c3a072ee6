/*
 * Walks a user from the login prompt into the account-binding screen and exercises each row of
 * that screen against the test server. The helpers do four things: read a row's status label, tap
 * a row and let the main looper run, confirm the unbind dialog, and search the started intents for
 * one with a given cmd extra. QQ and Weibo bind and unbind in place and change the server account.
 * WeChat only toasts. The questions, phone and e-mail rows open their own screens.
 */
package com.ixnebex.lyc.jufeng.game.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import com.ixnebex.lyc.app.main.MainActivityTest;
import com.ixnebex.lyc.jufeng.game.AppTest;
import com.ixnebex.lyc.jufeng.game.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.User;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class UserBindActivityTest extends AppTest {
    private UserBindActivity screen;

    private String state(int row) {
        return Login.text(screen.findViewById(row), R.id.status_cont);
    }

    private void tap(int row) {
        screen.findViewById(row).performClick();
        Login.idle();
    }

    /**
     * Unbinding goes through a confirm dialog, and its right-hand button is the one that proceeds.
     */
    private void unbind(int row) {
        tap(row);
        ShadowDialog.getLatestDialog().findViewById(R.id.toast_right).performClick();
    }

    private static String opened(String cmd) {
        Intent[] found = new Intent[1];
        waitUntil(cmd, () -> {
            // Intents are taken one at a time until one has the wanted cmd. Intents that don't
            // match are dropped, so a leftover intent for another screen cannot satisfy a later
            // lookup.
            for (Intent next; found[0] == null && (next = Login.started()) != null; ) {
                found[0] = cmd.equals(next.getStringExtra("cmd")) ? next : null;
            }
            return found[0] != null;
        });
        return Login.opened(found[0]);
    }

    @Test
    public void theLoginsPromptOpensItAndQqWeiboPhoneMailAndQuestionsBind() {
        MainActivityTest.startedAgain();
        MainViewAvtivity.getmJs().StartLoginActivity();
        LoginActivity login = MainActivityTest.next(LoginActivity.class);
        LoginActivityTest.login(login, "player1", "123456");
        // The test waits for an alert that carries the missing-security-binding message. Its
        // positive button leads to the binding screen.
        waitUntil("the binding prompt", () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && "未绑定密保".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        screen = MainActivityTest.next(UserBindActivity.class);
        waitUntil("the questions state", () -> "绑定".equals(state(R.id.secret_account)));
        assertEquals("138****0001", Login.text(screen.findViewById(R.id.phone_account), R.id.bind_item_value));
        // The account row shows no status label, unlike the bindable rows.
        assertEquals(View.GONE, screen.findViewById(R.id.account).findViewById(R.id.status).getVisibility());

        tap(R.id.qq_account);
        waitUntil("QQ bound", () -> "已绑定".equals(state(R.id.qq_account)));
        assertTrue(server.accounts.byId("10001").get("qq").getAsString().startsWith("qq"));
        tap(R.id.wb_account);
        waitUntil("Weibo bound", () -> "已绑定".equals(state(R.id.wb_account)));
        unbind(R.id.qq_account);
        waitUntil("QQ unbound", () -> "绑定".equals(state(R.id.qq_account)));
        unbind(R.id.wb_account);
        waitUntil("Weibo unbound", () -> "绑定".equals(state(R.id.wb_account)));
        assertEquals("", server.accounts.byId("10001").get("wb").getAsString());
        tap(R.id.wx_account);
        // Tapping the WeChat row shows a toast instead of binding.
        assertEquals("未安装微信,或版本过低", ShadowToast.getTextOfLatestToast());

        tap(R.id.secret_account);
        assertEquals("BindSecretActivity", opened("bind"));
        unbind(R.id.phone_account);
        assertEquals("BindPhoneActivity", opened("unbind"));
        unbind(R.id.email_account);
        assertEquals("BindEmailActivity", opened("unbind"));
        // Starting the phone and e-mail unbinds sends a code to each address, and the server's
        // user store records it.
        assertTrue(User.sent.containsKey("13800000001") && User.sent.containsKey("player1@mail.example"));
    }
}
