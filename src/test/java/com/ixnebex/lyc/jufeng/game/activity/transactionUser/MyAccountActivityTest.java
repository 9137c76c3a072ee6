/*
 * Tests My account: the trader's name and balance, the customer-service link, logout, the avatar
 * pick-crop-upload chain, and fingerprint pay with its password fallback. `userLogin` logs in the
 * main app account 10001, which the fingerprint tests need alongside a trader login. `sensor`
 * gives the device fingerprint hardware, `dialog` returns the latest dialog after the main looper
 * runs, and `forResult` finds the next activity started for result with a given action.
 */
package com.ixnebex.lyc.jufeng.game.activity.transactionUser;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.ComponentName;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.net.Uri;
import android.os.Looper;
import android.widget.LinearLayout;
import android.widget.Switch;

import com.google.gson.JsonObject;
import com.ixnebex.jufeng.routing.Router;
import com.ixnebex.lyc.jufeng.game.R;
import com.ixnebex.lyc.jufeng.game.activity.MainViewAvtivity;
import com.ixnebex.lyc.jufeng.game.activity.transactionUser.Dialog.PayFingerprintDialog;
import com.ixnebex.lyc.jufeng.game.activity.transactionUser.Dialog.PayPasswordDialog;
import com.ixnebex.lyc.jufeng.game.activity.transactionUser.myAccount.view.AccountHeadActivity;
import com.ixnebex.lyc.jufeng.game.activity.transactionUser.myAccount.view.MyAccountActivity;
import com.ixnebex.lyc.jufeng.game.data.UserInfo;
import com.ixnebex.lyc.jufeng.game.utils.AESUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowFingerprintManager;

import java.io.OutputStream;
import java.util.concurrent.atomic.AtomicReference;

