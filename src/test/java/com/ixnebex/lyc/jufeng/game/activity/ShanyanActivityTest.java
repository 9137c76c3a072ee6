/*
 * Starts ShanyanActivity with type 3 and phone 13800000002, types 654321 and submits. The screen
 * must finish with the bridge logged in, player2 as the current account, and result code 69633.
 */
package com.ixnebex.lyc.jufeng.game.activity;

import android.content.Intent;
import android.widget.EditText;

import com.ixnebex.lyc.jufeng.game.AppTest;
import com.ixnebex.lyc.jufeng.game.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import static com.ixnebex.lyc.app.main.MainActivityTest.startedAgain;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class ShanyanActivityTest extends AppTest {

    /** Nothing in the app starts the one-key login's follow-up: the host does, for a phone that has an account. */
    @Test
    public void thePhonesAccountLogsInWithItsPassword() throws Exception {
        startedAgain();
        Intent intent = new Intent(app, ShanyanActivity.class).putExtra("type", "3").putExtra("phone", "13800000002");
        ShanyanActivity screen = Robolectric.buildActivity(ShanyanActivity.class, intent).setup().get();
        ((EditText) screen.findViewById(R.id.dialog_password)).setText("654321");
        screen.findViewById(R.id.dialog_ok).performClick();
        // The login completes asynchronously; the screen finishing marks its end.
        waitUntil("the login", screen::isFinishing);
        assertEquals("1", MainViewAvtivity.getmJs().IsLogin());
        assertEquals("player2", MainViewAvtivity.mUserInfo.getAccount());
        // 69633 equals 0x00011001, the result code SidePersonalActivityTest waits for after an
        // account switch.
        assertEquals(69633, shadowOf(screen).getResultCode());
    }
}
