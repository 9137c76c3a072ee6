/*
 * Logs user 10201 in, draws the avatar URL once through UiUtils.HttpDrawView, adds one gallery
 * picture, and opens UpLoadHead through the bridge's OpUpLoadHead. It picks the gallery entry in
 * the dialog, answers the GET_CONTENT and crop requests as the system would, and writes a 7×7 PNG
 * to the crop's output. It then waits for the success toast and for the screen to finish. Last, it
 * checks that the account now holds the avatar URL, that an UP_IMAGE broadcast went out, and that
 * drawing the same URL again gives the 7-pixel-wide picture.
 */
package com.ixnebex.lyc.app.uploadtooss;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ImageView;

import com.ixnebex.host.MediaStoreProvider;
import com.ixnebex.lyc.app.App.AllPublicData;
import com.ixnebex.lyc.jufeng.game.AppTest;
import com.ixnebex.lyc.jufeng.game.activity.Login;
import com.ixnebex.lyc.jufeng.game.activity.MainViewAvtivity;
import com.ixnebex.lyc.jufeng.game.data.UserInfo;
import com.ixnebex.lyc.jufeng.game.utils.UiUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.OutputStream;
import java.util.concurrent.atomic.AtomicReference;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class UpLoadHeadTest extends AppTest {

    @Test
    public void aGalleryPictureIsCroppedAndUploadedAsTheAvatar() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        Login.as(app, server, "10201");
        String avatar = AllPublicData.RequestHeadURL + "?size=big&uid=10201";
        // The avatar is drawn once before the change, so the final check shows that a URL drawn
        // before gets the new picture.
        drawn(avatar);
        MediaStoreProvider.pictures("DCIM/me.jpg");
        // as the personal data screen's avatar opens it, through the bridge
        MainViewAvtivity.getmJs().OpUpLoadHead();
        // The screen is built from the intent that the bridge call started.
        Activity screen = Robolectric.buildActivity(UpLoadHead.class, Login.started()).setup().get();
        // Item 1 of the dialog is the gallery choice; the next request for a result is
        // GET_CONTENT.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Intent gallery = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
        shadowOf(screen).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/1")));

        Intent crop = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        assertEquals("com.net1798.q5w.game.app.fileprovider", crop.getData().getAuthority());
        // The crop's EXTRA_OUTPUT URI is opened through the content resolver, so the picture lands
        // where the screen will read it.
        try (OutputStream out = app.getContentResolver().openOutputStream(crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
            ImageIO.write(new BufferedImage(7, 7, BufferedImage.TYPE_INT_RGB), "png", out);
        }
        shadowOf(screen).receiveResult(crop, Activity.RESULT_OK, new Intent());
        waitUntil("the upload", () -> "上传成功".equals(ShadowToast.getTextOfLatestToast()) && screen.isFinishing());
        // the user (who had no avatar) now names one, and the stand-in serves the new picture there
        assertEquals(avatar, server.accounts.byId("10201").get("haedIcon").getAsString());
        waitUntil("the news of the new avatar", () -> shadowOf(app).getBroadcastIntents().stream()
                .anyMatch(i -> "UP_IMAGE".equals(i.getStringExtra("cmd"))));
        // the views that drew the old avatar draw the new one
        assertEquals(7, drawn(avatar).getWidth());
    }

    private Bitmap drawn(String url) {
        // The reference holds the bitmap for the lambda, which can only capture effectively final
        // locals.
        AtomicReference<Bitmap> drawn = new AtomicReference<>();
        // The anonymous ImageView records the bitmap that HttpDrawView sets instead of showing it;
        // defIcon is passed as the fallback icon.
        UiUtils.HttpDrawView(new ImageView(app) {
            @Override
            public void setImageBitmap(Bitmap bitmap) {
                drawn.set(bitmap);
            }
        }, url, UserInfo.defIcon);
        waitUntil("the picture of " + url, () -> drawn.get() != null);
        return drawn.get();
    }
}
