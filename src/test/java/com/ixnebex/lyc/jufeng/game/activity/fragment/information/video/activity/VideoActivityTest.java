/*
 * Tests the vertical video pager VideoActivity: playback of the picked page, moving to the next
 * page, loading more videos near the end, and the comment sheet. open fetches page 1 of videos
 * through the JS bridge, registers the eight video files with ShadowMediaPlayer, starts
 * VideoActivity from a built main activity with startAction and builds it from the recorded
 * intent. page finds the view holder for an adapter position among the pager's attached children,
 * and findWebView digs the comment page's WebView out of the sheet.
 */
package com.ixnebex.lyc.jufeng.game.activity.fragment.information.video.activity;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixnebex.lyc.app.App.AllPublicData;
import com.ixnebex.lyc.app.App.JavaScriptObject;
import com.ixnebex.lyc.jufeng.game.AppTest;
import com.ixnebex.lyc.jufeng.game.R;
import com.ixnebex.lyc.jufeng.game.activity.MainViewAvtivity;
import com.ixnebex.lyc.jufeng.game.activity.fragment.information.video.VideoRvBean;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;

import server.Server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class VideoActivityTest extends AppTest {

    /** The pager as the video tab starts it (VideoActivity.startAction) on the first page of videos. */
    private VideoActivity open(int index) throws Exception {
        MainViewAvtivity.setmJs(new JavaScriptObject(app));
        String answer = MainViewAvtivity.getmJs().PostDataSafety("", "sign=informationVideo&page=1");
        ArrayList<VideoRvBean> list = new ArrayList<>(VideoRvBean.getList(new JSONObject(answer).get("data").toString()));
        // Registers URLs 200.mp4 to 207.mp4, each 10000 ms long with no preparation delay, so the
        // shadow player can prepare every video the pager may play.
        for (int i = 0; i < 8; i++) {
            // the device can play these files
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://video.gamebox.example/v/" + (200 + i) + ".mp4"),
                    new ShadowMediaPlayer.MediaInfo(10000, 0));
        }
        MainViewAvtivity main = Robolectric.buildActivity(MainViewAvtivity.class, new Intent(app, MainViewAvtivity.class)).setup().get();
        VideoActivity.startAction(main, index, list);
        Intent intent = shadowOf(main).getNextStartedActivity();
        return Robolectric.buildActivity(VideoActivity.class, intent).setup().get();
    }

    private static VideoAdapter.ViewHolder page(VideoActivity activity, int position) {
        android.view.ViewGroup content = activity.findViewById(android.R.id.content);
        // The pager is taken as the first child of the content view.
        VerticalViewPager viewPager = (VerticalViewPager) content.getChildAt(0);
        for (int i = 0; i < viewPager.getChildCount(); i++) {
            VideoAdapter.ViewHolder holder = (VideoAdapter.ViewHolder) viewPager.getChildAt(i).getTag();
            // Children are matched by their holder's mPosition because the pager holds
            // neighbouring pages too; null means that page is not attached.
            if (holder.mPosition == position) {
                return holder;
            }
        }
        return null;
    }

    @Test
    public void playsThePickedVideoAndPagesOn() throws Exception {
        VideoActivity activity = open(1);
        // A hidden cover marks the page as playing; the playing page's container then has 3
        // children.
        waitUntil("playing", () -> page(activity, 1) != null
                && page(activity, 1).cover.getVisibility() == View.GONE);
        assertTrue(page(activity, 1).mPlayerContainer.getChildCount() == 3);
        assertEquals("精彩视频 2", page(activity, 1).title.getText().toString());
        // Waits until at least two addPlayback requests have reached the server.
        waitUntil("plays counted", () -> server.received(Server.INFO, "sign", "addPlayback").size() >= 2);

        android.view.ViewGroup content = activity.findViewById(android.R.id.content);
        ((VerticalViewPager) content.getChildAt(0)).setCurrentItem(2);
        waitUntil("next page playing", () -> page(activity, 2) != null && page(activity, 2).mPlayerContainer.getChildCount() == 3
                && page(activity, 2).cover.getVisibility() == View.GONE);
        // Once page 2 plays, page 1's container is back to 2 children.
        assertEquals(2, page(activity, 1).mPlayerContainer.getChildCount());
        // near the end: the next page of videos
        waitUntil("page 2 of the videos", () -> ((VerticalViewPager) content.getChildAt(0)).getAdapter().getCount() == 8);
    }

    @Test
    public void commentSheetCountsANewComment() throws Exception {
        VideoActivity activity = open(0);
        waitUntil("playing", () -> page(activity, 0) != null && page(activity, 0).cover.getVisibility() == View.GONE);
        LinearLayout comment = page(activity, 0).comment;
        comment.performClick();
        android.app.Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet instanceof JFisayDialog);
        WebView web = findWebView(sheet.getWindow().getDecorView());
        // The sheet loads the comment page for video id 200, the video at index 0.
        assertEquals("file:///android_asset/commmentjf.html?id=200", shadowOf(web).getLastLoadedUrl());

        // the page tells of a sent comment, then closes the sheet
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "file:///CONSTANTS_GO_BACK#500");
        // The number after the hash, 500, is read as a sent comment: the row's count shows 1 and
        // the fourth dot-separated field of the video's entry in videoMap becomes 1.
        assertEquals("1", ((TextView) comment.getChildAt(1)).getText().toString());
        assertEquals("1", AllPublicData.videoMap.get("200").split("\\.")[3]);
        // With -1 after the hash the sheet closes; idling lets the dismissal run.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "file:///CONSTANTS_GO_BACK#-1");
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(sheet.isShowing());
    }

    private static WebView findWebView(View view) {
        // Depth-first search returning the first WebView found, or null if the tree has none.
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                WebView found = findWebView(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