import server.Server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MyAccountActivityTest extends TraderTest {
    /**
     * The service link's data string must match this value character for character.
     */
    private static final String QQ = "mqqwpa://im/chat?chat_type=crm&uin=123456789&version=1&src_type=web&web_src=http:://wpa.b.qq.com";

    /** The main account, logged in through the stand-in as the app keeps it. */
    private void userLogin() {
        JsonObject user = server.accounts.byId("10001");
        Router.getRouter().setLocalString("user_userid", "10001");
        // `mystr` holds the user id, an underscore, then the token that the server's login
        // returns.
        Router.getRouter().setLocalString("mystr", "10001_" + server.accounts.login(user));
        // `mUserInfo` is built from the bridge's `GetUserInfo` only after both local values are
        // written.
        MainViewAvtivity.mUserInfo = UserInfo.objectFromData(MainViewAvtivity.getmJs().GetUserInfo());
    }

    /** A device with a fingerprint sensor; enrolled says whether a finger is stored. */
    private FingerprintManager sensor(boolean enrolled) {
        // Fingerprint pay needs three things: the system feature, detected hardware and, when
        // `enrolled` is true, a stored finger.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_FINGERPRINT, true);
        FingerprintManager manager = app.getSystemService(FingerprintManager.class);
        fingers(manager).setIsHardwareDetected(true);
        fingers(manager).setHasEnrolledFingerprints(enrolled);
        return manager;
    }

    private static ShadowFingerprintManager fingers(FingerprintManager manager) {
        return Shadow.extract(manager);
    }

    private static Dialog dialog() {
        // A dialog may be posted to the main looper. Idling the looper first makes sure it is
        // shown before the latest one is read.
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog();
    }

    private static ShadowActivity.IntentForResult forResult(Activity activity, String action) {
        ShadowActivity.IntentForResult next;
        // This skips any started-for-result intents with other actions. It must only be called
        // after the activity has started one with the wanted action.
        do {
            next = shadowOf(activity).getNextStartedActivityForResult();
        } while (!action.equals(next.intent.getAction()));
        return next;
    }

    @Test
    public void myAccountShowsTheTraderLinksServiceAndLogsOut() throws Exception {
        traderLogin("trader01");
        // from Settings' row or the trader login
        MyAccountActivity account = Robolectric.buildActivity(MyAccountActivity.class).setup().get();
        assertEquals("trader01", text(account, R.id.user_name));
        assertEquals("交易币余额：123.45", text(account, R.id.user_balance));

        ComponentName qq = new ComponentName("com.tencent.mobileqq", "com.tencent.mobileqq.activity.JumpActivity");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(qq);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addDataScheme("mqqwpa");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(qq, filter);
        ((LinearLayout) account.findViewById(R.id.navigation_bar)).getChildAt(2).performClick();
        assertEquals(QQ, shadowOf(account).getNextStartedActivity().getDataString());

        account.findViewById(R.id.logout).performClick();
        assertEquals("退出成功", toast());
        // Logout shows a toast, finishes the screen and clears the trader token.
        assertTrue(account.isFinishing());
        assertEquals("", TraderUserInfo.getToken());
    }

    @Test
    public void avatarIsPickedCroppedAndUploaded() throws Exception {
        traderLogin("trader01");
        MyAccountActivity account = Robolectric.buildActivity(MyAccountActivity.class).setup().get();
        account.findViewById(R.id.head).performClick();
        AccountHeadActivity head = next(account, AccountHeadActivity.class);
        head.findViewById(R.id.submit).performClick();
        // The head screen's submit starts a gallery pick. The reply hands back a content Uri as
        // the picked image.
        ShadowActivity.IntentForResult pick = forResult(head, Intent.ACTION_PICK);
        shadowOf(head).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));

        ShadowActivity.IntentForResult crop = forResult(head, "com.android.camera.action.CROP");
        // the cropper writes the picture where the output Uri says
        Uri output = crop.intent.getParcelableExtra("output");
        // The crop result is written through the app's file provider. The test plays the cropper
        // and writes 1234 bytes to that Uri.
        assertEquals("com.net1798.q5w.game.app.fileprovider", output.getAuthority());
        try (OutputStream out = app.getContentResolver().openOutputStream(output)) {
            out.write(new byte[1234]);
        }
        shadowOf(head).receiveResult(crop.intent, Activity.RESULT_OK, null);
        waitUntil("uploaded", () -> toast().equals("更新成功"));
        Server.Request upload = server.received("t.api.example/appclient/entrance.php", "a", "uploadIcon").get(0);
        // The whole cropped file is sent as the body of the `uploadIcon` request, with the trader
        // token as a parameter, and the server stores the same 1234 bytes.
        assertEquals(1234, upload.body.length);
        assertEquals(TraderUserInfo.getToken(), upload.param("token"));
        assertEquals(1234, server.uploads.get("img.gamebox.example/trader/1.jpg").length);
    }

    @Test
    public void fingerprintPayIsSwitchedOnOnlyWithThePayPassword() throws Exception {
        sensor(true);
        userLogin();
        // The sensor and both logins are set up before the screen is built, because the switch's
        // state is read when the screen opens.
        traderLogin("trader01");
        MyAccountActivity account = Robolectric.buildActivity(MyAccountActivity.class).setup().get();
        Switch fingerprint = account.findViewById(R.id.fingerprint_switch);
        assertFalse(fingerprint.isChecked());

        fingerprint.performClick();
        Dialog pay = dialog();
        assertTrue(pay instanceof PayPasswordDialog);
        type(pay.findViewById(R.id.dialog_password), "000000");
        pay.findViewById(R.id.dialog_submit).performClick();
        // A wrong pay password sends exactly one `authTwoPass` request. The sleep and the looper
        // idle let its answer be handled before the dialog and the flag are checked.
        waitUntil("refused", () -> server.received(Server.SECRET, "a", "authTwoPass").size() == 1);
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(pay.isShowing());
        assertFalse(MainViewAvtivity.getmJs().isFingerprint());

        type(pay.findViewById(R.id.dialog_password), "654321");
        pay.findViewById(R.id.dialog_submit).performClick();
        // The right password closes the dialog, turns fingerprint pay on in the bridge, and checks
        // the switch.
        waitUntil("accepted", () -> !pay.isShowing());
        assertTrue(MainViewAvtivity.getmJs().isFingerprint());
        assertTrue(fingerprint.isChecked());

        // opened again with fingerprint pay on: no pay dialog, the switch shows it on
        int shown = ShadowDialog.getShownDialogs().size();
        MyAccountActivity again = Robolectric.buildActivity(MyAccountActivity.class).setup().get();
        // The count of shown dialogs is unchanged, so a screen opened with fingerprint pay already
        // on asks for no password.
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
        Switch on = again.findViewById(R.id.fingerprint_switch);
        assertTrue(on.isChecked());
        on.performClick();
        // Switching off needs no password.
        assertFalse(MainViewAvtivity.getmJs().isFingerprint());

        // a cancelled pay dialog leaves it off
        on.performClick();
        dialog().findViewById(R.id.dialog_cancel).performClick();
        // Cancelling the password dialog unchecks the switch again, and fingerprint pay stays off.
        assertFalse(on.isChecked());
        assertFalse(MainViewAvtivity.getmJs().isFingerprint());
    }

    @Test
    public void payByFingerprintFallsBackToThePasswordWithoutAFinger() throws Exception {
        FingerprintManager manager = sensor(true);
        userLogin();
        traderLogin("trader01");
        MyAccountActivity account = Robolectric.buildActivity(MyAccountActivity.class).setup().get();
        // Fingerprint pay is bound to the user by storing the encrypted user id 10001 under
        // `Fingerprint`.
        Router.getRouter().setLocalString("Fingerprint", AESUtils.encrypt("10001"));
        AtomicReference<String> paid = new AtomicReference<>();
        // The second argument receives the payment result. A failure sets `fail`, and the last
        // argument asks for fingerprint pay.
        MainViewAvtivity.getmJs().openPayDialog(account, paid::set, msg -> paid.set("fail"), true);
        assertTrue(dialog() instanceof PayFingerprintDialog);
        fingers(manager).authenticationSucceeds();
        waitUntil("fingerprint pay", () -> paid.get() != null);
        // A successful fingerprint gives a 32-character string to the success callback.
        assertEquals(32, paid.get().length());

        fingers(manager).setHasEnrolledFingerprints(false);
        MainViewAvtivity.getmJs().openPayDialog(account, paid::set, msg -> paid.set("fail"), true);
        Dialog password = dialog();
        assertTrue(password instanceof PayPasswordDialog);
        // With the sensor present but no finger stored, the password dialog opens instead,
        // together with a toast.
        assertEquals("您还没有录入指纹哦", toast());
    }
}
