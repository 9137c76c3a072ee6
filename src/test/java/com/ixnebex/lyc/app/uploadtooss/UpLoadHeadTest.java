package com.ixnebex.lyc.app.uploadtooss;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;

import com.ixnebex.host.MediaStoreProvider;
import com.ixnebex.lyc.app.App.AllPublicData;
import com.ixnebex.lyc.jufeng.game.AppTest;
import com.ixnebex.lyc.jufeng.game.activity.Login;
import com.ixnebex.lyc.jufeng.game.activity.MainViewAvtivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;

import server.User;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class UpLoadHeadTest extends AppTest {

    private static void write(File file, byte[] bytes) throws IOException {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
        }
    }

    @Test
    public void aGalleryPictureIsCroppedAndUploadedAsTheAvatar() throws IOException {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        Login.as(app, server, "10001");
        File picture = new File(Environment.getExternalStorageDirectory(), "DCIM/me.jpg");
        write(picture, new byte[]{1, 2, 3});
        MediaStoreProvider.pictures.clear();
        MediaStoreProvider.pictures.add(picture);
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");

        // as the personal data screen's avatar opens it, through the bridge
        MainViewAvtivity.getmJs().OpUpLoadHead();
        Activity screen = Robolectric.buildActivity(UpLoadHead.class, shadowOf(app).getNextStartedActivity()).setup().get();
        ShadowAlertDialog picker = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("[拍照, 相册]", Arrays.toString(picker.getItems()));
        picker.clickOnItem(1);
        Intent gallery = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
        shadowOf(screen).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/1")));

        Intent crop = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        assertEquals("com.net1798.q5w.game.app.fileprovider", crop.getData().getAuthority());
        byte[] cropped = {(byte) 0xFF, (byte) 0xD8, 42};
        write(new File(AllPublicData.StartImgPath, "haeds.jpg"), cropped);
        shadowOf(screen).receiveResult(crop, Activity.RESULT_OK, new Intent());
        waitUntil("the upload", () -> "上传成功".equals(ShadowToast.getTextOfLatestToast()));
        assertArrayEquals(cropped, User.files.get("avatar/10001"));
        assertTrue(screen.isFinishing());
        waitUntil("the news of the new avatar", () -> shadowOf(app).getBroadcastIntents().stream()
                .anyMatch(i -> "UP_IMAGE".equals(i.getStringExtra("cmd"))));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
