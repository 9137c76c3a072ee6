package com.ixnebex.lyc.jufeng.game.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;

import com.ixnebex.lyc.jufeng.game.AppTest;
import com.ixnebex.lyc.jufeng.game.R;
import com.ixnebex.lyc.jufeng.game.manager.Run;
import com.ixnebex.lyc.jufeng.game.sql.UserSQL;
import com.net1798.sdk.utils.Md5;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import server.Server;

import static com.ixnebex.lyc.app.main.MainActivityTest.next;
import static com.ixnebex.lyc.app.main.MainActivityTest.startedAgain;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginActivityTest extends AppTest {

    /** Types the account and password into the login screen and presses login. */
    static void login(LoginActivity login, String account, String password) {
        ((EditText) login.findViewById(R.id.login_user)).setText(account);
        ((EditText) login.findViewById(R.id.login_password)).setText(password);
        login.findViewById(R.id.login_sub).performClick();
    }

    static JSONObject lastSent(String op) throws Exception {
        List<Server.Request> sent = server.received(Server.SDK, "op", op);
        return new JSONObject(sent.get(sent.size() - 1).param("data"));
    }

    @Test
    public void wrongPasswordIsRefusedAndTheRightOneLogsInOnTheMainScreen() throws Exception {
        MainViewAvtivity main = startedAgain();
        List<String> told = new ArrayList<>();
        main.addBC("user_login", new Run() {
            @Override
            public void exe() {
                told.add("user_login");
            }
        });
        MainViewAvtivity.getmJs().StartLoginActivity();
        LoginActivity login = next(LoginActivity.class);

        login(login, "player1", "654321");
        waitUntil("the refusal", () -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(Md5.exec("654321").toLowerCase(), lastSent("user_login").getString("pass"));
        assertEquals("0", MainViewAvtivity.getmJs().IsLogin());

        ((EditText) login.findViewById(R.id.login_password)).setText("123456");
        login.findViewById(R.id.login_sub).performClick();
        // logged in; the app then asks to bind what the account lacks (security questions)
        waitUntil("the binding prompt", () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && "未绑定密保".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
        AlertDialog bind = ShadowAlertDialog.getLatestAlertDialog();
        bind.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitUntil("the login screen closed", login::isFinishing);

        assertEquals("1", MainViewAvtivity.getmJs().IsLogin());
        assertEquals("玩家一号", MainViewAvtivity.mUserInfo.getNick());
        waitUntil("the main screen told", () -> told.contains("user_login"));
        assertEquals("player1", UserSQL.getInstance(app).selectAll().getJSONObject(0).getString("userName"));
    }
}
