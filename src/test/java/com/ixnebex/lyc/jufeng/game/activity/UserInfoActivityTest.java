package com.ixnebex.lyc.jufeng.game.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.ixnebex.lyc.app.main.MainActivityTest;
import com.ixnebex.lyc.jufeng.game.AppTest;
import com.ixnebex.lyc.jufeng.game.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.Server;
import server.User;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class UserInfoActivityTest extends AppTest {

    private static String value(UserInfoActivity screen, int row) {
        return ((TextView) screen.findViewById(row).findViewById(R.id.userinfor_cont)).getText().toString();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Intent started() {
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void rowsShowTheUserAndChangeNickAccountAndBindings() {
        MainActivityTest.startedAgain();
        Login.as(app, server, "10202");
        UserInfoActivity screen = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        idle();
        assertEquals("13900000003", value(screen, R.id.account));
        assertEquals("139****0003", value(screen, R.id.phone));

        // nick: the dialog suggests one, the user types another
        screen.findViewById(R.id.nick).performClick();
        Dialog nick = ShadowDialog.getLatestDialog();
        assertTrue(((EditText) nick.findViewById(R.id.nick_content)).getText().length() > 0);
        ((EditText) nick.findViewById(R.id.nick_content)).setText("新的昵称");
        nick.findViewById(R.id.dialog_ok).performClick();
        waitUntil("the new nick", () -> "新的昵称".equals(value(screen, R.id.nick)));
        assertEquals("新的昵称", server.accounts.byId("10202").get("nick").getAsString());

        // the account may be renamed as often as the server allows (once)
        screen.findViewById(R.id.account).performClick();
        waitUntil("the rename dialog", () -> ShadowDialog.getLatestDialog() != nick && ShadowDialog.getLatestDialog().isShowing());
        Dialog rename = ShadowDialog.getLatestDialog();
        ((EditText) rename.findViewById(R.id.select_input)).setText("phoneuser1");
        rename.findViewById(R.id.inout_setting_affirm).performClick();
        waitUntil("the new account", () -> "phoneuser1".equals(value(screen, R.id.account)));
        assertEquals("phoneuser1", server.accounts.byId("10202").get("account").getAsString());
        screen.findViewById(R.id.account).performClick();
        waitUntil("the quota asked", () -> server.received(Server.SECRET, "a", "getUserAllowEditAccountCount").size() >= 2);
        idle();
        assertTrue(ShadowDialog.getLatestDialog() == rename && !rename.isShowing());

        // no real name yet: sex follows it, and the row opens the real-name screen for this user
        screen.findViewById(R.id.sex).performClick();
        idle();
        assertEquals("请完善实名认证，性别将同步实名信息", ShadowToast.getTextOfLatestToast());
        screen.findViewById(R.id.name_number).performClick();
        Intent verified = started();
        assertEquals(VerifiedActivity.class.getName(), verified.getComponent().getClassName());
        assertEquals("10202", verified.getStringExtra("userID"));

        // a bound phone is unbound with a code, a missing e-mail is bound
        screen.findViewById(R.id.phone).performClick();
        idle();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.toast_right).performClick();
        waitUntil("the unbind screen", () -> {
            Intent next = started();
            return next != null && "unbind".equals(next.getStringExtra("cmd"));
        });
        assertTrue(User.sent.containsKey("13900000003"));
        screen.findViewById(R.id.email).performClick();
        assertEquals("bind", started().getStringExtra("cmd"));
        screen.findViewById(R.id.icon).performClick();
        assertEquals("com.ixnebex.lyc.app.uploadtooss.UpLoadHead", started().getComponent().getClassName());
    }
}
