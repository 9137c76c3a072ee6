package com.ixnebex.lyc.app.publish;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.widget.TextView;

import com.ixnebex.host.MediaStoreProvider;
import com.ixnebex.lyc.jufeng.game.AppTest;
import com.ixnebex.lyc.jufeng.game.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LocalAlbumTest extends AppTest {

    private static File picture(String path) throws IOException {
        File file = new File(Environment.getExternalStorageDirectory(), path);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[]{(byte) 0xFF, (byte) 0xD8, 1, 2, 3});
        }
        return file;
    }

    private static RecyclerView list(Activity album) {
        RecyclerView list = album.findViewById(R.id.item_view);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    @Test
    public void picksPicturesFolderByFolderUpToTheLimitAndTakesPhotos() throws IOException {
        MediaStoreProvider.pictures.clear();
        MediaStoreProvider.pictures.add(picture("DCIM/Camera/a.jpg"));
        MediaStoreProvider.pictures.add(picture("DCIM/Camera/b.jpg"));
        MediaStoreProvider.pictures.add(picture("Pictures/c.jpg"));
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        LocalImageHelper.getInstance().clear();

        // as FeedBackActivity opens it
        Activity album = Robolectric.buildActivity(LocalAlbum.class,
                new Intent().setClassName(app, LocalAlbum.class.getName()).putExtra("picture_size", 2)).setup().get();
        assertEquals(2, list(album).getAdapter().getItemCount());
        assertEquals("Camera(2)", ((TextView) list(album).getChildAt(0).findViewById(R.id.content)).getText().toString());
        list(album).getChildAt(0).performClick();
        assertEquals("Camera", ((TextView) album.findViewById(R.id.title)).getText().toString());
        list(album).getChildAt(0).findViewById(R.id.select).performClick();
        list(album).getChildAt(1).findViewById(R.id.select).performClick();
        assertEquals("完成(2)", ((TextView) album.findViewById(R.id.send)).getText().toString());
        album.onKeyDown(KeyEvent.KEYCODE_BACK, null);
        list(album).getChildAt(1).performClick();
        list(album).getChildAt(0).findViewById(R.id.select).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("选择图片不能超过2张", ShadowToast.getTextOfLatestToast());
        album.findViewById(R.id.loacal_album_camera).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("最多选择2张图片", ShadowToast.getTextOfLatestToast());

        // one less, then a photo: the camera writes where it is told (through the file provider)
        album.onKeyDown(KeyEvent.KEYCODE_BACK, null);
        list(album).getChildAt(0).performClick();
        list(album).getChildAt(1).findViewById(R.id.select).performClick();
        album.findViewById(R.id.loacal_album_camera).performClick();
        Intent camera = shadowOf(album).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("com.net1798.q5w.game.app.fileprovider", output.getAuthority());
        File photo = new File(LocalImageHelper.getInstance().getCameraImgPath());
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(new byte[]{(byte) 0xFF, (byte) 0xD8, 9});
        }
        shadowOf(album).receiveResult(camera, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(album.isFinishing());
        assertTrue(LocalImageHelper.getInstance().isResultOk());
        assertEquals(2, LocalImageHelper.getInstance().getCheckedItems().size());
        assertEquals("content://media/external/images/media/1", LocalImageHelper.getInstance().getCheckedItems().get(0).getOriginalUri());
        assertEquals(Uri.fromFile(photo).toString(), LocalImageHelper.getInstance().getCheckedItems().get(1).getOriginalUri());
    }
}
