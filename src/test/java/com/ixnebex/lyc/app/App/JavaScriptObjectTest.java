/*
 * Logs in by calling Sdk.req_Now directly and stores the userid_token session where the router
 * keeps it. A JavaScriptObject built on the app then checks two request paths. getQuestion2 goes
 * through the SECRET channel with encrypted bodies, and GetUserInfo goes through the path that
 * adds the session user. Spoiling the stored session must make the user lookup come back empty.
 */
package com.ixnebex.lyc.app.App;

import com.ixnebex.jufeng.routing.Router;
import com.ixnebex.lyc.jufeng.game.AppTest;
import com.ixnebex.lyc.jufeng.game.data.UserInfo;
import com.net1798.sdk.Sdk;

import org.json.JSONObject;
import org.junit.Test;

import java.util.List;

import server.Server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class JavaScriptObjectTest extends AppTest {

    @Test
    public void encryptedAndSafetyPostsReachTheServerAndComeBackDecoded() throws Exception {
        // The login answer nests the user under value.data; the pass string is sent exactly as
        // written.
        JSONObject data = new JSONObject(new Sdk(null).req_Now("user_login",
                new JSONObject().put("user", "player1").put("pass", "E10ADC3949BA59ABBE56E057F20F883E").toString()))
                .getJSONObject("value").getJSONObject("data");
        String mystr = data.getString("userid") + "_" + data.getString("token");
        Router.getRouter().setLocalString("user_userid", data.getString("userid"));
        Router.getRouter().setLocalString("mystr", mystr);
        // as MainActivity creates it
        JavaScriptObject js = new JavaScriptObject(app);

        // encryptionPost: only phone and e-mail are bound, so the unbound mask is 2 (questions)
        String[] question = js.getQuestion2("player1").split(":::");
        assertEquals("13800000001", question[2]);
        assertEquals("2", question[3]);
        List<Server.Request> sent = server.received(Server.SECRET, "a", "getUserInfo");
        Server.Request last = sent.get(sent.size() - 1);
        assertEquals("User", last.param("c"));
        assertEquals("player1", last.param("account"));
        assertEquals(mystr, last.param("mystr"));
        // The raw body must not contain the account name, while param() must return it decoded.
        assertFalse(last.text().contains("player1"));
        // An unknown action yields an empty string rather than an exception.
        assertEquals("", js.encryptionPost("User", "noSuchAction", ""));

        // PostDataSafety adds the user: the stand-in knows who asks
        assertEquals("玩家一号", UserInfo.objectFromData(js.GetUserInfo()).getNick());
        // Appending x makes the session token wrong, so the server returns no user.
        Router.getRouter().setLocalString("mystr", mystr + "x");
        assertTrue(UserInfo.objectFromData(js.GetUserInfo()).isEmpty());
    }
}
