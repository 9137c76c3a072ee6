/*
 * Runs a background heartbeat that checks whether the stored user token is still accepted by the
 * server. When the service is created, one worker thread sends a single task_refresh request. It
 * then polls the token endpoint until onDestroy sets isDestroyed. A reply with code -2 pauses
 * polling and broadcasts to LogOutReceiver. onStartCommand turns polling back on, so starting the
 * service again after a logout resumes the checks.
 */
package com.ixnebex.lyc.jufeng.game.server;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.util.Log;

import com.ixnebex.jufeng.routing.Router;
import com.ixnebex.lyc.app.App.AllPublicData;
import com.ixnebex.lyc.jufeng.game.receiver.LogOutReceiver;

import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckTokenService extends Service {

    /**
     * Set false by the worker after a -2 reply and by onDestroy, and set true by onStartCommand.
     * While it is false the thread still wakes every second but sends nothing.
     */
    boolean isLoop = true;

    /**
     * Volatile so the worker thread sees the write made in onDestroy. The loop exits at its next
     * check, which can be up to about 31 seconds later if it is inside the long sleep.
     */
    volatile boolean isDestroyed = false;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        new Thread(() -> {
            // One client serves both the one-off refresh request and every heartbeat request.
            OkHttpClient client = new OkHttpClient.Builder().build();
            Request task_refresh = new Request.Builder().url(
                    AllPublicData.RequestUrl + "?sign=task_refresh&task_id=23&user_id="
                            + Router.getRouter().getLocalString("user_userid")).get().build();
            try {
                // The response is closed without being read. A network failure is only printed,
                // and the heartbeat loop still starts.
                client.newCall(task_refresh).execute().close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            while (!isDestroyed) {
                // This one-second pause also runs before each skipped or paused round, so the loop
                // never spins.
                SystemClock.sleep(1000);
                if (isLoop) {
                    String user_id = Router.getRouter().getLocalString("user_userid");
                    String token = Router.getRouter().getLocalString("user_token");
                    // Polling waits until both values are stored and the token is exactly 32
                    // characters long.
                    if ("".equals(user_id) || "".equals(token) || token.length() != 32) {
                        continue;
                    }
                    try {
                        Request request = new Request.Builder().url(AllPublicData.RequestUrl_TOKEN + user_id + "&t=" + token).get().build();
                        Response response = client.newCall(request).execute();
                        ResponseBody body = response.body();
                        // An empty body skips both branches, so the next check comes after only
                        // the one-second pause.
                        String data = body.string();
                        if (!"".equals(data)) {
                            JSONObject object = new JSONObject(data);
                            int code = object.getInt("code");
                            // Example: a reply of {"code":-2} stops polling and sends the logout
                            // broadcast once. Any other code sleeps 30 s, so a valid token is
                            // checked about every 31 s.
                            if (code == -2) {
                                isLoop = false;
                                Intent intent = new Intent(this, LogOutReceiver.class);
                                sendBroadcast(intent);
                            } else {
                                Log.e("LZW心跳检测", "休眠30S");
                                Thread.sleep(30000);
                            }
                        }
                    } catch (JSONException | InterruptedException | IOException e) {
                        Log.e("LZW心跳检测", e.getMessage());
                        e.printStackTrace();
                    } catch (Exception e) {
                        Log.e("LZW心跳检测", e.getMessage());
                    }
                }
            }
        }).start();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Each start command resumes polling, including after a -2 reply had paused it.
        isLoop = true;
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        isLoop = false;
        // The worker is not interrupted; it only notices this flag at its next loop check.
        isDestroyed = true;
    }
}
