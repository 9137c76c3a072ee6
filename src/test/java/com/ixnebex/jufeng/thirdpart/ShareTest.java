/*
 * Checks the share panel channel by channel. panel() opens ThirdPartShareActivity through the
 * share route with a title, text, link and an icon served by the test server. share() clicks one
 * channel button and returns the box_share log that follows the panel finishing. Channels that
 * answer through an SDK are driven by handing the panel or the callback activity an intent shaped
 * like that answer. The WeChat case installs a package signed with the signature the SDK expects,
 * read by reflection. A screenshot share goes through the same route off the UI thread and is
 * logged as an image.
 */
package com.ixnebex.jufeng.thirdpart;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;
import android.view.View;

import com.ixnebex.jufeng.ModuleTest;
import com.ixnebex.jufeng.thirdpart.activity.ThirdPartShareActivity;
import com.ixnebex.jufeng.thirdpart.dialog.bean.ShareBean;
import com.ixnebex.lyc.jufeng.game.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.channel.a.a;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import server.Server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ShareTest extends ModuleTest {
    private static final String URL = "http://www.app.example/game/1";

    /**
     * Each call opens a new panel, since a panel that has shared is finished.
     */
    private ActivityController<ThirdPartShareActivity> panel() {
        return open(ThirdPartShareActivity.class, "share", "好游戏", "一起来玩", URL, server.base() + "/img.gamebox.example/icon.png");
    }

    /** Clicks the channel and waits for the share log it ends with. */
    private Server.Request share(ActivityController<ThirdPartShareActivity> panel, int button) {
        // The count is taken before the click, so after() returns the log this click caused.
        int before = count("box_share");
        panel.get().findViewById(button).performClick();
        waitUntil("finish", panel.get()::isFinishing);
        return after("box_share", before);
    }

    @Test
    public void eachChannelGetsTheLinkAndTheShareIsLogged() {
        login();
        ActivityController<ThirdPartShareActivity> panel = panel();
        ShareBean bean = (ShareBean) panel.get().getIntent().getSerializableExtra("bean");
        assertEquals(ShareBean.TYPE_DEFAULT, bean.type);
        assertEquals(URL, bean.targetUrl);

        Server.Request qq = share(panel, R.id.shareQQManTV);
        // rst names the channel, status 1 marks success and userid is the logged-in user; info is
        // the bean's text form, which must contain targetUrl=URL followed by a comma.
        assertEquals("QQ好友", qq.param("rst"));
        assertEquals("1", qq.param("status"));
        assertEquals("10001", qq.param("userid"));
        assertTrue(qq.param("info").contains("targetUrl=" + URL + ","));
        assertEquals("QQ空间", share(panel(), R.id.shareQQSpaceTV).param("rst"));

        // Weibo answers with a result intent back to the panel
        panel = panel();
        int before = count("box_share");
        // The button starts an activity, and passing that same intent back through newIntent acts
        // as the answer and must log the share.
        panel.get().findViewById(R.id.shareWB).performClick();
        Intent result = shadowOf(panel.get()).getNextStartedActivity();
        panel.newIntent(result);
        assertEquals("新浪微博", after("box_share", before).param("rst"));

        // WeChat isn't installed here: the SDK refuses and the panel stays
        panel = panel();
        // With no WeChat package installed the send fails, so the panel shows a toast and stays
        // open.
        panel.get().findViewById(R.id.shareWXCFTV).performClick();
        waitUntil("toast", () -> "微信未安装或注册失败".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(!panel.get().isFinishing());

        // The more button starts a chooser, and the wrapped send intent's text puts the title
        // directly before the link.
        panel.get().findViewById(R.id.more).performClick();
        Intent chooser = shadowOf(panel.get()).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("好游戏" + URL));

        // Clicking the panel's content area closes it.
        panel.get().findViewById(R.id.share_cont).performClick();
        assertTrue(panel.get().isFinishing());
    }

    @Test
    public void weChatsAnswerClosesThePanelAndIsLogged() throws Exception {
        login();
        // WeChat installed, signed as the SDK checks
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        // The expected signature string is read from the SDK's private field, so the installed
        // package passes the SDK's signature comparison.
        Field signature = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE");
        signature.setAccessible(true);
        weChat.signatures = new Signature[]{new Signature((String) signature.get(null))};
        // The package is registered in Robolectric's package manager so the SDK finds it
        // installed.
        shadowOf(app.getPackageManager()).installPackage(weChat);
        ActivityController<ThirdPartShareActivity> panel = panel();
        int before = count("box_share");
        panel.get().findViewById(R.id.shareWXManTV).performClick();

        // WeChat answers on the app's callback page
        Bundle answer = new Bundle();
        // A default SendMessageToWX.Resp, written into the bundle, is the answer payload.
        new SendMessageToWX.Resp().toBundle(answer);
        // The _mmessage extras give an empty content, version 1 and the package name, and the
        // checksum is whatever a.a returns for those same three values.
        Intent intent = new Intent(app, WXEntryActivity.class).putExtras(answer)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_mmessage_content", "").putExtra("_mmessage_sdkVersion", 1)
                .putExtra("_mmessage_appPackage", weChat.packageName)
                .putExtra("_mmessage_checksum", a.a("", 1, weChat.packageName));
        // Setting up the callback activity delivers the answer; the panel must then finish and log
        // the share with status 1.
        Robolectric.buildActivity(WXEntryActivity.class, intent).setup();
        waitUntil("finish", panel.get()::isFinishing);
        Server.Request logged = after("box_share", before);
        assertEquals("微信好友", logged.param("rst"));
        assertEquals("1", logged.param("status"));
    }

    @Test
    public void aScreenshotIsSharedAsAnImage() {
        // A bare Activity acts as the caller.
        Activity caller = org.robolectric.Robolectric.buildActivity(Activity.class).setup().get();
        String shot = "/sdcard/Pictures/Screenshots/shot.png";
        // off the UI thread, as the screenshot observer calls it
        Thread observer = new Thread(() -> com.ixnebex.jufeng.routing.RouterList.get().value("share").open(caller, "", "", "", shot, 1));
        observer.start();
        // Waits until the thread has ended and the caller has a started activity to take.
        waitUntil("panel", () -> !observer.isAlive() && shadowOf(caller).peekNextStartedActivity() != null);
        ActivityController<ThirdPartShareActivity> panel = started(caller, ThirdPartShareActivity.class);
        assertEquals(ShareBean.TYPE_IMAGE, ((ShareBean) panel.get().getIntent().getSerializableExtra("bean")).type);
        // Image shares hide the more button.
        assertEquals(View.GONE, panel.get().findViewById(R.id.more).getVisibility());

        Server.Request qq = share(panel, R.id.shareQQManTV);
        // login() is not called in this test, so userid is logged as the text "null" and info as
        // the image label.
        assertEquals("图片", qq.param("info"));
        assertEquals("null", qq.param("userid"));
    }
}
