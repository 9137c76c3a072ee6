/*
 * Runs the login screen against the server for password, SMS-code and QQ logins, checking the
 * bridge's login flag, the user info on the main screen and the locally remembered account.
 * login() types the account and password and presses the login button. lastSent() reads the JSON
 * payload of the newest SDK request of an op, so the tests can check what was actually sent.
 */
package com.ixnebex.lyc.jufeng.game.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.provider.Settings;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ixnebex.lyc.jufeng.game.AppTest;
import com.ixnebex.lyc.jufeng.game.R;
import com.ixnebex.lyc.jufeng.game.manager.Run;
import com.ixnebex.lyc.jufeng.game.sql.UserSQL;
import com.net1798.sdk.utils.Md5;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import server.Server;

import static com.ixnebex.lyc.app.main.MainActivityTest.next;
import static com.ixnebex.lyc.app.main.MainActivityTest.startedAgain;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginActivityTest extends AppTest {

    /** Types the account and password into the login screen and presses login. */
    static void login(LoginActivity login, String account, String password) {
        ((EditText) login.findViewById(R.id.login_user)).setText(account);
        ((EditText) login.findViewById(R.id.login_password)).setText(password);
        login.findViewById(R.id.login_sub).performClick();
    }

    /**
     * Parses the data parameter of the newest SDK request with the given op. Call it only after
     * such a request was sent, or the index is -1.
     */
    static JSONObject lastSent(String op) throws Exception {
        List<Server.Request> sent = server.received(Server.SDK, "op", op);
        return new JSONObject(sent.get(sent.size() - 1).param("data"));
    }

    @Test
    public void wrongPasswordIsRefusedAndTheRightOneLogsInOnTheMainScreen() throws Exception {
        MainViewAvtivity main = startedAgain();
        List<String> told = new ArrayList<>();
        // A user_login listener on the main screen records the broadcast, so the test can see that
        // the main screen was told of the login.
        main.addBC("user_login", new Run() {
            @Override
            public void exe() {
                told.add("user_login");
            }
        });
        MainViewAvtivity.getmJs().StartLoginActivity();
        LoginActivity login = next(LoginActivity.class);

        login(login, "player1", "654321");
        waitUntil("the refusal", () -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        // The password travels as the lower-case MD5 hex of the typed text, not as typed.
        assertEquals(Md5.exec("654321").toLowerCase(), lastSent("user_login").getString("pass"));
        // After the refusal the bridge still reports no login.
        assertEquals("0", MainViewAvtivity.getmJs().IsLogin());

        ((EditText) login.findViewById(R.id.login_password)).setText("123456");
        login.findViewById(R.id.login_sub).performClick();
        // logged in; the app then asks to bind what the account lacks (security questions)
        waitUntil("the binding prompt", () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && "未绑定密保".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
        AlertDialog bind = ShadowAlertDialog.getLatestAlertDialog();
        // Declining the security-question binding lets the login screen close.
        bind.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitUntil("the login screen closed", login::isFinishing);

        assertEquals("1", MainViewAvtivity.getmJs().IsLogin());
        assertEquals("玩家一号", MainViewAvtivity.mUserInfo.getNick());
        waitUntil("the main screen told", () -> told.contains("user_login"));
        // The account is remembered as the first row of the local user table.
        assertEquals("player1", UserSQL.getInstance(app).selectAll().getJSONObject(0).getString("userName"));
    }

    @Test
    public void anSmsCodeLogsInRemembersTheAccountsPasswordAndCanBeAskedAgain() throws Exception {
        // Sets up an account with a phone number and a hashed password, so a code login for that
        // number finds it.
        account("phoneplayer", "password", Md5.exec("111111").toLowerCase(), "telnum", "13700000456");
        startedAgain();
        MainViewAvtivity.getmJs().StartLoginActivity();
        LoginActivity login = next(LoginActivity.class);
        // Switches the screen to code login, where the password field takes the SMS code.
        login.findViewById(R.id.login_code_btn).performClick();
        ((EditText) login.findViewById(R.id.login_user)).setText("13700000456");
        TextView ask = login.findViewById(R.id.login_rep_code);
        ask.performClick();
        // Asking for a code starts a countdown on the button from 180S.
        waitUntil("the countdown", () -> "180S".equals(ask.getText().toString()));
        // Idling 190 s, past the 180 s countdown, must restore the retry label and re-enable the
        // button.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(190));
        assertEquals("重新获取验证码", ask.getText().toString());
        assertTrue(ask.isEnabled());

        ((EditText) login.findViewById(R.id.login_password)).setText(server.accounts.codes.get("13700000456"));
        login.findViewById(R.id.login_sub).performClick();
        waitUntil("the binding prompt", () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && "未绑定密保".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
        JSONObject remembered = UserSQL.getInstance(app).selectAll().getJSONObject(0);
        assertEquals("phoneplayer", remembered.getString("userName"));
        // Although the login used a code, the remembered row keeps the account's password hash.
        assertEquals(Md5.exec("111111").toLowerCase(), remembered.getString("password"));
    }

    @Test
    public void aQqAccountThatChoosesItsNicknameIsLoggedIn() throws Exception {
        String device = Settings.Secure.getString(app.getContentResolver(), Settings.Secure.ANDROID_ID);
        // The account's qq field is "qq" plus the device's ANDROID_ID, or "qq0" when that is null,
        // so the QQ button logs into this account.
        JsonObject user = account("qqplayer", "nick", "qqplayer", "qq", "qq" + (device == null ? "0" : device));
        startedAgain();
        MainViewAvtivity.getmJs().StartLoginActivity();
        LoginActivity login = next(LoginActivity.class);
        login.findViewById(R.id.qq_login).performClick();
        // The nickname dialog appears for a QQ account, and login completes only after it is
        // confirmed.
        waitUntil("the nickname asked", () -> ShadowDialog.getLatestDialog() instanceof SetNickDialog);
        Dialog nick = ShadowDialog.getLatestDialog();
        ((EditText) nick.findViewById(R.id.nick_content)).setText("企鹅玩家");
        nick.findViewById(R.id.dialog_ok).performClick();
        waitUntil("logged in", () -> "1".equals(MainViewAvtivity.getmJs().IsLogin()));
        assertEquals("企鹅玩家", MainViewAvtivity.mUserInfo.getNick());
        // The logged-in user id must be this account's, not some other one's.
        assertEquals(user.get("userid").getAsString(), MainViewAvtivity.mUserInfo.getUserid());
    }
}
