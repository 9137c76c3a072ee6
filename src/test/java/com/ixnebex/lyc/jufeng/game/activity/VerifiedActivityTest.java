/*
 * Fills the real-name form for a user who has none and tries three identity numbers in turn. The
 * first one the form will not submit, the second is refused with the minor toast, and the third is
 * accepted. The accepted number is written both to the server's account and to the main screen's
 * in-memory user info, and the screen finishes with a result code.
 */
package com.ixnebex.lyc.jufeng.game.activity;

import android.widget.EditText;
import android.widget.TextView;

import com.ixnebex.lyc.jufeng.game.AppTest;
import com.ixnebex.lyc.jufeng.game.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

public class VerifiedActivityTest extends AppTest {

    private static void type(VerifiedActivity screen, int row, String text) {
        ((EditText) screen.findViewById(row).findViewById(R.id.net1798_input_item_cont)).setText(text);
    }

    @Test
    public void anAdultsRealNameIsSetAndAMinorIsRefused() {
        Login.as(app, server, "10203");
        // as the login screens open it for a user without real name
        VerifiedActivity screen = Robolectric.buildActivity(VerifiedActivity.class,
                new android.content.Intent(app, VerifiedActivity.class).putExtra("userID", "10203")).setup().get();
        TextView submit = screen.findViewById(R.id.net1798_float_info_number_sub);
        type(screen, R.id.net1798_float_info_name, "李四");
        type(screen, R.id.net1798_float_info_number, "110101199003074566");
        // With this number the submit view stays unclickable, so no request or toast follows.
        assertFalse(submit.isClickable());
        type(screen, R.id.net1798_float_info_number, "110101201501011233");
        submit.performClick();
        assertEquals("未成年不可登录游戏，好好学习，天天向上!", ShadowToast.getTextOfLatestToast());

        type(screen, R.id.net1798_float_info_number, "110101199003074565");
        submit.performClick();
        waitUntil("the screen to close", screen::isFinishing);
        assertEquals(111, shadowOf(screen).getResultCode());
        assertEquals("110101199003074565", server.accounts.byId("10203").get("idcard").getAsString());
        assertEquals("110101199003074565", MainViewAvtivity.mUserInfo.getIdcard());
        // Pending main-looper work is drained so it does not run into the next test.
        Login.idle();
    }
}
