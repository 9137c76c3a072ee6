/*
 * Keeps one process-wide WebSocket connection and routes the server's push messages into the app.
 * Each start command runs initSocket on a new thread. initSocket builds the static client only if
 * none exists and then connects. The static SendMsg sends a message right away when the socket is
 * open. Otherwise it queues the message in pending and reconnects a closed client. onOpen flushes
 * the queue under the same lock. CloseSocket drops the client so a later start builds a fresh one.
 */
package com.ixnebex.lyc.jufeng.game.server;

import com.ixnebex.jufeng.base.data.ServerUrl;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.ixnebex.jufeng.routing.Router;
import com.ixnebex.lyc.jufeng.game.activity.MainViewAvtivity;
import com.ixnebex.lyc.jufeng.game.manager.Run;
import com.ixnebex.lyc.jufeng.game.manager.ThreadManager;
import com.net1798.sdk.user.SdkUser;
import com.net1798.sdk.user.UserConfig;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.enums.ReadyState;
import org.java_websocket.handshake.ServerHandshake;
import org.json.JSONObject;

/**
 * 描述: 长连接
 */
public class SocketService extends Service {
    /**
     * Static so that SendMsg and CloseSocket can reach the client without a service instance. Null
     * means no client has been built since startup or since the last CloseSocket.
     */
    public static WebSocketClient mWebSocketClient = null;
    /** 连接打开前要发的消息, onOpen 时发出 */
    private static final List<String> pending = new ArrayList<>();
    private SdkUser user;

    /**
     * Tracks open, message, close and error events.
     */
    private boolean isconnection = false;
    private UserConfig config;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.e("WebSocket", "长连接初始化");
        // Runs off the main thread. Any failure, such as a malformed URI, is only logged.
        new Thread(new Run() {
            @Override
            public void exe() {
                try {
                    initSocket();
                } catch (Exception e) {
                    Log.e("WebSocket", "长连接初始化失败", e);
                }
            }
        }).start();
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding throws, so the service can only be started.
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.e("WebSocket", "关闭长连接服务");
    }

    /**
     * Start commands that arrive while a client already exists return early. This avoids building
     * a second client or calling connect again.
     */
    public void initSocket() throws URISyntaxException, InterruptedException {
        config = new UserConfig(getApplicationContext());
        user = config.getUser();
        if (mWebSocketClient == null) {
            mWebSocketClient = new WebSocketClient(new URI(ServerUrl.of("ws://game.example/ws/versus?token=")
                    + Router.getRouter().getLocalString("user_token") + "&user_id=" + user._id + "&type=android")) {

                @Override
                public void onOpen(ServerHandshake handshakedata) {
                    // The flush holds the same lock that SendMsg uses to queue. A message queued
                    // concurrently therefore either joins this flush or, once the state reads
                    // OPEN, is sent directly.
                    isconnection = true;
                    Log.e("WebSocket", "onOpen: ");
                    synchronized (pending) {
                        for (String msg : pending) {
                            send(msg);
                        }
                        pending.clear();
                    }
                }

                @Override
                public void onMessage(String message) {
                    Log.e("WebSocket", "onMessage" + message);
                    try {
                        JSONObject reqData = new JSONObject(message);
                        String code = reqData.getString("code");
                        // Code "220" passes the data URL to OpenConUrl with "1". Code "230"
                        // reports a match with the peer's user_id, nick and is_friend. Codes "200"
                        // and "101" broadcast the "offMsg" action. Other codes are ignored.
                        if (code.equals("220")) {
                            Log.e("LZW",reqData.getString("data").replaceAll("\\/", "/"));
                            MainViewAvtivity.getmJs().OpenConUrl(reqData.getString("data").replaceAll("\\/", "/"), "1");
                        } else if (code.equals("230")) {
                            MainViewAvtivity.getmJs().matchSuccess(reqData.getString("user_id"), reqData.getString("nick"), reqData.getString("is_friend"));
                        } else if (code.equals("200") || code.equals("101")) {
                            Intent intent = new Intent("offMsg");
                            getApplication().sendBroadcast(intent);
                        }
                    } catch (Exception e) {
                    }
                    isconnection = true;
                    if (!message.equals("OK")) {
                    }
                }

                @Override
                public void onClose(int code, String reason, boolean remote) {
                    Log.e("WebSocket", "onClose" + reason);
                    isconnection = false;
                }

                @Override
                public void onError(Exception ex) {
                    isconnection = false;
                    Log.e("WebSocket", "error" + ex.getMessage());
                }
            };
            Log.e("LZW", "长连接初始化完成");
        }else {
            return;
        }
        mWebSocketClient.connect();
    }

    public static void SendMsg(final String msg) {
        if (mWebSocketClient != null) {
            synchronized (pending) {
                if (mWebSocketClient.getReadyState().equals(ReadyState.OPEN)) {
                    mWebSocketClient.send(msg);
                    Log.e("WebSocket", "send" + msg);
                } else {
                    // 打开后再发; 还在连接中的不重连
                    pending.add(msg);
                    // Example: the client is CLOSED and SendMsg("a") is called. "a" is queued,
                    // reconnect runs on the ThreadManager, and the next onOpen sends "a". A client
                    // still NOT_YET_CONNECTED just keeps the message queued.
                    if (!mWebSocketClient.getReadyState().equals(ReadyState.NOT_YET_CONNECTED)) {
                        ThreadManager.init().exe(new Run() {
                            @Override
                            public void exe() {
                                mWebSocketClient.reconnect();
                            }
                        });
                    }
                }
            }

        }
    }

    /**
     * Closing does not clear pending. Queued messages are sent by the next client's onOpen. Any
     * exception here is ignored.
     */
    public static void CloseSocket() {
        try {
            mWebSocketClient.close();
            mWebSocketClient = null;
        } catch (Exception e) {
        }
    }
}
