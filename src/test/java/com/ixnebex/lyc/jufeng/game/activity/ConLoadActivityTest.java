/*
 * Drives the nearby and by-game matching screen (ConLoadActivity) under Robolectric against the
 * test server's versus socket, with extra socket clients acting as other players. login() writes
 * player1's local keys, SDK user, bridge and handlers, and connect() starts SocketService and
 * waits for its open client; the tests call them in that order before any screen is built. Each
 * test has another Player send a match request, builds the screen from a type 1 or type 2 intent,
 * then checks the page the app opened and what the other player was sent. closeSocket runs after
 * every test so no live connection carries into the next one.
 */
package com.ixnebex.lyc.jufeng.game.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ixnebex.jufeng.base.data.ServerUrl;
import com.ixnebex.jufeng.routing.Router;
import com.ixnebex.lyc.app.App.JavaScriptObject;
import com.ixnebex.lyc.jufeng.game.AppTest;
import com.ixnebex.lyc.jufeng.game.R;
import com.ixnebex.lyc.jufeng.game.data.UserInfo;
import com.ixnebex.lyc.jufeng.game.server.SocketService;
import com.ixnebex.lyc.jufeng.game.utils.HandlerUtils;
import com.net1798.sdk.Sdk;
import com.net1798.sdk.user.SdkUser;
import com.net1798.sdk.user.UserConfig;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.enums.ReadyState;
import org.java_websocket.handshake.ServerHandshake;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.net.URI;
import java.time.Duration;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ConLoadActivityTest extends AppTest {

    /** Another player on the versus socket. */
    static class Player extends WebSocketClient {
        /**
         * Every text frame the server sends this player, parsed as JSON; onMessage fills it on the
         * socket's own thread and the test thread drains it, which is why a blocking queue is
         * used.
         */
        final BlockingQueue<JSONObject> got = new LinkedBlockingQueue<>();

        /**
         * Logs a new account in for this player, connects to the versus address with its token,
         * user id and type android, and blocks up to five seconds for the handshake, failing the
         * test if it did not open so callers can send at once.
         */
        Player(String userid, String nick) throws Exception {
            super(new URI(ServerUrl.of("ws://game.example/ws/versus?token=") + token(userid, nick) + "&user_id=" + userid + "&type=android"));
            assertTrue(connectBlocking(5, TimeUnit.SECONDS));
        }

        /**
         * Registers the account with the server's store, with an account name of "player" plus the
         * id (player10011 for 10011), and returns the token of a login of that account.
         */
        private static String token(String userid, String nick) {
            JsonObject user = new JsonObject();
            user.addProperty("userid", userid);
            user.addProperty("account", "player" + userid);
            user.addProperty("nick", nick);
            server.accounts.add(user);
            return server.accounts.login(user);
        }

        /**
         * Waits up to five seconds and returns null when nothing came, so the caller's assertion
         * on the result reports a missing message.
         */
        JSONObject next() throws InterruptedException {
            return got.poll(5, TimeUnit.SECONDS);
        }

        @Override
        public void onOpen(ServerHandshake handshake) {
        }

        @Override
        public void onMessage(String message) {
            try {
                // A frame that is not a JSON object is rethrown unchecked, because onMessage
                // cannot declare JSONException, and nothing is queued for it.
                got.add(new JSONObject(message));
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }

        @Override
        public void onClose(int code, String reason, boolean remote) {
        }

        @Override
        public void onError(Exception ex) {
        }
    }

    /**
     * The local user is written before the socket service starts, so the connection is made as
     * player1.
     */
    static void loginAndConnect() throws Exception {
        login();
        connect();
    }

    /** player1 logged in as the login screen leaves it, the bridge and handlers made as MainActivity makes them. */
    public static void login() throws Exception {
        Sdk.init(RuntimeEnvironment.getApplication());
        // the local login keys as the login screen leaves them (the token of a live login of 10001)
        String token = server.accounts.login(server.accounts.byId("10001"));
        Router.getRouter().setLocalString("user_token", token);
        Router.getRouter().setLocalString("user_userid", "10001");
        // mystr joins the user id and the token with an underscore, for example 10001_ followed by
        // the token.
        Router.getRouter().setLocalString("mystr", "10001_" + token);
        UserConfig config = new UserConfig(RuntimeEnvironment.getApplication());
        SdkUser user = config.getUser();
        // The SDK user is read, changed and written back with putUser; its id matches the
        // user_userid key above.
        user._id = 10001;
        user.name = "player1";
        user.isLogin = true;
        config.putUser(user);
        MainViewAvtivity.setmJs(new JavaScriptObject(RuntimeEnvironment.getApplication()));
        // Built only for what its constructor does; the instance itself is discarded.
        new HandlerUtils();
        MainViewAvtivity.mUserInfo = UserInfo.init();
    }

    /** The versus socket, started as MainActivity starts it. */
    static void connect() {
        // Runs the service through create and a start command with flags 0 and start id 1; the
        // connection opens on another thread, so the static client is polled until it reports
        // OPEN.
        Robolectric.buildService(SocketService.class).create().startCommand(0, 1);
        waitUntil("the socket", () -> SocketService.mWebSocketClient != null
                && SocketService.mWebSocketClient.getReadyState() == ReadyState.OPEN);
    }

    /**
     * Type 2 with empty data is the nearby search; the title is what the screen shows, and the
     * coordinates travel as strings so tests can place the player near to or far from the others.
     */
    private Intent nearby(String latitude, String longitude) {
        return new Intent(app, ConLoadActivity.class).putExtra("type", "2").putExtra("data", "")
                .putExtra("title", "面对面玩游戏").putExtra("longitude", longitude).putExtra("latitude", latitude);
    }

    private Intent opened() {
        // A one-element array lets the lambda store the intent it found, since a lambda cannot
        // assign a local variable.
        Intent[] next = new Intent[1];
        waitUntil("a page", () -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        return next[0];
    }

    /** The offMsg broadcasts so far ("200" and "101" from the stand-in). */
    private int told() {
        // Counts every offMsg broadcast of the run so far, so callers compare a count taken before
        // with one taken after rather than expect a fixed number.
        int count = 0;
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            count += "offMsg".equals(intent.getAction()) ? 1 : 0;
        }
        return count;
    }

    @After
    public void closeSocket() {
        SocketService.CloseSocket();
    }

    @Test
    public void aNearbyPlayerIsMatchedAndTheChatWithHimOpens() throws Exception {
        loginAndConnect();
        Player other = new Player("10011", "对面玩家");
        // The other player waits at 39.9040, 116.4070; the screen below searches from 39.9050,
        // 116.4080, 0.001 degrees away on each axis, close enough to be paired.
        other.send("{\"action\":\"VersusNearby.match\",\"param\":{\"latitude\":\"39.9040\",\"longitude\":\"116.4070\"},\"type\":\"android\"}");

        // setup() takes the screen through create, start and resume, which is where its search
        // starts.
        ConLoadActivity load = Robolectric.buildActivity(ConLoadActivity.class, nearby("39.9050", "116.4080")).setup().get();
        assertEquals("面对面玩游戏", ((TextView) load.findViewById(R.id.title)).getText().toString());

        // "230" from the stand-in: the bridge broadcasts matchSuccess, the screen opens the chat and closes
        Intent chat = opened();
        assertEquals("com.ixnebex.lyc.app.main.MyWebView", chat.getComponent().getClassName());
        assertEquals("confrontation/chatfriends.html?friendid=10011&nickfriend=" + Uri.encode("对面玩家") + "&maskif=0", chat.getStringExtra("MyUrl"));
        assertTrue(load.isFinishing());
        assertEquals("匹配成功，正在进入！", ((TextView) load.findViewById(R.id.game_find)).getText().toString());
        // player1's details reach the other side too; the nick is the one the server holds for
        // 10001, not the name "player1" written to the SDK in login().
        JSONObject mine = other.next();
        assertEquals("230", mine.getString("code"));
        assertEquals("10001", mine.getString("user_id"));
        assertEquals("玩家一号", mine.getString("nick"));
        other.close();
    }

    @Test
    public void nobodyNearbyEndsAfterAMinuteAndATapSearchesAgain() throws Exception {
        loginAndConnect();
        Player far = new Player("10012", "远方玩家");
        // This player waits at 31.23, 121.47, about eight degrees from the screen's position, so
        // no pair forms.
        far.send("{\"action\":\"VersusNearby.match\",\"param\":{\"latitude\":\"31.2300\",\"longitude\":\"121.4700\"},\"type\":\"android\"}");
        ActivityController<ConLoadActivity> controller = Robolectric.buildActivity(ConLoadActivity.class, nearby("39.9050", "116.4080")).setup();
        TextView find = controller.get().findViewById(R.id.game_find);

        // Advances the main looper's clock past one minute so the screen's search timeout runs
        // without a real wait.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals("未发现附近玩家!点击重新寻找", find.getText().toString());
        assertTrue(find.isEnabled());
        // The tap restarts the search; with still nobody nearby, no page is opened.
        find.performClick();
        assertEquals("寻找对手中...", find.getText().toString());
        assertNull(shadowOf(app).getNextStartedActivity());

        // leaving sends VersusNearby.quit: a nearby player who comes later waits instead of being matched
        controller.pause().stop().destroy();
        // the stand-in has had the quit once it answers what the app sends next
        int told = told();
        // A chat to player1 himself is answered with an offMsg broadcast; the socket handles
        // messages in order, so once the count rises the quit sent on destroy has been handled
        // too.
        SocketService.SendMsg("{\"action\":\"Chat.send\",\"param\":{\"to_id\":\"10001\",\"content\":\"\"}}");
        waitUntil("the stand-in's answer", () -> told() > told);
        Player late = new Player("10013", "后来的玩家");
        // 39.9051, 116.4081 is within 0.0001 degrees of where the destroyed screen searched, so a
        // reply here would mean the quit was ignored.
        late.send("{\"action\":\"VersusNearby.match\",\"param\":{\"latitude\":\"39.9051\",\"longitude\":\"116.4081\"},\"type\":\"android\"}");
        // One second with no frame stands for "still waiting"; poll returns null on timeout.
        assertNull(late.got.poll(1, TimeUnit.SECONDS));
        far.close();
        late.close();
    }

    @Test
    public void aMatchSentWhileTheSocketIsDownGoesOutOnReconnectAndTheVersusPageOpens() throws Exception {
        loginAndConnect();
        // The app's socket is closed first, so the screen's match request is sent with no open
        // connection.
        SocketService.mWebSocketClient.closeBlocking();
        Player other = new Player("10014", "棋友");
        other.send("{\"action\":\"VersusMatch.match\",\"param\":{\"app_id\":\"3001\"},\"type\":\"android\"}");

        // by game (type 1, which the host starts: nothing in the app does)
        Robolectric.buildActivity(ConLoadActivity.class, new Intent(app, ConLoadActivity.class)
                .putExtra("type", "1").putExtra("data", "3001").putExtra("title", "五子棋")).setup();

        // "220": the versus page of the pair opens
        Intent page = opened();
        String url = page.getStringExtra("MyUrl");
        // The room part of the URL changes from run to run, so only its prefix and its end are
        // checked; each side's URL names the other player as friendid.
        assertTrue(url, url.startsWith("confrontation/Matchingpage.html?appid=3001&room="));
        assertTrue(url, url.endsWith("&friendid=10014"));
        JSONObject theirs = other.next();
        assertNotNull(theirs);
        assertEquals("220", theirs.getString("code"));
        assertTrue(theirs.getString("data").endsWith("&friendid=10001"));
        other.close();
    }
}
