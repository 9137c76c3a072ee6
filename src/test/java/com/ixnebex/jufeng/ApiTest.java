/*
 * Checks through the router that API requests reach the test server in the expected form. A plain
 * request is a GET that carries key and rst. A user request is a POST that also adds the logged-in
 * user's id and mystr. Signed bodies are answered with code 1. Each check reads the last entry of
 * server.received.
 */
package com.ixnebex.jufeng;

import com.google.gson.JsonObject;
import com.ixnebex.jufeng.api.ApiConfig;
import com.ixnebex.jufeng.base.data.UserInfor;
import com.ixnebex.jufeng.routing.Router;
import com.ixnebex.jufeng.routing.RouterList;
import com.ixnebex.lyc.jufeng.game.AppTest;

import org.json.JSONObject;
import org.junit.Test;

import java.util.HashMap;
import java.util.Map;

import server.Server;

import static org.junit.Assert.assertEquals;

public class ApiTest extends AppTest {

    @Test
    public void requestsCarryTheKeyAndTheUser() throws Exception {
        // userid=null is passed exactly as written; the asserts cover only method, key and rst.
        RouterList.get().value("api_req_callback").callBack(String.class, "sign=box_share&userid=null&rst=wx&status=0");
        Server.Request get = server.received.get(server.received.size() - 1);
        assertEquals("GET", get.method);
        assertEquals("123", get.param("key"));
        assertEquals("wx", get.param("rst"));

        // Logs the account in on the server and stores the userid and the id_token mystr that user
        // requests read; UserInfor.init(true) must then give that account's nickname.
        JsonObject user = server.accounts.byId("10001");
        String token = server.accounts.login(user);
        Router.getRouter().setLocalString("user_userid", "10001");
        Router.getRouter().setLocalString("mystr", "10001_" + token);
        assertEquals("玩家一号", UserInfor.init(true).getNick());

        // The query has no userid; the POST parameters show it was taken from the stored values.
        JSONObject answer = RouterList.get().value("api_req_user_callback").callBack(JSONObject.class, "sign=box_share&rst=qq");
        assertEquals(1, answer.getInt("code"));
        Server.Request post = server.received.get(server.received.size() - 1);
        assertEquals("POST", post.method);
        assertEquals("10001", post.param("userid"));
        assertEquals("10001_" + token, post.param("mystr"));
        assertEquals("123", post.param("key"));
    }

    @Test
    public void signedBodiesPassTheServersCheck() throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("value", "feedback");
        JSONObject answer = RouterList.get().value("API_CALLBACK").callBack(JSONObject.class, ApiConfig.api_url, params);
        assertEquals(1, answer.getInt("code"));
        assertEquals("feedback", server.received.get(server.received.size() - 1).json().get("value").getAsString());

        // The home URL passed in appears in the body's config.home_url but leaves
        // ApiConfig.home_url empty.
        String home = RouterList.get().value("api_home_callback").callBack(String.class, ApiConfig.api_url, new HashMap<String, String>(), "http://home.example/");
        assertEquals(1, new JSONObject(home).getInt("code"));
        JsonObject config = server.received.get(server.received.size() - 1).json().getAsJsonObject("config");
        assertEquals("http://home.example/", config.get("home_url").getAsString());
        assertEquals("", ApiConfig.home_url);
    }
}
