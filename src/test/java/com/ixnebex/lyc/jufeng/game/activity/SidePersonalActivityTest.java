package com.ixnebex.lyc.jufeng.game.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.ixnebex.jufeng.routing.Router;
import com.ixnebex.lyc.app.main.MainActivityTest;
import com.ixnebex.lyc.jufeng.game.AppTest;
import com.ixnebex.lyc.jufeng.game.R;
import com.ixnebex.lyc.jufeng.game.sql.UserSQL;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SidePersonalActivityTest extends AppTest {

    private static void logIn(String account, String password) {
        MainViewAvtivity.getmJs().StartLoginActivity();
        LoginActivity login = MainActivityTest.next(LoginActivity.class);
        ((EditText) login.findViewById(R.id.login_user)).setText(account);
        ((EditText) login.findViewById(R.id.login_password)).setText(password);
        login.findViewById(R.id.login_sub).performClick();
        waitUntil("the login", () -> {
            if (ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing()) {
                ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            }
            return login.isFinishing();
        });
    }

    private String opened(SidePersonalActivity panel, int id) {
        panel.findViewById(id).performClick();
        Intent intent = shadowOf(app).getNextStartedActivity();
        return intent.getStringExtra("MyUrl") != null ? intent.getStringExtra("MyUrl") + " " + intent.getStringExtra("Mod")
                : intent.getComponent().getShortClassName().replaceFirst(".*\\.", "");
    }

    @Test
    public void anotherSavedAccountIsSwitchedToSilently() {
        MainActivityTest.startedAgain();
        logIn("player2", "654321");
        logIn("player1", "123456");
        // an older account of this device, used last of all
        UserSQL.getInstance(app).insertUser("10203", "player3", "玩家三号", "", true, "", false);
        SidePersonalActivity panel = Robolectric.buildActivity(SidePersonalActivity.class).setup().get();
        assertEquals("玩家一号", ((TextView) panel.findViewById(R.id.account_name)).getText().toString());

        shadowOf(app).clearNextStartedActivities();
        assertEquals("myWallet.html ", opened(panel, R.id.my_wallet));
        assertEquals("My_Ranking", opened(panel, R.id.game_life));
        assertEquals("InviteActivity", opened(panel, R.id.my_invite));
        assertEquals("accountSale/FourList.html 0", opened(panel, R.id.my_trade));
        assertEquals("SwitchAccountActivity", opened(panel, R.id.account_add));

        // player3 is the latest entry and player1 the current one: the other is player2
        panel.findViewById(R.id.account_ago).performClick();
        waitUntil("the switch", () -> "10201".equals(Router.getRouter().getLocalString("user_userid")));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
        assertEquals("玩家二号", ((TextView) panel.findViewById(R.id.account_name)).getText().toString());
        assertEquals("玩家二号", MainViewAvtivity.mUserInfo.getNick());
        assertTrue(server.accounts.check("10201", Router.getRouter().getLocalString("mystr")) != null);
        assertEquals(0x00011001, shadowOf(panel).getResultCode());
        assertEquals("SettingsActivity", opened(panel, R.id.my_setting));
        assertTrue(panel.isFinishing());
    }
}
