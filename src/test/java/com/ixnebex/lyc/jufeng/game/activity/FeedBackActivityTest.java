package com.ixnebex.lyc.jufeng.game.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ixnebex.host.MediaStoreProvider;
import com.ixnebex.lyc.app.App.AllPublicData;
import com.ixnebex.lyc.app.main.MainActivityTest;
import com.ixnebex.lyc.app.publish.LocalAlbum;
import com.ixnebex.lyc.jufeng.game.AppTest;
import com.ixnebex.lyc.jufeng.game.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import server.User;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class FeedBackActivityTest extends AppTest {

    private static RecyclerView list(Activity album) {
        RecyclerView list = album.findViewById(R.id.item_view);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    private static void submit(FeedBackActivity screen, String expected) {
        screen.findViewById(R.id.sub).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(expected, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aDescriptionTypesContactAndPicturesReachTheServer() throws IOException {
        MainActivityTest.startedAgain();
        Login.as(app, server, "10001");
        MediaStoreProvider.pictures.clear();
        for (String name : new String[]{"a.jpg", "b.jpg"}) {
            File picture = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/" + name);
            picture.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(picture)) {
                out.write(name.getBytes());
            }
            MediaStoreProvider.pictures.add(picture);
        }
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        FeedBackActivity screen = Robolectric.buildActivity(FeedBackActivity.class).setup().get();

        screen.findViewById(R.id.post_add_pic).performClick();
        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(4, pick.getIntExtra("picture_size", 0));
        LocalAlbum album = Robolectric.buildActivity(LocalAlbum.class, pick).setup().get();
        list(album).getChildAt(0).performClick();
        list(album).getChildAt(0).findViewById(R.id.select).performClick();
        list(album).getChildAt(1).findViewById(R.id.select).performClick();
        album.findViewById(R.id.send).performClick();
        shadowOf(screen).receiveResult(pick, Activity.RESULT_CANCELED, null);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.img_1).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.img_2).getVisibility());
        assertEquals("2/4", ((TextView) screen.findViewById(R.id.post_pic_remain)).getText().toString());

        submit(screen, "请输入问题描述");
        ((EditText) screen.findViewById(R.id.feedback_content)).setText("游戏下载到一半停了");
        submit(screen, "请选择反馈类型");
        ((CheckBox) screen.findViewById(R.id.checkbox_two)).setChecked(true);
        ((CheckBox) screen.findViewById(R.id.checkbox_seven)).setChecked(true);
        submit(screen, "请填写联系方式，至少一个");
        ((EditText) screen.findViewById(R.id.feedback_phone)).setText("13800000001");
        submit(screen, "提交问题中");
        waitUntil("the thanks", () -> "提交成功，感谢您的反馈".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(true, screen.isFinishing());

        JsonObject sent = User.feedback.get(User.feedback.size() - 1);
        assertEquals("游戏下载到一半停了", sent.get("desc").getAsString());
        assertEquals("[\"游戏相关\",\"其他\"]", sent.get("type").getAsString());
        assertEquals("10001", sent.get("userid").getAsString());
        String second = sent.get("pic2").getAsString().substring(AllPublicData.ImgServer.length());
        assertArrayEquals("b.jpg".getBytes(), User.files.get(second));
    }
}
