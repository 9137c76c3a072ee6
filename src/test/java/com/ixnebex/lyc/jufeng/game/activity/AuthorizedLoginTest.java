package com.ixnebex.lyc.jufeng.game.activity;

import android.content.Intent;

import com.ixnebex.jufeng.routing.Router;
import com.ixnebex.lyc.jufeng.game.AppTest;
import com.ixnebex.lyc.jufeng.game.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class AuthorizedLoginTest extends AppTest {

    /** another app starts it for a result, naming itself */
    private AuthorizedLogin askedByAGame() {
        return Robolectric.buildActivity(AuthorizedLogin.class, new Intent(app, AuthorizedLogin.class)
                .putExtra("packagename", "com.gamebox.demo.tank")).setup().get();
    }

    @Test
    public void theLoggedInAccountIsHandedToTheAskingGame() {
        AuthorizedLogin screen = askedByAGame();
        screen.findViewById(R.id.btn).performClick();
        assertEquals("LoginActivity", Login.opened(Login.started()));

        Login.as(app, server, "10001");
        AuthorizedLogin asked = askedByAGame();
        waitUntil("the game", () -> "坦克大战".equals(Login.text(asked, R.id.name)));
        assertEquals("player1", Login.text(asked, R.id.user_name));
        asked.findViewById(R.id.btn).performClick();
        assertEquals(2494, shadowOf(asked).getResultCode());
        Intent answer = shadowOf(asked).getResultIntent();
        assertEquals("account", answer.getStringExtra("login_type"));
        assertEquals("player1", answer.getStringExtra("account"));
        assertEquals(Router.getRouter().getLocalString("mystr"), answer.getStringExtra("mystr"));
    }
}
