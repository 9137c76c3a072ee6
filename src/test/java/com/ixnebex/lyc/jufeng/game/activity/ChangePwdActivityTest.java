/*
 * Changes the logged-in account's password through ChangePwdActivity. The submit helper fills the
 * three fields, taps the button and returns the text of any refusal dialog. The tests check the
 * refusals for a wrong old password and for mismatched new ones, then a successful change. They
 * read the stored password value from the test server and write back a fixed value afterwards so
 * that later tests find the account unchanged.
 */
package com.ixnebex.lyc.jufeng.game.activity;

import android.app.Dialog;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ixnebex.lyc.app.main.MainActivityTest;
import com.ixnebex.lyc.jufeng.game.AppTest;
import com.ixnebex.lyc.jufeng.game.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;

public class ChangePwdActivityTest extends AppTest {

    /**
     * Returns the refusal text, or an empty string if no dialog is showing; it dismisses the
     * dialog itself so the next submit starts clear.
     */
    private static String submit(ChangePwdActivity screen, String old, String first, String again) {
        ((EditText) screen.findViewById(R.id.input_one)).setText(old);
        ((EditText) screen.findViewById(R.id.input_two)).setText(first);
        ((EditText) screen.findViewById(R.id.input_three)).setText(again);
        screen.findViewById(R.id.btn).performClick();
        Login.idle();
        Dialog refusal = ShadowDialog.getLatestDialog();
        // getLatestDialog can return an earlier, already closed dialog, so only a showing one
        // counts as a refusal.
        if (refusal == null || !refusal.isShowing()) {
            return "";
        }
        String text = Login.text(refusal.getWindow().getDecorView(), R.id.tost_context).trim();
        refusal.findViewById(R.id.toast_center).performClick();
        Login.idle();
        return text;
    }

    @Test
    public void theOldPasswordMustMatchAndTheNewOneBeTypedTwice() {
        MainActivityTest.startedAgain();
        Login.as(app, server, "10203");
        ChangePwdActivity screen = Robolectric.buildActivity(ChangePwdActivity.class).setup().get();
        waitUntil("the fields", () -> screen.findViewById(R.id.input_one).getVisibility() == View.VISIBLE);
        TextView prompt = screen.findViewById(R.id.change_content);
        // The prompt text carries three inline images as ImageSpans.
        assertEquals(3, ((Spanned) prompt.getText()).getSpans(0, prompt.length(), ImageSpan.class).length);
        assertEquals("原密码输入有误，请重新输入", submit(screen, "654321", "abcdef", "abcdef"));
        assertEquals("两次密码输入不一致，请重新输入", submit(screen, "123456", "abcdef", "abcdeg"));
        submit(screen, "123456", "abcdef", "abcdef");
        waitUntil("the screen to close", screen::isFinishing);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        // A successful change logs the user out, so IsLogin reports "0".
        assertEquals("0", MainViewAvtivity.getmJs().IsLogin());
        assertEquals("e8d034891255c3290cfb2a369f7cf5a2", server.accounts.byId("10203").get("password").getAsString());
        // Writing back the fixed value keeps this change from leaking into other tests on the same
        // server.
        server.accounts.byId("10203").addProperty("password", "e14fcd72fc01736928c70c08a0328de5");
    }

    @Test
    public void aNewPasswordWithAPlusIsKeptAsTyped() {
        MainActivityTest.startedAgain();
        Login.as(app, server, "10203");
        ChangePwdActivity screen = Robolectric.buildActivity(ChangePwdActivity.class).setup().get();
        waitUntil("the fields", () -> screen.findViewById(R.id.input_one).getVisibility() == View.VISIBLE);
        submit(screen, "123456", "abc+1234", "abc+1234");
        waitUntil("the screen to close", screen::isFinishing);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        assertEquals("5357851c5ac58a8d0c52d55708b3c3c6", server.accounts.byId("10203").get("password").getAsString());
        server.accounts.byId("10203").addProperty("password", "e14fcd72fc01736928c70c08a0328de5");
    }
}
