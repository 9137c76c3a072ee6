/*
 * Plays a video in the video screen and checks its title overlay. The media player shadow is given
 * a duration for the video URL so that playback can start. The test reads the player's fields by
 * reflection to wait for the started state. It then taps the video to hide the controls, which
 * slides the title up, and taps the title's first child to close the screen.
 */
package com.ixnebex.lyc.jufeng.game.activity;

import android.content.Intent;
import android.media.MediaPlayer;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixnebex.lyc.app.App.JavaScriptObject;
import com.ixnebex.lyc.jufeng.game.AppTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class WebVideoActivityTest extends AppTest {

    @Test
    public void playsTheVideoUnderItsTitleAndCloses() {
        MainViewAvtivity.setmJs(new JavaScriptObject(app));
        String video = "http://video.gamebox.example/v/200.mp4";
        // Robolectric's media player only prepares sources it has info for. This one gets 10000 ms
        // of duration and no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video), new ShadowMediaPlayer.MediaInfo(10000, 0));
        // the thumbnail as the device fetches it (here from the stand-in)
        Intent intent = new Intent(app, WebVideoActivity.class).putExtra("title_id", "精彩视频 1")
                .putExtra("img_id", server.base() + "/img.gamebox.example/icon.png").putExtra("video_id", video);
        WebVideoActivity activity = Robolectric.buildActivity(WebVideoActivity.class, intent).setup().get();

        waitUntil("playing", () -> {
            // The inner MediaPlayer can still be null before playback is set up, hence the null
            // check before its state is read.
            Object player = ReflectionHelpers.getField(activity, "simpleExoPlayer");
            MediaPlayer media = ReflectionHelpers.getField(player, "mediaPlayer");
            return media != null && shadowOf(media).getState() == ShadowMediaPlayer.State.STARTED;
        });
        ViewGroup frame = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        LinearLayout title = (LinearLayout) frame.getChildAt(1);
        assertEquals("精彩视频 1", ((TextView) title.getChildAt(1)).getText().toString());

        // the controls hide, the title bar slides up with them
        frame.getChildAt(0).performClick();
        // Hiding the controls moves the title bar up by exactly its own height.
        assertEquals(-title.getHeight(), title.getTranslationY(), 0.1);

        title.getChildAt(0).performClick();
        assertTrue(activity.isFinishing());
    }
}
