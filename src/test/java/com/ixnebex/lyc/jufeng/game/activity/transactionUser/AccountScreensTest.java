/*
 * Drives the trading-account screens end to end under Robolectric against the test `server`:
 * registration followed by real-name checks, a forgotten-password reset, changing and setting the
 * pay password, and changing the bound phone. Each test types into the screen's fields with the
 * `TraderTest` helpers, clicks, and waits with `waitUntil` for the asynchronous answer. It then
 * follows the intent the screen started with `next` and checks both the views and the trader's
 * record that `Trader.byName` returns. An SMS code can only be read with `Trader.sms(phone)` after
 * the screen has asked for it, so every test requests a code before typing it. The tests that need
 * a logged-in trader call `traderLogin` first, which relies on the bridge that `TraderTest` sets
 * before each test.
 */
package com.ixnebex.lyc.jufeng.game.activity.transactionUser;

import android.app.AlertDialog;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixnebex.jufeng.routing.Router;
import com.ixnebex.lyc.jufeng.game.R;
import com.ixnebex.lyc.jufeng.game.activity.transactionUser.forgetPassword.view.ForgetActivity;
import com.ixnebex.lyc.jufeng.game.activity.transactionUser.register.view.RegisterActivity;
import com.ixnebex.lyc.jufeng.game.activity.transactionUser.resetPassword.view.ResetLoginPwdActivity;
import com.ixnebex.lyc.jufeng.game.activity.transactionUser.resetPassword.view.ResetPayActivity;
import com.ixnebex.lyc.jufeng.game.activity.transactionUser.resetPassword.view.ResetPwdActivity;
import com.ixnebex.lyc.jufeng.game.activity.transactionUser.resetPhone.view.ResetPhoneActivity;
import com.ixnebex.lyc.jufeng.game.activity.transactionUser.verifiedIDCard.view.VerifiedActivity;
import com.ixnebex.lyc.jufeng.game.utils.AESUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import server.Server;
import server.Trader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AccountScreensTest extends TraderTest {

    @Test
    public void registerThenRealNameLogsInAndOffersThePayPassword() {
        // the trader login screen's register link
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        type(register, R.id.et_username, "newtrader1");
        type(register, R.id.et_password, "pass1234");
        type(register, R.id.et_phone, "13911112222");
        register.findViewById(R.id.get_code).performClick();
        // The code exists only once the `get_code` request has reached the server. Typing
        // `Trader.sms` any earlier would type null.
        waitUntil("register code", () -> Trader.sms("13911112222") != null);
        type(register, R.id.et_code, Trader.sms("13911112222"));
        register.findViewById(R.id.register_btn).performClick();
        // This is asserted right after the click with no wait, so the agreement check runs
        // synchronously, before any request is sent.
        assertEquals("请同意用户协议", toast());
        ((CheckBox) register.findViewById(R.id.read_protocol)).setChecked(true);
        register.findViewById(R.id.register_btn).performClick();
        waitUntil("registered", register::isFinishing);

        VerifiedActivity verified = next(register, VerifiedActivity.class);
        type(verified, R.id.et_username, "钱九");
        type(verified, R.id.et_code, "110101201506011232");
        verified.findViewById(R.id.submit).performClick();
        // The first ID is refused on the screen itself. The next line proves that no
        // `authRealname` request reached the server.
        assertEquals("*未成年不可登录游戏，好好学习，天天向上!", text(verified, R.id.code_toast));
        assertTrue(server.received(Server.SECRET, "a", "authRealname").isEmpty());

        type(verified, R.id.et_code, "110101199003071233");
        verified.findViewById(R.id.submit).performClick();
        // A successful verification shows an `AlertDialog` rather than finishing the screen. By
        // then the new trader is logged in with a non-empty token, and the real name is stored on
        // the server.
        waitUntil("verified", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("newtrader1", TraderUserInfo.getInstance().getTrader_name());
        assertFalse(TraderUserInfo.getToken().isEmpty());
        assertEquals("钱九", Trader.byName("newtrader1").get("realname").getAsString());

        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The positive button starts the next screen through the main looper. Idling the looper
        // lets `next` find the started intent.
        shadowOf(Looper.getMainLooper()).idle();
        ResetPayActivity resetPay = next(verified, ResetPayActivity.class);
        LinearLayout title = resetPay.findViewById(R.id.title_layout);
        // The title text is the second child (index 1) of `title_layout`.
        assertEquals("设置二级密码", ((TextView) title.getChildAt(1)).getText().toString());
        // The bound phone is masked to its first three and last four digits: 13911112222 shows as
        // 139****2222.
        assertEquals("该账号已经绑定手机号139****2222", text(resetPay, R.id.tv_old_phone));
    }

    @Test
    public void forgottenPasswordIsResetWithACodeToTheBoundPhone() throws Exception {
        ForgetActivity forget = Robolectric.buildActivity(ForgetActivity.class).setup().get();
        Thread.sleep(1200);
        type(forget, R.id.et_username, "nobody99");
        // The name is checked while it is typed, with no button click. An unknown name fills
        // `user_name_toast`.
        waitUntil("unknown name", () -> text(forget, R.id.user_name_toast).equals("*用户名不存在"));
        // With no matching trader, all eleven phone digits stay masked.
        assertEquals("该账号已绑定手机号***********", text(forget, R.id.user_phone));
        type(forget, R.id.et_username, "trader03");
        waitUntil("phone", () -> text(forget, R.id.user_phone).equals("该账号已绑定手机号139****0003"));

        forget.findViewById(R.id.get_code).performClick();
        waitUntil("code", () -> Trader.sms("13900000003") != null);
        // `wrong` gives `000000`, or `111111` when the real code happens to be `000000`, so the
        // typed code always differs from the sent one.
        type(forget, R.id.et_code, wrong(Trader.sms("13900000003")));
        forget.findViewById(R.id.forget_btn).performClick();
        waitUntil("wrong code", () -> text(forget, R.id.code_toast).equals("*验证码错误"));
        type(forget, R.id.et_code, Trader.sms("13900000003"));
        forget.findViewById(R.id.forget_btn).performClick();
        waitUntil("code checked", forget::isFinishing);

        ResetPwdActivity reset = next(forget, ResetPwdActivity.class);
        type(reset, R.id.et_password, "newpass99");
        type(reset, R.id.et_password_2, "newpass98");
        reset.findViewById(R.id.reset_btn).performClick();
        // A mismatch between the two new passwords is reported at once, without waiting for the
        // server.
        assertEquals("*密码输入不一致，请重新输入", text(reset, R.id.toast));
        type(reset, R.id.et_password_2, "newpass99");
        reset.findViewById(R.id.reset_btn).performClick();
        waitUntil("reset", reset::isFinishing);
        // The reset is checked on the server's record for the trader, not on the screen.
        assertEquals("newpass99", Trader.byName("trader03").get("password").getAsString());
    }

    @Test
    public void payPasswordChangesWithTheOldOneAndLeavesTheRememberedLoginPassword() throws Exception {
        traderLogin("trader04");
        // The remembered login password is stored AES-encrypted under `password_Deal`. It is set
        // here so the end of the test can prove the pay-password change leaves it alone.
        Router.getRouter().setLocalString("password_Deal", AESUtils.encrypt("abc12345"));
        // from My account and from Settings' row
        ResetLoginPwdActivity change = Robolectric.buildActivity(ResetLoginPwdActivity.class).setup().get();
        // On this screen `et_password` is the old pay password. `999999` is not trader04's, so the
        // submit is refused in `old_pass_toast`.
        type(change, R.id.et_password, "999999");
        type(change, R.id.et_new_password, "222222");
        type(change, R.id.et_new_password_2, "222222");
        change.findViewById(R.id.submit).performClick();
        waitUntil("wrong old password", () -> text(change, R.id.old_pass_toast).equals("*密码输入错误"));

        type(change, R.id.et_password, "111111");
        change.findViewById(R.id.submit).performClick();
        waitUntil("changed", change::isFinishing);
        // Despite the activity's name, the changed field is `two_pass`. It moves from the old
        // value `111111` to `222222`.
        assertEquals("222222", Trader.byName("trader04").get("two_pass").getAsString());
        assertEquals("abc12345", AESUtils.decrypt(Router.getRouter().getLocalString("password_Deal")));
    }

    @Test
    public void payPasswordIsSetWithACodeToTheTradersPhone() throws Exception {
        traderLogin("trader05");
        ResetPayActivity pay = Robolectric.buildActivity(ResetPayActivity.class).setup().get();
        // The screen shows the logged-in trader's phone at once, masked as 139****0005.
        assertEquals("该账号已经绑定手机号139****0005", text(pay, R.id.tv_old_phone));
        pay.findViewById(R.id.get_code_btn).performClick();
        waitUntil("code", () -> Trader.sms("13900000005") != null);
        type(pay, R.id.et_code, Trader.sms("13900000005"));
        type(pay, R.id.et_password, "333333");
        type(pay, R.id.et_password_2, "333333");
        pay.findViewById(R.id.submit).performClick();
        waitUntil("set", pay::isFinishing);
        assertEquals("333333", Trader.byName("trader05").get("two_pass").getAsString());

        // without a trader the screen has no phone to send to
        TraderUserInfo.logout();
        // After logout the screen finishes during `setup` itself, before it can show anything.
        assertTrue(Robolectric.buildActivity(ResetPayActivity.class).setup().get().isFinishing());
    }

    @Test
    public void phoneChangesWithCodesToTheOldAndTheNewPhone() throws Exception {
        traderLogin("trader06");
        ResetPhoneActivity phone = Robolectric.buildActivity(ResetPhoneActivity.class).setup().get();
        assertEquals("该账号已经绑定手机号139****0006", text(phone, R.id.tv_old_phone));
        // The old code goes to the phone already bound to the trader. The new code goes to
        // whatever number is in `et_new_phone` when `get_new_code` is clicked, so that field is
        // typed first.
        phone.findViewById(R.id.get_old_code).performClick();
        type(phone, R.id.et_new_phone, "13977776666");
        phone.findViewById(R.id.get_new_code).performClick();
        waitUntil("codes", () -> Trader.sms("13900000006") != null && Trader.sms("13977776666") != null);

        // `et_old_phone` takes the code sent to the old phone, not a phone number.
        type(phone, R.id.et_old_phone, wrong(Trader.sms("13900000006")));
        type(phone, R.id.et_new_code, Trader.sms("13977776666"));
        phone.findViewById(R.id.submit).performClick();
        // A wrong old code is refused in `old_code_toast` even though the new code is right.
        waitUntil("old code refused", () -> text(phone, R.id.old_code_toast).equals("*验证码错误"));

        type(phone, R.id.et_old_phone, Trader.sms("13900000006"));
        phone.findViewById(R.id.submit).performClick();
        waitUntil("changed", phone::isFinishing);
        // The new number is updated both in the logged-in `TraderUserInfo` and in the server's
        // record.
        assertEquals("13977776666", TraderUserInfo.getInstance().getMobile());
        assertEquals("13977776666", Trader.byName("trader06").get("mobile").getAsString());
    }
}
