/*
 * Tests the message inbox and the feedback thread behind it, with player1 logged in. open builds
 * MessageActivity, keeps its controller for later lifecycle moves and waits for the first 5 rows;
 * row scrolls a position into view and returns its item view. The tests cover reloading page 1 on
 * restart while the list scrolls, loading page 2 only once, and rating an answer as helpful
 * (status 1). They also cover the not-helpful path into MessageFeedBackActivity, where a reply
 * with a picture is posted and rated status 2, and a feedback screen opened without a thread id.
 */
package com.ixnebex.lyc.jufeng.game.activity.message;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ixnebex.lyc.app.App.JavaScriptObject;
import com.ixnebex.lyc.app.publish.LocalAlbum;
import com.ixnebex.lyc.app.publish.LocalImageHelper;
import com.ixnebex.lyc.jufeng.game.AppTest;
import com.ixnebex.lyc.jufeng.game.R;
import com.ixnebex.lyc.jufeng.game.activity.ConLoadActivityTest;
import com.ixnebex.lyc.jufeng.game.activity.MainViewAvtivity;
import com.ixnebex.lyc.jufeng.game.activity.message.FeedBack.MessageFeedBackActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;

import server.Server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MessageActivityTest extends AppTest {
    /**
     * Set by open and read by row, so open must come first.
     */
    private RecyclerView inbox;

    /** player1 logged in; the inbox opened as the play tab's messages button opens it. */
    private ActivityController<MessageActivity> controller;

    private MessageActivity open() throws Exception {
        ConLoadActivityTest.login();
        controller = Robolectric.buildActivity(MessageActivity.class, new Intent(app, MessageActivity.class)).setup();
        MessageActivity activity = controller.get();
        inbox = activity.findViewById(R.id.recyclear);
        // More than one child is needed so rows 0 and 1 can be looked up.
        waitUntil("the first page", () -> inbox.getAdapter().getItemCount() == 5 && inbox.getChildCount() > 1);
        return activity;
    }

    private View row(int position) {
        inbox.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        // Idling after the scroll lays the row out; a position still not laid out makes this
        // throw.
        return inbox.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void theInboxPagesAndARatedAnswerIsKept() throws Exception {
        open();
        View first = row(0);
        assertEquals("反馈回复", text(first, R.id.item_message_title));
        assertEquals("您反馈的充值问题已处理, 请查收.", text(first, R.id.item_message_content));

        // back to the inbox: while page 1 is asked again, the rows stay and scroll
        CountDownLatch asking = new CountDownLatch(1);
        CountDownLatch answer = new CountDownLatch(1);
        // GetUserMessage passes both latches to hold before the real call, so the page-1 request
        // started by the restart waits until answer is counted down.
        MainViewAvtivity.setmJs(new JavaScriptObject(app) {
            @Override
            public String GetUserMessage(int page) {
                hold(asking, answer);
                return super.GetUserMessage(page);
            }
        });
        AtomicInteger changes = new AtomicInteger();
        inbox.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                changes.incrementAndGet();
            }
        });
        // Leaving and returning to the activity asks for page 1 again.
        controller.pause().stop().restart().start().resume();
        asking.await();
        // Scrolls while the request is paused.
        inbox.scrollBy(0, 2000);
        answer.countDown();
        // One onChanged and still 5 items: the new page 1 replaces the rows instead of adding to
        // them.
        waitUntil("page 1 again", () -> changes.get() == 1 && inbox.getAdapter().getItemCount() == 5);
        // then, from the top, the end of the list brings page 2, once
        inbox.scrollBy(0, -2000);
        inbox.smoothScrollToPosition(4);
        waitUntil("page 2", () -> inbox.getAdapter().getItemCount() == 7);
        // Gives any extra page request time to be sent before checking that none asked past page
        // 2.
        Thread.sleep(500);
        for (Server.Request asked : server.received(Server.INFO, "sign", "GetUserMessage")) {
            assertTrue(Integer.parseInt(asked.param("page")) <= 2);
        }

        // opening an unread answer marks it read and offers the rating
        first = row(0);
        first.findViewById(R.id.item_message_more_btn).performClick();
        // An expanded row shows its collapse label and the rating buttons.
        assertEquals("收起", text(first, R.id.item_message_more));
        assertEquals(View.VISIBLE, first.findViewById(R.id.item_message_feedback).getVisibility());
        View row = first;
        // Opening the first row sends a request marking message m2 as read.
        waitUntil("read", () -> server.received(Server.INFO, "msgid", "m2").size() > 0);

        row.findViewById(R.id.item_message_praise).performClick();
        waitUntil("the thanks", () -> "感谢您的评价".equals(ShadowToast.getTextOfLatestToast()));
        // After praise the label turns grey, #999999.
        waitUntil("the praise shown", () -> ((TextView) row.findViewById(R.id.item_message_praise_tv)).getCurrentTextColor() == Color.parseColor("#999999"));
        List<Server.Request> rated = server.received(Server.INFO, "sign", "dealwithUserFeedBack");
        // The rating names answer 501 with status 1.
        assertEquals("501", rated.get(rated.size() - 1).param("fb_id"));
        assertEquals("1", rated.get(rated.size() - 1).param("status"));
    }

    @Test
    public void aNotHelpfulAnswerOpensItsThreadAndTheReplyGoesBackWithAPicture() throws Exception {
        MessageActivity inboxScreen = open();
        View second = row(1);
        second.findViewById(R.id.item_message_more_btn).performClick();
        second.findViewById(R.id.item_message_trample).performClick();
        Intent thread = shadowOf(app).getNextStartedActivity();
        // The thumbs-down tap starts the thread for answer 502.
        assertEquals(502, thread.getIntExtra("fb_id", 0));

        MessageFeedBackActivity feedBack = Robolectric.buildActivity(MessageFeedBackActivity.class, thread).setup().get();
        TextView type = feedBack.findViewById(R.id.massage_feed_back_type);
        waitUntil("the thread", () -> "游戏问题".equals(type.getText().toString()));
        assertEquals("13800000001", text(feedBack.getWindow().getDecorView(), R.id.massage_feed_back_phone));
        // The thread starts with one message; after the reply it holds 2.
        assertEquals(1, ((RecyclerView) feedBack.findViewById(R.id.massage_feed_back_rv)).getAdapter().getItemCount());

        // a picture from the album
        feedBack.findViewById(R.id.post_add_pic).performClick();
        Intent album = shadowOf(feedBack).getNextStartedActivity();
        assertEquals(LocalAlbum.class.getName(), album.getComponent().getClassName());
        // The album may return up to 4 pictures.
        assertEquals(4, album.getIntExtra("picture_size", 0));
        File picture = new File("/sdcard/DCIM/crash.png");
        picture.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // A few bytes are enough for the file to exist at the path passed as the picture.
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        }
        LocalImageHelper.LocalFile file = new LocalImageHelper.LocalFile();
        file.setOriginalUri("file://" + picture.getPath());
        // The album's choices are read from LocalImageHelper's shared checked list, so the file is
        // added there before the result arrives.
        LocalImageHelper.getInstance().getCheckedItems().add(file);
        shadowOf(feedBack).receiveResult(album, Activity.RESULT_OK, null);
        assertEquals("1/4", text(feedBack.getWindow().getDecorView(), R.id.post_pic_remain));

        ((EditText) feedBack.findViewById(R.id.massage_feed_back_edit)).setText("更新了还是闪退");
        feedBack.findViewById(R.id.message_feed_back_submit).performClick();
        waitUntil("sent", feedBack::isFinishing);
        assertEquals("提交成功，感谢您的反馈", ShadowToast.getTextOfLatestToast());
        List<Server.Request> posts = server.received(Server.INFO, "sign", "feedback");
        Server.Request reply = posts.get(posts.size() - 1);
        assertEquals("502", reply.param("pid"));
        assertEquals("更新了还是闪退", reply.param("desc"));
        // The picture is uploaded first and its server URL is posted as pic1.
        assertTrue(reply.param("pic1").startsWith(server.base() + "/img.gamebox.example/fankui/10001_"));
        List<Server.Request> rated = server.received(Server.INFO, "fb_id", "502");
        // Sending the reply also rates answer 502 with status 2.
        assertEquals("2", rated.get(rated.size() - 1).param("status"));

        // opened again, the thread holds the reply
        MessageFeedBackActivity again = Robolectric.buildActivity(MessageFeedBackActivity.class, thread).setup().get();
        waitUntil("the thread again", () -> "游戏问题".equals(((TextView) again.findViewById(R.id.massage_feed_back_type)).getText().toString()));
        assertEquals(2, ((RecyclerView) again.findViewById(R.id.massage_feed_back_rv)).getAdapter().getItemCount());
    }

    @Test
    public void withoutAThreadTheFeedbackScreenClosesAndAsksNothing() {
        MessageFeedBackActivity feedBack = Robolectric.buildActivity(MessageFeedBackActivity.class,
                new Intent(app, MessageFeedBackActivity.class)).setup().get();
        // Without an fb_id the screen finishes during setup, shows an error toast and never gives
        // its list a layout manager.
        assertTrue(feedBack.isFinishing());
        waitUntil("the toast", () -> "未知错误！".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(((RecyclerView) feedBack.findViewById(R.id.massage_feed_back_rv)).getLayoutManager());
    }
}
