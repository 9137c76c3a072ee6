/*
 * Exercises two post dialogs over a real MainViewAvtivity built after ConLoadActivityTest.login.
 * ComplaintDialog loads four reasons and will not submit while none is picked. With a reason
 * picked, it closes and posts a complaint carrying the reason, the typed text and the post's ids.
 * DynamicDetailsDialog is subclassed locally so that each action only records its name. The test
 * then checks which rows each sheet hides and that a click closes the sheet after its action runs.
 */
package com.ixnebex.lyc.jufeng.game.activity;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.ixnebex.lyc.jufeng.game.AppTest;
import com.ixnebex.lyc.jufeng.game.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import server.Server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The dialogs of a post (the posts feed that would show them is not in the app: the host shows them
 * over the main screen).
 */
public class PostDialogsTest extends AppTest {
    /**
     * The test server path of the post API; complaints are looked up by this path together with
     * a=complaint.
     */
    private static final String DT = "dtapi.gamebox.example/index.php";

    /**
     * Builds a fresh main screen on each call, with the login run first so the dialogs have a
     * current user; the report's userid 10001 comes from it.
     */
    private MainViewAvtivity main() throws Exception {
        ConLoadActivityTest.login();
        return Robolectric.buildActivity(MainViewAvtivity.class, new Intent(app, MainViewAvtivity.class)).setup().get();
    }

    @Test
    public void aReportNeedsAReasonAndReachesTheServer() throws Exception {
        ComplaintDialog dialog = new ComplaintDialog(main(), "post77", "10003");
        dialog.show();
        RadioGroup reasons = dialog.findViewById(R.id.compaint_id);
        // The reasons arrive asynchronously, so the test polls for all four radio buttons.
        waitUntil("the reasons", () -> reasons.getChildCount() == 4);
        assertEquals("广告骚扰", ((RadioButton) reasons.getChildAt(1)).getText().toString());

        dialog.findViewById(R.id.upload).performClick();
        // With no reason checked, the click only shows a toast and the dialog stays open.
        waitUntil("a toast", () -> "请选择投诉类型~".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(dialog.isShowing());

        // Child 1, 广告骚扰, is sent as complaint_id 2, so the id is not the child's index.
        reasons.getChildAt(1).performClick();
        ((EditText) dialog.findViewById(R.id.compaint_edit)).setText("天天发广告");
        dialog.findViewById(R.id.upload).performClick();
        // The dialog closes at once on a valid submit, before the server's answer shows as a
        // toast.
        assertFalse(dialog.isShowing());
        waitUntil("the answer", () -> "举报成功, 我们会尽快处理".equals(ShadowToast.getTextOfLatestToast()));
        List<Server.Request> sent = server.received(DT, "a", "complaint");
        // Only the newest complaint request is checked.
        Server.Request report = sent.get(sent.size() - 1);
        assertEquals("2", report.param("complaint_id"));
        assertEquals("天天发广告", report.param("explaint"));
        assertEquals("2", report.param("info_type"));
        assertEquals("post77", report.param("info_id"));
        assertEquals("10003", report.param("info_userid"));
        assertEquals("10001", report.param("userid"));
    }

    @Test
    public void eachActionOfThePostSheetRunsAndCloses() throws Exception {
        MainViewAvtivity main = main();
        List<String> done = new ArrayList<>();
        // Overrides the five actions to append their names to done, so the test sees which action
        // each click reaches without doing the real work.
        class Sheet extends DynamicDetailsDialog {
            Sheet(int isfollow) {
                super(main, isfollow);
            }

            public void notPraise() { done.add("notPraise"); }

            public void hide() { done.add("hide"); }

            public void shield() { done.add("shield"); }

            public void compaint() { done.add("compaint"); }

            public void delete() { done.add("delete"); }
        }
        // Built with 1, here the sheet for someone else's post: the not_parise row is hidden.
        Sheet others = new Sheet(1);
        others.show();
        assertEquals(View.GONE, others.findViewById(R.id.not_parise).getVisibility());
        others.findViewById(R.id.compaint).performClick();
        assertFalse(others.isShowing());

        // Built with 0, the shield row is hidden and delete is shown.
        Sheet mine = new Sheet(0);
        mine.show();
        assertEquals(View.GONE, mine.findViewById(R.id.shield).getVisibility());
        assertEquals(View.VISIBLE, mine.findViewById(R.id.delete).getVisibility());
        mine.findViewById(R.id.delete).performClick();
        assertFalse(mine.isShowing());
        // Exactly the two clicked actions ran, in click order.
        assertEquals("[compaint, delete]", done.toString());
    }
}
