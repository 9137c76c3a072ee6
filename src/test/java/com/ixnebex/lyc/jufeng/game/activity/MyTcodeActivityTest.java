/*
 * Builds MyTcodeActivity after Login.as with user 10001 and checks that it shows that user's name
 * and man icon. It also checks that it asks the test server's qrcode.php for a picture whose text
 * param ends in 10001.
 */
package com.ixnebex.lyc.jufeng.game.activity;

import com.ixnebex.lyc.jufeng.game.AppTest;
import com.ixnebex.lyc.jufeng.game.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;

import server.Server;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class MyTcodeActivityTest extends AppTest {

    @Test
    public void myNameAndTheQrCodeThatAddsMeAsAFriendAreShown() {
        Login.as(app, server, "10001");
        MyTcodeActivity screen = Robolectric.buildActivity(MyTcodeActivity.class).setup().get();
        assertEquals("玩家一号", Login.text(screen, R.id.user_name));
        assertEquals(R.drawable.sex_man, shadowOf(screen.findViewById(R.id.user_sex).getBackground()).getCreatedFromResId());
        // The picture is requested asynchronously, so the test polls until at least one qrcode.php
        // request is recorded before reading the list.
        waitUntil("the code's picture", () -> !server.received("img.gamebox.example/qrcode.php", null, null).isEmpty());
        List<Server.Request> asked = server.received("img.gamebox.example/qrcode.php", null, null);
        // The last recorded request is the newest one.
        assertEquals("http://games.example?data=addFriendQrCode=10001", asked.get(asked.size() - 1).param("text"));
    }
}
