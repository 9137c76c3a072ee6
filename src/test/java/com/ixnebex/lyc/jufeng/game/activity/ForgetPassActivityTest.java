/*
 * Resets a password by a code sent to the phone bound to the account: a fresh account with a known
 * MD5 password and phone is added to the server, the login screen leads to the forget screen, and
 * the code the server stored for that phone is typed in with the new password.
 */
package com.ixnebex.lyc.jufeng.game.activity;

import android.widget.EditText;

import com.google.gson.JsonObject;
import com.ixnebex.lyc.jufeng.game.AppTest;
import com.ixnebex.lyc.jufeng.game.R;
import com.net1798.sdk.utils.Md5;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static com.ixnebex.lyc.app.main.MainActivityTest.next;
import static com.ixnebex.lyc.app.main.MainActivityTest.startedAgain;
import static org.junit.Assert.assertEquals;

public class ForgetPassActivityTest extends AppTest {

    @Test
    public void theCodeSentToTheBoundPhoneResetsThePassword() {
        JsonObject user = new JsonObject();
        user.addProperty("userid", server.accounts.newId());
        user.addProperty("account", "forgetful");
        // Passwords are stored as the lowercase MD5 hex of the plain text, the form the final
        // check compares.
        user.addProperty("password", Md5.exec("111111").toLowerCase());
        user.addProperty("telnum", "13700000123");
        server.accounts.add(user);
        startedAgain();
        MainViewAvtivity.getmJs().StartLoginActivity();
        next(LoginActivity.class).findViewById(R.id.forget_pass).performClick();
        ForgetPassActivity forget = next(ForgetPassActivity.class);

        ((EditText) forget.findViewById(R.id.forget_phone)).setText("13700000123");
        forget.findViewById(R.id.forget_get_code).performClick();
        waitUntil("the code", () -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) forget.findViewById(R.id.forget_code)).setText(server.accounts.codes.get("13700000123"));
        ((EditText) forget.findViewById(R.id.forget_new_pass)).setText("222222");
        forget.findViewById(R.id.forget_sub).performClick();
        waitUntil("the reset", forget::isFinishing);
        assertEquals("密码已重置, 请重新登录", ShadowToast.getTextOfLatestToast());
        // The server changes the same account object that was added, so the new hash can be read
        // from it directly.
        assertEquals(Md5.exec("222222").toLowerCase(), user.get("password").getAsString());
    }
}
