/*
 * Fills the media store with three pictures, two of them under DCIM/Camera, and opens LocalAlbum
 * with a limit of 2. Selecting both Camera pictures reaches the limit, so the camera button only
 * shows a toast. After one picture is unselected, the camera starts with an output URI from the
 * file provider. Once a file exists at the camera path and the result arrives, the album finishes.
 * LocalImageHelper then reports success, with the gallery pick and then the photo as its checked
 * items.
 */
package com.ixnebex.lyc.app.publish;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;

import com.ixnebex.host.MediaStoreProvider;
import com.ixnebex.lyc.jufeng.game.AppTest;
import com.ixnebex.lyc.jufeng.game.R;
import com.ixnebex.lyc.jufeng.game.activity.Login;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LocalAlbumTest extends AppTest {

    @Test
    public void picturesArePickedUpToTheLimitAndPhotosTaken() throws Exception {
        MediaStoreProvider.pictures("DCIM/Camera/a.jpg", "DCIM/Camera/b.jpg", "Pictures/c.jpg");
        Activity album = Robolectric.buildActivity(LocalAlbum.class, new Intent(app, LocalAlbum.class).putExtra("picture_size", 2)).setup().get();
        RecyclerView list = Login.laidOut(album.findViewById(R.id.item_view));
        // Folders are grouped by directory with a count; the first row is Camera with its 2
        // pictures.
        assertEquals("Camera(2)", Login.text(list.getChildAt(0), R.id.content));
        list.getChildAt(0).performClick();
        // Tapping the folder fills the list with its pictures, so the list is laid out again
        // before its children are read.
        Login.laidOut(list).getChildAt(0).findViewById(R.id.select).performClick();
        list.getChildAt(1).findViewById(R.id.select).performClick();
        assertEquals("完成(2)", Login.text(album, R.id.send));
        album.findViewById(R.id.loacal_album_camera).performClick();
        Login.idle();
        // With 2 of 2 selected, the camera is not started; the toast names the limit of 2 instead.
        assertEquals("最多选择2张图片", ShadowToast.getTextOfLatestToast());

        // one less, then a photo: the camera writes where it is told (through the file provider)
        list.getChildAt(1).findViewById(R.id.select).performClick();
        album.findViewById(R.id.loacal_album_camera).performClick();
        Intent camera = shadowOf(album).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        assertEquals("com.net1798.q5w.game.app.fileprovider", ((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getAuthority());
        File photo = new File(LocalImageHelper.getInstance().getCameraImgPath());
        // An empty file is created at the helper's camera path before the result arrives, as the
        // camera would have written it.
        new FileOutputStream(photo).close();
        shadowOf(album).receiveResult(camera, Activity.RESULT_OK, null);
        // One second of looper time runs the work posted after the result, after which the album
        // has finished.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(album.isFinishing());
        assertTrue(LocalImageHelper.getInstance().isResultOk());
        // The remaining gallery pick comes first as a media URI, and the photo follows as a file
        // URI.
        assertEquals("content://media/external/images/media/1", LocalImageHelper.getInstance().getCheckedItems().get(0).getOriginalUri());
        assertEquals(Uri.fromFile(photo).toString(), LocalImageHelper.getInstance().getCheckedItems().get(1).getOriginalUri());
    }
}
