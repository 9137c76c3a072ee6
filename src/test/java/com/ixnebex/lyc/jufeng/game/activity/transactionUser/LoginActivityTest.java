/*
 * Tests the trader login screen. A wrong password is refused, and a remembered password login
 * stores the credentials and opens My account, which keeps refreshing after the login screen is
 * destroyed. The remembered credentials then fill a fresh login screen. A code login by a trader
 * without real-name verification is sent to `VerifiedActivity` without a token.
 */
package com.ixnebex.lyc.jufeng.game.activity.transactionUser;

import android.view.View;
import android.widget.CheckBox;

import com.ixnebex.jufeng.routing.Router;
import com.ixnebex.lyc.jufeng.game.R;
import com.ixnebex.lyc.jufeng.game.activity.transactionUser.login.view.LoginActivity;
import com.ixnebex.lyc.jufeng.game.activity.transactionUser.myAccount.view.MyAccountActivity;
import com.ixnebex.lyc.jufeng.game.activity.transactionUser.verifiedIDCard.view.VerifiedActivity;
import com.ixnebex.lyc.jufeng.game.utils.AESUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import server.Trader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class LoginActivityTest extends TraderTest {

    @Test
    public void passwordLoginOpensMyAccountAndIsRemembered() {
        // started by the host from the manifest
        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class).setup();
        LoginActivity login = controller.get();
        type(login, R.id.et_username, "trader04");
        type(login, R.id.et_password, "wrongpass");
        login.findViewById(R.id.login_btn).performClick();
        // A refused password shows only a toast, and the screen stays open for a second try.
        waitUntil("refused", () -> toast().equals("帐号或密码错误"));

        type(login, R.id.et_password, "abc12345");
        ((CheckBox) login.findViewById(R.id.pass_remember)).setChecked(true);
        login.findViewById(R.id.login_btn).performClick();
        waitUntil("logged in", login::isFinishing);
        // With `pass_remember` checked, the name and password are kept AES-encrypted under
        // `userName_Deal` and `password_Deal`. Decrypting gives back the typed values.
        assertEquals("trader04", AESUtils.decrypt(Router.getRouter().getLocalString("userName_Deal")));
        assertEquals("abc12345", AESUtils.decrypt(Router.getRouter().getLocalString("password_Deal")));

        // My account refreshes from the stand-in although the login screen closes meanwhile
        Trader.byName("trader04").addProperty("balance", 88800);
        MyAccountActivity account;
        // While this lock on `server.received` is held, the server's answers wait. The login
        // screen is therefore paused, stopped and destroyed before My account's refresh can
        // finish, and the wait after the block proves the refresh still lands.
        synchronized (server.received) {
            // the stand-in holds its answers until the login screen is gone
            account = next(login, MyAccountActivity.class);
            assertEquals("trader04", text(account, R.id.user_name));
            controller.pause().stop().destroy();
        }
        waitUntil("refreshed", () -> text(account, R.id.user_balance).equals("交易币余额：888.00"));

        TraderUserInfo.logout();
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // After logout, a new login screen is prefilled from the encrypted remembered values, with
        // the remember box already checked.
        assertEquals("trader04", text(again, R.id.et_username));
        assertEquals("abc12345", text(again, R.id.et_password));
        assertTrue(((CheckBox) again.findViewById(R.id.pass_remember)).isChecked());
        again.findViewById(R.id.iv_show_switch).performClick();
        // A remembered password cannot be revealed: the show switch only gives a toast.
        assertEquals("历史密码不可被显示", toast());
    }

    @Test
    public void codeLoginOfATraderWithoutRealNameOpensRealName() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.transition_btn).performClick();
        // `transition_btn` switches the screen to code login and shows `phone_layout`.
        assertEquals(View.VISIBLE, login.findViewById(R.id.phone_layout).getVisibility());
        type(login, R.id.et_phone, "13900000002");
        login.findViewById(R.id.get_code).performClick();
        // Both the success toast and the SMS must appear before the code is typed.
        waitUntil("code", () -> "发送成功".equals(toast()) && Trader.sms("13900000002") != null);
        type(login, R.id.et_code, Trader.sms("13900000002"));
        login.findViewById(R.id.login_btn).performClick();
        waitUntil("gate", () -> toast().equals("该帐号没有实名验证"));
        // The trader id is passed to `VerifiedActivity` as the String extra `id`.
        assertEquals("2", next(login, VerifiedActivity.class).getIntent().getStringExtra("id"));
        // Without real-name verification the login never completes, so no token is kept.
        assertEquals("", TraderUserInfo.getToken());
    }
}
