package com.ixnebex.lyc.jufeng.game.activity;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import com.ixnebex.lyc.app.main.MainActivityTest;
import com.ixnebex.lyc.jufeng.game.AppTest;
import com.ixnebex.lyc.jufeng.game.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicReference;

import server.Server;
import server.User;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

public class UserInfoActivityTest extends AppTest {
    private UserInfoActivity screen;

    private String value(int row) {
        return Login.text(screen.findViewById(row), R.id.userinfor_cont);
    }

    private Intent tap(int row) {
        screen.findViewById(row).performClick();
        Login.idle();
        return Login.started();
    }

    @Test
    public void theRowsChangeNickAndAccountAndOpenRealNameBindingAndAvatar() {
        MainActivityTest.startedAgain();
        // 10202 has no avatar: drawing it must not kill a worker
        AtomicReference<Throwable> died = new AtomicReference<>();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> died.set(e));
        Login.as(app, server, "10202");
        screen = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        Login.idle();
        assertEquals("139****0003", value(R.id.phone));

        // nick: the dialog suggests one, the user types another
        tap(R.id.nick);
        Dialog nick = ShadowDialog.getLatestDialog();
        ((EditText) nick.findViewById(R.id.nick_content)).setText("新的昵称");
        nick.findViewById(R.id.dialog_ok).performClick();
        waitUntil("the new nick", () -> "新的昵称".equals(value(R.id.nick)));
        assertEquals("新的昵称", server.accounts.byId("10202").get("nick").getAsString());

        // the account may be renamed as often as the server allows (once)
        tap(R.id.account);
        waitUntil("the rename dialog", () -> ShadowDialog.getLatestDialog() != nick && ShadowDialog.getLatestDialog().isShowing());
        Dialog rename = ShadowDialog.getLatestDialog();
        ((EditText) rename.findViewById(R.id.select_input)).setText("phoneuser1");
        rename.findViewById(R.id.inout_setting_affirm).performClick();
        waitUntil("the new account", () -> "phoneuser1".equals(value(R.id.account)) && !rename.isShowing());
        tap(R.id.account);
        waitUntil("the quota asked", () -> server.received(Server.SECRET, "a", "getUserAllowEditAccountCount").size() >= 2);
        Login.idle();
        assertFalse(rename.isShowing());

        // no real name yet: sex follows it, and the row opens the real-name screen for this user
        tap(R.id.sex);
        assertEquals("请完善实名认证，性别将同步实名信息", ShadowToast.getTextOfLatestToast());
        assertEquals("10202", tap(R.id.name_number).getStringExtra("userID"));

        // a bound phone is unbound with a code, a missing e-mail is bound, the avatar is uploaded
        tap(R.id.phone);
        ShadowDialog.getLatestDialog().findViewById(R.id.toast_right).performClick();
        waitUntil("the unbind screen", () -> User.sent.containsKey("13900000003") && Login.started() != null);
        assertEquals("bind", tap(R.id.email).getStringExtra("cmd"));
        assertEquals("UpLoadHead", Login.opened(tap(R.id.icon)));
        assertNull(died.get());
    }
}
