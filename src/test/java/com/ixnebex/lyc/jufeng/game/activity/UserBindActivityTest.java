package com.ixnebex.lyc.jufeng.game.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.ixnebex.lyc.app.main.MainActivityTest;
import com.ixnebex.lyc.jufeng.game.AppTest;
import com.ixnebex.lyc.jufeng.game.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.Server;
import server.User;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class UserBindActivityTest extends AppTest {
    private UserBindActivity screen;

    private String state(int row) {
        return ((TextView) screen.findViewById(row).findViewById(R.id.status_cont)).getText().toString();
    }

    private void unbind(int row) {
        screen.findViewById(row).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.toast_right).performClick();
    }

    private Intent startedWith(String cmd) {
        Intent[] found = new Intent[1];
        waitUntil(cmd, () -> {
            for (Intent next; found[0] == null && (next = shadowOf(app).getNextStartedActivity()) != null; ) {
                found[0] = cmd.equals(next.getStringExtra("cmd")) ? next : null;
            }
            return found[0] != null;
        });
        return found[0];
    }

    @Test
    public void theLoginsPromptOpensItAndQqWeiboPhoneMailAndQuestionsBind() {
        MainActivityTest.startedAgain();
        MainViewAvtivity.getmJs().StartLoginActivity();
        LoginActivity login = MainActivityTest.next(LoginActivity.class);
        LoginActivityTest.login(login, "player1", "123456");
        waitUntil("the binding prompt", () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && "未绑定密保".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        screen = MainActivityTest.next(UserBindActivity.class);
        waitUntil("the questions state", () -> server.received(Server.SECRET, "a", "getUserInfo").size() > 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("已绑定", state(R.id.phone_account));
        assertEquals("138****0001", ((TextView) screen.findViewById(R.id.phone_account).findViewById(R.id.bind_item_value)).getText().toString());
        assertEquals("绑定", state(R.id.secret_account));
        assertEquals(View.GONE, screen.findViewById(R.id.account).findViewById(R.id.status).getVisibility());

        screen.findViewById(R.id.qq_account).performClick();
        waitUntil("QQ bound", () -> "已绑定".equals(state(R.id.qq_account)));
        String qq = server.accounts.byId("10001").get("qq").getAsString();
        assertTrue(qq.startsWith("qq"));
        screen.findViewById(R.id.wb_account).performClick();
        waitUntil("Weibo bound", () -> "已绑定".equals(state(R.id.wb_account)));
        unbind(R.id.qq_account);
        waitUntil("QQ unbound", () -> "绑定".equals(state(R.id.qq_account)));
        assertEquals("", server.accounts.byId("10001").get("qq").getAsString());
        unbind(R.id.wb_account);
        waitUntil("Weibo unbound", () -> "绑定".equals(state(R.id.wb_account)));
        screen.findViewById(R.id.wx_account).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("未安装微信,或版本过低", ShadowToast.getTextOfLatestToast());

        screen.findViewById(R.id.secret_account).performClick();
        assertEquals(BindSecretActivity.class.getName(), startedWith("bind").getComponent().getClassName());
        unbind(R.id.phone_account);
        assertEquals(BindPhoneActivity.class.getName(), startedWith("unbind").getComponent().getClassName());
        assertTrue(User.sent.containsKey("13800000001"));
        unbind(R.id.email_account);
        assertEquals(BindEmailActivity.class.getName(), startedWith("unbind").getComponent().getClassName());
        assertTrue(User.sent.containsKey("player1@mail.example"));
    }
}
