/*
 * Logs in player2 and then player1 through LoginActivity, adds player3 to the device's UserSQL
 * store, and opens SidePersonalActivity. The wallet, game life, trade and add-account rows each
 * open their own target. account_ago switches to player2, the saved account that is neither
 * current nor latest. The switch updates the shown nick, the bridge's user and the stored userid
 * and session string. The settings row then closes the panel.
 */
package com.ixnebex.lyc.jufeng.game.activity;

import android.content.DialogInterface;
import android.os.Looper;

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

    /**
     * Any AlertDialog shown during the login is dismissed with its negative button; otherwise the
     * login screen never finishes and the poll would not end.
     */
    private static void logIn(String account, String password) {
        MainViewAvtivity.getmJs().StartLoginActivity();
        LoginActivity login = MainActivityTest.next(LoginActivity.class);
        LoginActivityTest.login(login, account, password);
        waitUntil("the login", () -> {
            if (ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing()) {
                ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            }
            return login.isFinishing();
        });
    }

    /**
     * Clicks the row and returns the Login.opened name for the intent it started.
     */
    private static String tap(SidePersonalActivity panel, int id) {
        panel.findViewById(id).performClick();
        return Login.opened(Login.started());
    }

    @Test
    public void anotherSavedAccountIsSwitchedToSilently() {
        MainActivityTest.startedAgain();
        logIn("player2", "654321");
        logIn("player1", "123456");
        // an older account of this device, used last of all
        UserSQL.getInstance(app).insertUser("10203", "player3", "玩家三号", "", true, "", false);
        SidePersonalActivity panel = Robolectric.buildActivity(SidePersonalActivity.class).setup().get();
        assertEquals("玩家一号", Login.text(panel, R.id.account_name));
        // Drops intents queued by the logins, so each tap reads only what the panel started.
        shadowOf(app).clearNextStartedActivities();
        assertEquals("myWallet.html ", tap(panel, R.id.my_wallet));
        assertEquals("My_Ranking", tap(panel, R.id.game_life));
        assertEquals("accountSale/FourList.html 0", tap(panel, R.id.my_trade));
        assertEquals("SwitchAccountActivity", tap(panel, R.id.account_add));

        // player3 is the latest entry and player1 the current one: the other is player2
        panel.findViewById(R.id.account_ago).performClick();
        // 0x00011001 is 69633, the same code ShanyanActivityTest expects after its login.
        waitUntil("the switch", () -> shadowOf(panel).getResultCode() == 0x00011001);
        // Runs main-looper work delayed by up to 700 ms, so the panel's name has been refreshed
        // before it is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
        assertEquals("玩家二号", Login.text(panel, R.id.account_name));
        assertEquals("玩家二号", MainViewAvtivity.mUserInfo.getNick());
        // The stored mystr must pass the server's check for 10201, so a fresh session was saved
        // for player2.
        assertTrue(server.accounts.check("10201", Router.getRouter().getLocalString("mystr")) != null);
        assertEquals("10201", Router.getRouter().getLocalString("user_userid"));
        assertEquals("SettingsActivity", tap(panel, R.id.my_setting));
        // Opening settings finishes the panel.
        assertTrue(panel.isFinishing());
    }
}
