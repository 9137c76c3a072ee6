/*
 * Posts comments and replies through DynamicCommentDialog and CommentWindow over a logged-in main
 * screen. It then checks what reached the test server's comment endpoint. Both take a Run callback
 * whose calls are counted in refreshed, so a successful post must trigger exactly one refresh and
 * a refused one none. Each test gets a fresh instance and so starts from zero.
 */
package com.ixnebex.lyc.jufeng.game.activity;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ixnebex.lyc.jufeng.game.AppTest;
import com.ixnebex.lyc.jufeng.game.R;
import com.ixnebex.lyc.jufeng.game.manager.Run;
import com.ixnebex.lyc.jufeng.game.popupwindow.CommentWindow;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import server.Server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Comments on a post (the posts feed that would open these is not in the app: the host opens them
 * over the main screen).
 */
public class CommentsTest extends AppTest {
    /**
     * Host and path of the posts API on the test server; lastComment filters its requests by
     * a=comment.
     */
    private static final String DT = "dtapi.gamebox.example/index.php";
    private final AtomicInteger refreshed = new AtomicInteger();
    private final Run refresh = new Run() {
        @Override
        public void exe() {
            refreshed.incrementAndGet();
        }
    };

    /**
     * The dialogs need a live main screen as their owner, so a login comes first.
     */
    private MainViewAvtivity main() throws Exception {
        ConLoadActivityTest.login();
        return Robolectric.buildActivity(MainViewAvtivity.class, new Intent(app, MainViewAvtivity.class)).setup().get();
    }

    private Server.Request lastComment() {
        List<Server.Request> sent = server.received(DT, "a", "comment");
        // The newest matching request is the one just posted.
        return sent.get(sent.size() - 1);
    }

    @Test
    public void aCommentWithAnEmojiIsPosted() throws Exception {
        DynamicCommentDialog dialog = new DynamicCommentDialog(main(), "1", "post77", "0", "说说你的看法", refresh);
        dialog.show();
        EditText edit = dialog.findViewById(R.id.et_dynamic_comment);
        TextView send = dialog.findViewById(R.id.tv_dynamic_comment);
        assertEquals("说说你的看法", edit.getHint().toString());
        // The send button reads cancel while the text is empty and switches to send once there is
        // text.
        assertEquals("取消", send.getText().toString());

        dialog.findViewById(R.id.iv_dynamic_comment_face).performClick();
        RecyclerView faces = dialog.findViewById(R.id.rv_dynamic_comment);
        assertEquals(View.VISIBLE, faces.getVisibility());
        assertEquals(128, faces.getAdapter().getItemCount());
        edit.setText("好棋");
        // With the cursor after the two characters, the emoji code is appended at the end; the
        // face at adapter position 2 inserts em_3.
        edit.setSelection(2);
        // Idling lets the RecyclerView lay out its items so that a view holder exists for position
        // 2.
        shadowOf(Looper.getMainLooper()).idle();
        faces.findViewHolderForAdapterPosition(2).itemView.performClick();
        assertEquals("好棋[em_3]", edit.getText().toString());
        assertEquals("发送", send.getText().toString());

        send.performClick();
        // Success shows up in this order: one refresh call, the toast, then the dialog closes.
        waitUntil("posted", () -> refreshed.get() == 1);
        waitUntil("the toast", () -> "评论成功".equals(ShadowToast.getTextOfLatestToast()));
        waitUntil("closed", () -> !dialog.isShowing());
        Server.Request comment = lastComment();
        assertEquals("好棋[em_3]", comment.param("comment"));
        assertEquals("post77", comment.param("target_id"));
        assertEquals("0", comment.param("parent_id"));
        // The user id and account come from the logged-in session, not from the dialog's
        // arguments.
        assertEquals("10001", comment.param("user_id"));
        assertEquals("player1", comment.param("account"));
    }

    @Test
    public void aRefusedReplyShowsTheServersReasonAndStaysOpen() throws Exception {
        MainViewAvtivity main = main();
        // Logging the account out on the server makes it refuse the reply; the dialog shows the
        // reason, stays open and never calls the refresh.
        server.accounts.logout("10001");
        DynamicCommentDialog dialog = new DynamicCommentDialog(main, "1", "post77", "c9", "回复 地主老李", refresh);
        dialog.show();
        ((EditText) dialog.findViewById(R.id.et_dynamic_comment)).setText("同意");
        dialog.findViewById(R.id.tv_dynamic_comment).performClick();
        waitUntil("the reason", () -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(dialog.isShowing());
        assertEquals(0, refreshed.get());
    }

    @Test
    public void theInputBarPostsAReplyAndCloses() throws Exception {
        MainViewAvtivity main = main();
        // CommentWindow attaches its input bar to the main screen's own views, so the test reaches
        // the bar through main, not through a window object.
        new CommentWindow(main, "1", "post77", "c5", "回复 棋手小王", refresh);
        EditText input = main.findViewById(R.id.input_text);
        assertTrue(input.isFocused());
        // Robolectric's activity reports its focus only when told
        shadowOf(main).setCurrentFocus(input);
        assertEquals("回复 棋手小王", input.getHint().toString());
        input.setText("再来一局");
        TextView send = main.findViewById(R.id.input_send);
        assertEquals("发送", send.getText().toString());
        send.performClick();
        waitUntil("posted", () -> refreshed.get() == 1);
        waitUntil("the toast", () -> "回复成功".equals(ShadowToast.getTextOfLatestToast()));
        // The bar counts as closed once its input view has left the main screen's hierarchy.
        waitUntil("the bar closed", () -> main.findViewById(R.id.input_text) == null);
        assertEquals("再来一局", lastComment().param("comment"));
        assertEquals("c5", lastComment().param("parent_id"));
    }
}
