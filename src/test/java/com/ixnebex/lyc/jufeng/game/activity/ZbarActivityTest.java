package com.ixnebex.lyc.jufeng.game.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;

import com.ixnebex.lyc.jufeng.game.AppTest;
import com.ixnebex.lyc.jufeng.game.R;
import com.ixnebex.lyc.jufeng.game.activity.login.UsePictuerLoginActivity;
import com.ixnebex.lyc.jufeng.game.http.Vhttp;
import com.yanzhenjie.zbar.camera.CameraPreview;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import server.User;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ZbarActivityTest extends AppTest {

    @Before
    public void cameraAllowed() {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        Login.as(app, server, "10001");
        Vhttp.init(app); // as MainActivity.onCreate
    }

    /** opens the scanner and holds the code in front of the camera */
    private ZbarActivity scan(String code) {
        ActivityController<ZbarActivity> controller = Robolectric.buildActivity(ZbarActivity.class).setup().windowFocusChanged(true);
        // the camera opens 200 ms after the permission; the scan line then moves frame by frame
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        CameraPreview camera = controller.get().findViewById(R.id.capture_preview);
        assertTrue(camera.isStarted());
        camera.decoded(code);
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    private Intent next() {
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void codesOpenAGameOrAFriendsPage() {
        assertTrue(scan("http://store.example/sy/download.php?appid=77").isFinishing());
        Intent details = next();
        assertEquals("com.ixnebex.lyc.jufeng.game.activity.GameDetailsActivity", details.getComponent().getClassName());
        assertEquals("77", details.getStringExtra("host"));

        ZbarActivity friend = scan("http://games.example?data=addFriendQrCode=10201");
        waitUntil("the friend's page", friend::isFinishing);
        assertEquals("confrontation/chatfriends.html?friendid=10201&maskif=1", next().getStringExtra("MyUrl"));

        assertTrue(scan("http://games.example?data=addFriendQrCode=10001").isFinishing());
        assertEquals("不能添加自己哦！", ShadowToast.getTextOfLatestToast());

        ZbarActivity other = scan("some text");
        assertFalse(other.isFinishing());
    }

    @Test
    public void aWebLoginCodeIsConfirmedForTheUser() {
        assertTrue(scan("login:3f2a-web").isFinishing());
        Intent confirm = next();
        assertEquals("login:3f2a-web", confirm.getStringExtra("data"));
        UsePictuerLoginActivity page = Robolectric.buildActivity(UsePictuerLoginActivity.class, confirm).setup().get();
        page.findViewById(R.id.login_btn).performClick();
        waitUntil("the confirmation", page::isFinishing);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        assertEquals("10001", User.webLogins.get("login:3f2a-web"));
    }
}
