/*
 * Covers another app asking this one for the logged-in account. AuthorizedLogin sends the user to
 * LoginActivity. After login and after the security-question prompt is declined, the asking screen
 * shows the game and the account. A second tap hands them back as the activity result. The
 * controller is kept so the screen can be paused, stopped and restarted around the login screen as
 * a real lifecycle would.
 */
package com.ixnebex.lyc.jufeng.game.activity;

import android.content.DialogInterface;
import android.content.Intent;

import com.ixnebex.jufeng.routing.Router;
import com.ixnebex.lyc.jufeng.game.AppTest;
import com.ixnebex.lyc.jufeng.game.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class AuthorizedLoginTest extends AppTest {

    @Test
    public void theLoggedInAccountIsHandedToTheAskingGame() {
        // another app starts it for a result, naming itself, in a fresh process: the launcher never ran
        ActivityController<AuthorizedLogin> controller = Robolectric.buildActivity(AuthorizedLogin.class,
                new Intent(app, AuthorizedLogin.class).putExtra("packagename", "com.gamebox.demo.tank")).setup();
        AuthorizedLogin asked = controller.get();
        asked.findViewById(R.id.btn).performClick();
        // With no one logged in, the tap starts the login screen, which the test then builds from
        // the captured intent.
        Intent started = Login.started();
        assertEquals("LoginActivity", Login.opened(started));

        // Pausing and stopping mimic the asking screen going to the background while login is
        // shown.
        controller.pause().stop();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, started).setup().get();
        LoginActivityTest.login(login, "player1", "123456");
        waitUntil("the binding prompt", () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && "未绑定密保".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
        // Declining the security-question binding lets the login finish and close.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitUntil("the login screen closed", login::isFinishing);

        // Restarting and resuming make the screen reload, now with a session, and show the game
        // named by the package extra.
        controller.restart().resume();
        waitUntil("the game", () -> "坦克大战".equals(Login.text(asked, R.id.name)));
        assertEquals("player1", Login.text(asked, R.id.user_name));
        asked.findViewById(R.id.btn).performClick();
        // The result code and the extras are what the asking app reads; mystr must equal the
        // router's local string.
        assertEquals(2494, shadowOf(asked).getResultCode());
        Intent answer = shadowOf(asked).getResultIntent();
        assertEquals("account", answer.getStringExtra("login_type"));
        assertEquals("player1", answer.getStringExtra("account"));
        assertEquals(Router.getRouter().getLocalString("mystr"), answer.getStringExtra("mystr"));
    }
}
