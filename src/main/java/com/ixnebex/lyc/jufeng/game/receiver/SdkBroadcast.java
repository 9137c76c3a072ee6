/*
 * Handles broadcasts whose action is "SdkBroadcast". Each one first sends back a broadcast with
 * type "YES". A type of "float" opens MainActivity, choosing the page from the "data" extra, and a
 * type of "login" opens LoginActivity marked as an SDK login. Any other type gets only the reply
 * broadcast.
 */
package com.ixnebex.lyc.jufeng.game.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ixnebex.jufeng.routing.RouterList;
import com.ixnebex.lyc.app.App.MyAppcation;
import com.ixnebex.lyc.app.main.MainActivity;
import com.ixnebex.lyc.jufeng.game.activity.LoginActivity;

public class SdkBroadcast extends BroadcastReceiver {

    private static final String TAG = "SdkBroadcast";

    public static final String ACTION = "SdkBroadcast";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (ACTION.equals(intent.getAction())) {
            String type = intent.getStringExtra("type");
            Intent intent_sdk = new Intent("com.net1798.sdk.broadcast.ListenAppBroadcast");
            intent_sdk.putExtra("type", "YES");
            context.sendBroadcast(intent_sdk);
            if ("float".equals(type)) {
                Intent widget = null;
                // Prefers the app's stored activity, because starting from the receiver's plain
                // context requires FLAG_ACTIVITY_NEW_TASK.
                if (MyAppcation.appContext.app_activity != null) {
                    widget = new Intent(MyAppcation.appContext.app_activity, MainActivity.class);
                } else {
                    widget = new Intent(context, MainActivity.class);
                    widget.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                String target = intent.getStringExtra("data");
                // "Gift" adds no extra, so MainActivity opens without an "open" page; "task" opens
                // the task module route and then still starts MainActivity.
                if ("Gift".equals(target)) {

                } else if ("Sign".equals(target)) {
                    widget.putExtra("open", "sign.html");
                } else if ("Store".equals(target)) {
                    widget.putExtra("open", "jfsc.html");
                } else if ("task".equals(target)) {
                    RouterList.get().value("activity_task_module_open").open();
                }
                if (MyAppcation.appContext.app_activity != null) {
                    MyAppcation.appContext.app_activity.startActivity(widget);
                } else {
                    context.startActivity(widget);
                }
            } else if ("login".equals(type)) {
                Intent i = new Intent(context, LoginActivity.class);
                i.putExtra("login_type", "login_type_sdk");
                // The receiver's context is not an Activity, so a new task is required.
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(i);
            }
        }
    }
}
