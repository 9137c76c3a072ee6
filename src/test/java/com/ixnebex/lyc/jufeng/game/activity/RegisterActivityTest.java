/*
 * Walks from the bridge's StartLoginActivity through LoginActivity to RegisterActivity and
 * registers newplayer with password abc123 once the read control is ticked. The test server must
 * then store the lowercase Md5 of the password, and a real-name prompt, a SelectDialogActivity,
 * appears. After cancelling it, the test logs in from the register screen's login link. That login
 * brings a new prompt whose submit starts VerifiedActivity for a result, carrying the new
 * account's userid.
 */
package com.ixnebex.lyc.jufeng.game.activity;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.ixnebex.lyc.jufeng.game.AppTest;
import com.ixnebex.lyc.jufeng.game.R;
import com.net1798.sdk.utils.Md5;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static com.ixnebex.lyc.app.main.MainActivityTest.next;
import static com.ixnebex.lyc.app.main.MainActivityTest.startedAgain;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class RegisterActivityTest extends AppTest {

    /**
     * Polls until the latest dialog is a shown SelectDialogActivity that is not before, so a
     * second prompt is never mistaken for the first; with null, any such dialog counts.
     */
    private static Dialog realNamePrompt(Dialog before) {
        waitUntil("the real-name prompt", () -> ShadowDialog.getLatestDialog() instanceof SelectDialogActivity
                && ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void registerMakesANewAccountThatCanThenLogIn() {
        startedAgain();
        MainViewAvtivity.getmJs().StartLoginActivity();
        next(LoginActivity.class).findViewById(R.id.login_register).performClick();
        RegisterActivity register = next(RegisterActivity.class);
        // Ticks the read control; with the three fields then filled, the submit button must be
        // enabled before it is clicked.
        register.findViewById(R.id.read).performClick();
        ((EditText) register.findViewById(R.id.regist_user)).setText("newplayer");
        ((EditText) register.findViewById(R.id.regist_password)).setText("abc123");
        ((EditText) register.findViewById(R.id.regist_password_req)).setText("abc123");
        assertTrue(register.findViewById(R.id.regist_sub).isEnabled());
        register.findViewById(R.id.regist_sub).performClick();

        // a new account has no real name yet: the app asks for it before the login completes
        Dialog prompt = realNamePrompt(null);
        // Looked up only once the prompt shows, by which point registration has reached the
        // server.
        JsonObject account = server.accounts.by("account", "newplayer");
        assertNotNull(account);
        assertEquals(Md5.exec("abc123").toLowerCase(), account.get("password").getAsString());
        prompt.findViewById(R.id.select_cancel).performClick();

        register.findViewById(R.id.regist_to_login).performClick();
        LoginActivity login = next(LoginActivity.class);
        LoginActivityTest.login(login, "newplayer", "abc123");
        // Passing the first prompt makes the helper wait for a new one.
        realNamePrompt(prompt).findViewById(R.id.select_submit).performClick();
        Intent verify = shadowOf(login).getNextStartedActivityForResult().intent;
        assertEquals(VerifiedActivity.class.getName(), verify.getComponent().getClassName());
        // The verification screen receives the userid the server gave newplayer.
        assertEquals(account.get("userid").getAsString(), verify.getStringExtra("userID"));
    }
}
