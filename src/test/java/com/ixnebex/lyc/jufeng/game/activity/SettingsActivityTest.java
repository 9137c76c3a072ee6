/*
 * Drives SettingsActivity, a RecyclerView whose rows the helpers find by visible title, after
 * MainActivityTest.startedAgain and Login.as. The first test covers several rows in turn. It
 * toggles a notification switch and sets the cache interval, showing CacheBytes entries surviving
 * or expiring by it. It also clears the chat and the cache and opens the about, update, feedback
 * and introduction rows. The second test logs out, and for 10202 it first demands a valid new
 * password. The third turns fingerprint pay on with the pay password and off again. screen holds
 * the activity from the latest open, which all row helpers read.
 */
package com.ixnebex.lyc.jufeng.game.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixnebex.jufeng.base.BaseApplication;
import com.ixnebex.jufeng.routing.RouterList;
import com.ixnebex.lyc.app.main.MainActivityTest;
import com.ixnebex.lyc.app.tools.cache.CacheBytes;
import com.ixnebex.lyc.jufeng.game.AppTest;
import com.ixnebex.lyc.jufeng.game.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SettingsActivityTest extends AppTest {
    private SettingsActivity screen;

    @Before
    public void appStarted() {
        MainActivityTest.startedAgain();
    }

    /**
     * Each call replaces screen; Login.idle lets the list's setup work finish before rows are
     * searched.
     */
    private void open(String userid) {
        Login.as(app, server, userid);
        screen = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        Login.idle();
    }

    /** the (last: a section's header comes first) row with this title, or this text for the login row */
    private View row(String title) {
        // Lays the list out on every lookup, so rows changed by an earlier tap exist as children.
        RecyclerView list = Login.laidOut(screen.findViewById(R.id.recycler));
        // Searching from the end returns the last match: a section header with the same text as
        // its row comes earlier, so for a header and a row both titled 系统消息 the row is returned.
        for (int i = list.getChildCount() - 1; i >= 0; i--) {
            View child = list.getChildAt(i);
            View label = child.findViewById(R.id.setting_item_title);
            // Rows without setting_item_title, such as the login row, are matched by their first
            // child, which is cast to TextView.
            label = label != null ? label : ((ViewGroup) child).getChildAt(0);
            if (title.equals(((TextView) label).getText().toString())) {
                return child;
            }
        }
        // Returns null when no row has the title; the logout test relies on this to show that 修改密码
        // is gone.
        return null;
    }

    private String content(String title) {
        return Login.text(row(title), R.id.setting_item_content);
    }

    /**
     * The resource id the row's state icon was made from: state_close for off, state_open for on.
     */
    private int state(String title) {
        return shadowOf(((ImageView) row(title).findViewById(R.id.setting_item_select_state)).getDrawable()).getCreatedFromResId();
    }

    private void tap(String title) {
        row(title).performClick();
        Login.idle();
    }

    @Test
    public void switchesCachesChatAboutAndUpdatesWork() throws Exception {
        open("10001");
        tap("通知设置");
        tap("系统消息");
        // One tap stores off for system_inform, read back through the data_local_pull route.
        assertEquals("off", RouterList.get().value("data_local_pull").callBack(String.class, "on", "system_inform"));
        assertEquals(R.drawable.state_close, state("系统消息"));
        // Back leaves a sub-page for the main list before the next section is opened.
        screen.onKeyDown(KeyEvent.KEYCODE_BACK, null);

        // Saves a chat entry so that clearing it can be observed later.
        MainViewAvtivity.getmJs().SaveChatDataLoca("friend", "hello");
        tap("更多设置");
        // 3600 is the interval shown before any change.
        assertEquals("3600", content("缓存时间(秒)"));
        // the interval applies to what the app caches: thirty days keep it, one second not
        tap("缓存时间(秒)");
        ((EditText) screen.findViewById(R.id.select_input)).setText("2592000");
        screen.findViewById(R.id.inout_setting_affirm).performClick();
        // Under the 2592000 s (30 day) interval, three bytes written are read back at once.
        CacheBytes cache = new CacheBytes("settings", true);
        cache.putBytes(new byte[]{1, 2, 3});
        assertEquals(3, cache.getBytes().length);
        tap("缓存时间(秒)");
        ((EditText) screen.findViewById(R.id.select_input)).setText("1");
        screen.findViewById(R.id.inout_setting_affirm).performClick();
        Login.idle();
        assertEquals("1", content("缓存时间(秒)"));
        // A new CacheBytes under the 1 s interval still reads the bytes at once, but after
        // sleeping 1100 ms, past that second, it reads none.
        cache = new CacheBytes("settings", true);
        assertEquals(3, cache.getBytes().length);
        Thread.sleep(1100);
        assertEquals(0, cache.getBytes().length);

        tap("聊天记录");
        // Confirming clears the chat asynchronously, so both the stored text and the shown size
        // are polled.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil("the chat cleared", () -> "".equals(MainViewAvtivity.getmJs().GetChatDataLoca("friend")));
        waitUntil("the chat size", () -> "0 B".equals(content("聊天记录")));
        tap("清除缓存");
        assertEquals("清理完成", ShadowToast.getTextOfLatestToast());

        screen.onKeyDown(KeyEvent.KEYCODE_BACK, null);
        tap("关于我们");
        // On the about page, the first title starts with the app name and version.
        assertTrue(Login.text(screen.findViewById(R.id.recycler), R.id.setting_item_title).startsWith("游戏盒 版本 1.0.0"));
        screen.onKeyDown(KeyEvent.KEYCODE_BACK, null);
        tap("检查更新");
        waitUntil("the version check", () -> "当前已经是最新版本".equals(ShadowToast.getTextOfLatestToast()));
        tap("意见反馈");
        assertEquals("FeedBackActivity", Login.opened(Login.started()));
        tap("功能介绍");
        assertEquals("setting_introduce.html ", Login.opened(Login.started()));
    }

    @Test
    public void logoutAndAPhoneAccountSetsAPasswordFirst() {
        open("10001");
        tap("修改密码");
        assertEquals("ChangePwdActivity", Login.opened(Login.started()));
        tap("退出账户");
        // Logout finishes asynchronously; the bridge's IsLogin turns 0 when it is done.
        waitUntil("the logout", () -> "0".equals(MainViewAvtivity.getmJs().IsLogin()));
        Login.idle();
        // Logged out, the change-password row is gone and the 登录 row, matched by its first child,
        // is shown instead.
        assertNull(row("修改密码"));
        tap("登录");
        assertEquals("LoginActivity", Login.opened(Login.started()));

        // Logging out 10202 first opens a password dialog; the end of the test restores its empty
        // password.
        open("10202");
        tap("退出账户");
        waitUntil("the password dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.dialog_password)).setText("abc");
        dialog.findViewById(R.id.dialog_ok).performClick();
        Login.idle();
        // abc, three letters, fails the 6 to 20 character rule and the dialog stays.
        assertEquals("密码需要为6-20个数字，字母", ShadowToast.getTextOfLatestToast());
        ((EditText) dialog.findViewById(R.id.dialog_password)).setText("abc123");
        dialog.findViewById(R.id.dialog_ok).performClick();
        waitUntil("the screen to close", screen::isFinishing);
        assertEquals("0", MainViewAvtivity.getmJs().IsLogin());
        // The server now holds a fixed digest as 10202's password.
        assertEquals("e9a5b934db6905019371cfe0d9a9ede8", server.accounts.byId("10202").get("password").getAsString());
        // Resets the shared server's record so later tests find 10202 without a password again.
        server.accounts.byId("10202").addProperty("password", "");
    }

    @Test
    public void fingerprintPayIsTurnedOnWithThePayPassword() {
        // The package manager and fingerprint shadow report hardware and one enrolled fingerprint.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_FINGERPRINT, true);
        ShadowFingerprintManager fingers = Shadow.extract(app.getSystemService(FingerprintManager.class));
        fingers.setIsHardwareDetected(true);
        fingers.setDefaultFingerprints(1);
        // as the old profile page's refresh leaves it for a trader with a pay password
        BaseApplication.setHastwopass(true);
        try {
            open("10001");
            MainViewAvtivity.getmJs().encryptionPost("Trader", "login", "trader_name=trader01&password=abc12345");
            tap("二级密码");
            assertEquals("ResetLoginPwdActivity", Login.opened(Login.started()));
            tap("指纹支付");
            ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_password)).setText("654321");
            ShadowDialog.getLatestDialog().findViewById(R.id.dialog_submit).performClick();
            // Turning it on completes asynchronously and is polled; turning it off is checked at
            // once.
            waitUntil("fingerprint on", () -> MainViewAvtivity.getmJs().isFingerprint());
            assertEquals(R.drawable.state_open, state("指纹支付"));
            tap("指纹支付");
            assertFalse(MainViewAvtivity.getmJs().isFingerprint());
        } finally {
            BaseApplication.setHastwopass(false);
        }
    }
}
