/*
 * On receiving its broadcast, logs the user out, opens LoginActivity from the app's stored
 * activity and shows a toast saying the login has expired.
 */
package com.ixnebex.lyc.jufeng.game.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ixnebex.lyc.app.App.MyAppcation;
import com.ixnebex.lyc.jufeng.game.activity.LoginActivity;
import com.ixnebex.lyc.jufeng.game.activity.MainViewAvtivity;
import com.ixnebex.lyc.jufeng.game.utils.UiUtils;

/**
 * 用户登录过期,接收广播,跳转登录界面
 */
public class LogOutReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        MainViewAvtivity.getmJs().Logout();
        // Starting from an Activity context means no NEW_TASK flag is needed here.
        MyAppcation.getInstance().app_activity.startActivity(new Intent(context, LoginActivity.class));
        UiUtils.Toast(MyAppcation.getInstance().app_activity, "您的登陆已过期，请重新登陆！");
    }
}
