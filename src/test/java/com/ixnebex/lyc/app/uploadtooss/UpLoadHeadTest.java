package com.ixnebex.lyc.app.uploadtooss;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.google.common.io.Resources;
import com.ixnebex.host.MediaStoreProvider;
import com.ixnebex.lyc.jufeng.game.AppTest;
import com.ixnebex.lyc.jufeng.game.activity.Login;
import com.ixnebex.lyc.jufeng.game.activity.MainViewAvtivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.URL;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class UpLoadHeadTest extends AppTest {

    @Test
    public void aGalleryPictureIsCroppedAndUploadedAsTheAvatar() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        Login.as(app, server, "10201");
        MediaStoreProvider.pictures("DCIM/me.jpg");
        // as the personal data screen's avatar opens it, through the bridge
        MainViewAvtivity.getmJs().OpUpLoadHead();
        Activity screen = Robolectric.buildActivity(UpLoadHead.class, Login.started()).setup().get();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Intent gallery = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
        shadowOf(screen).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/1")));

        Intent crop = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        assertEquals("com.net1798.q5w.game.app.fileprovider", crop.getData().getAuthority());
        try (OutputStream out = app.getContentResolver().openOutputStream(crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
            out.write(new byte[]{42, 43});
        }
        shadowOf(screen).receiveResult(crop, Activity.RESULT_OK, new Intent());
        waitUntil("the upload", () -> "上传成功".equals(ShadowToast.getTextOfLatestToast()) && screen.isFinishing());
        // the user (who had no avatar) now names one, and the stand-in serves the new picture there
        String avatar = server.accounts.byId("10201").get("haedIcon").getAsString();
        assertArrayEquals(new byte[]{42, 43}, Resources.toByteArray(new URL(avatar)));
        waitUntil("the news of the new avatar", () -> shadowOf(app).getBroadcastIntents().stream()
                .anyMatch(i -> "UP_IMAGE".equals(i.getStringExtra("cmd"))));
    }
}
