package com.ixnebex.lyc.jufeng.game.activity;

import android.widget.TextView;

import com.ixnebex.lyc.jufeng.game.AppTest;
import com.ixnebex.lyc.jufeng.game.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;

import server.Server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MyTcodeActivityTest extends AppTest {

    @Test
    public void showsMyNameAndTheQrCodeThatAddsMeAsAFriend() {
        Login.as(app, server, "10001");
        MyTcodeActivity screen = Robolectric.buildActivity(MyTcodeActivity.class).setup().get();
        assertEquals("我的二维码", ((TextView) screen.findViewById(R.id.title_name)).getText().toString());
        assertEquals("玩家一号", ((TextView) screen.findViewById(R.id.user_name)).getText().toString());
        assertEquals(R.drawable.sex_man, shadowOf(screen.findViewById(R.id.user_sex).getBackground()).getCreatedFromResId());
        waitUntil("the code's picture", () -> !server.received("img.gamebox.example/qrcode.php", null, null).isEmpty());
        List<Server.Request> asked = server.received("img.gamebox.example/qrcode.php", null, null);
        assertEquals("http://games.example?data=addFriendQrCode=10001", asked.get(asked.size() - 1).param("text"));
        assertTrue(server.received(Server.SECRET, "a", "addFriendQrCode").size() > 0);
    }
}
