package com.ixnebex.lyc.jufeng.game.activity;

import android.content.Intent;
import android.widget.TextView;

import com.ixnebex.jufeng.routing.Router;
import com.ixnebex.lyc.jufeng.game.AppTest;
import com.ixnebex.lyc.jufeng.game.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class AuthorizedLoginTest extends AppTest {

    private static AuthorizedLogin askedByAGame() {
        // another app starts it for a result, naming itself
        return Robolectric.buildActivity(AuthorizedLogin.class, new Intent().setClassName("com.ixnebex.lyc.jufeng.game",
                AuthorizedLogin.class.getName()).putExtra("packagename", "com.gamebox.demo.tank")).setup().get();
    }

    @Test
    public void theLoggedInAccountIsHandedToTheAskingGame() {
        AuthorizedLogin screen = askedByAGame();
        assertEquals("点击登录", ((TextView) screen.findViewById(R.id.btn)).getText().toString());
        screen.findViewById(R.id.btn).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

        Login.as(app, server, "10001");
        screen = askedByAGame();
        AuthorizedLogin asked = screen;
        waitUntil("the game", () -> "坦克大战".equals(((TextView) asked.findViewById(R.id.name)).getText().toString()));
        assertEquals("player1", ((TextView) screen.findViewById(R.id.user_name)).getText().toString());
        screen.findViewById(R.id.btn).performClick();
        assertEquals(2494, shadowOf(screen).getResultCode());
        Intent answer = shadowOf(screen).getResultIntent();
        assertEquals("account", answer.getStringExtra("login_type"));
        assertEquals(0, answer.getIntExtra("code", -1));
        assertEquals("player1", answer.getStringExtra("account"));
        assertEquals(Router.getRouter().getLocalString("mystr"), answer.getStringExtra("mystr"));
    }
}
