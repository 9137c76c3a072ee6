/*
 * Fills in the feedback screen as logged-in player 10001 and checks its checks and what reaches
 * the server. Two pictures are picked through the local album screen, then submit is tapped after
 * each missing field to read the toast it gives, until the complete form is sent; the last
 * feedback the server stored is read for its description, types and the second picture's upload.
 */
package com.ixnebex.lyc.jufeng.game.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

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

import server.User;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class FeedBackActivityTest extends AppTest {

    /**
     * Taps submit, lets queued work run, and asserts the toast then shown.
     */
    private static void submit(FeedBackActivity screen, String answer) {
        screen.findViewById(R.id.sub).performClick();
        Login.idle();
        assertEquals(answer, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aDescriptionTypesContactAndPicturesReachTheServer() throws Exception {
        MainActivityTest.startedAgain();
        Login.as(app, server, "10001");
        // Two pictures are offered to the album; their paths double as their contents, as the last
        // check relies on.
        MediaStoreProvider.pictures("DCIM/Camera/a.jpg", "DCIM/Camera/b.jpg");
        FeedBackActivity screen = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
        screen.findViewById(R.id.post_add_pic).performClick();
        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        LocalAlbum album = Robolectric.buildActivity(LocalAlbum.class, pick).setup().get();
        RecyclerView list = Login.laidOut(album.findViewById(R.id.item_view));
        list.getChildAt(0).performClick();
        Login.laidOut(list).getChildAt(0).findViewById(R.id.select).performClick();
        list.getChildAt(1).findViewById(R.id.select).performClick();
        album.findViewById(R.id.send).performClick();
        // The pictures show although the result is RESULT_CANCELED with no data, so the selection
        // does not travel in the activity result.
        shadowOf(screen).receiveResult(pick, Activity.RESULT_CANCELED, null);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.img_1).getVisibility());
        // 2/4 reads as two pictures of at most four.
        assertEquals("2/4", Login.text(screen, R.id.post_pic_remain));

        // Each submit shows the first check that fails: description, then feedback type, then
        // contact, and only then the sending toast.
        submit(screen, "请输入问题描述");
        ((EditText) screen.findViewById(R.id.feedback_content)).setText("游戏下载到一半停了");
        submit(screen, "请选择反馈类型");
        ((CheckBox) screen.findViewById(R.id.checkbox_two)).setChecked(true);
        ((CheckBox) screen.findViewById(R.id.checkbox_seven)).setChecked(true);
        submit(screen, "请填写联系方式，至少一个");
        ((EditText) screen.findViewById(R.id.feedback_phone)).setText("13800000001");
        submit(screen, "提交问题中");
        waitUntil("the thanks", () -> "提交成功，感谢您的反馈".equals(ShadowToast.getTextOfLatestToast()) && screen.isFinishing());
        JsonObject sent = User.feedback.get(User.feedback.size() - 1);
        assertEquals("游戏下载到一半停了", sent.get("desc").getAsString());
        // The chosen types are sent as one JSON array string, in checkbox order.
        assertEquals("[\"游戏相关\",\"其他\"]", sent.get("type").getAsString());
        // Stripping the image server prefix leaves the upload path, whose bytes must equal the
        // second picture's.
        String second = sent.get("pic2").getAsString().substring(AllPublicData.ImgServer.length());
        assertArrayEquals("DCIM/Camera/b.jpg".getBytes(), server.uploads.get("img.gamebox.example/" + second));
    }
}
