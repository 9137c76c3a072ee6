/*
 * A singleton facade that modules call to reach features registered in RouterList under RouterBean
 * keys. Each method looks up its key, then calls open or callBack with the foreground activity
 * from ActivityTask or with the given arguments. Unregistered keys resolve to an empty RouterOpen,
 * so those calls do nothing or return null. startActivity needs setContent to have been called
 * first.
 */
package com.ixnebex.jufeng.routing;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import java.util.Set;

/**
 * 路由器
 * 模块之间如何交互和消息传递
 * 也可随用
 */

public class Router {

    public static final String TAG = "Router";
    private static Router router = null;
    private Context context;
    static {
        router = new Router();
    }

    private Router() {
        Log.i(TAG, "Router: ");
    }

    public static Router getRouter() {
        return router;
    }

    public void setContent(Context content) {
        this.context = content;
    }

    public void startActivity(Uri uri){
        Intent intent=new Intent();
        // The URI host is taken as the full activity class name within this app's package. Each
        // query parameter becomes a string extra holding only its first value, so ?id=7&id=8 gives
        // the extra id = "7".
        intent.setComponent(new ComponentName(context.getPackageName(),uri.getHost()));
        Set<String> names=uri.getQueryParameterNames();
        for (String name:names){
            intent.putExtra(name,uri.getQueryParameters(name).get(0));
        }
        context.startActivity(intent);
    }

    public void Share(String title,String summary, String url,String imgurl) {
        RouterOpen shareav = RouterList.get().value(RouterBean.OPEN_SHARE_OPEN);
        if (shareav != null) {
            shareav.open(ActivityTask.get().getAct(), title, summary, url, imgurl);
        }
    }

    public void StartH5Game(String url) {
        RouterOpen playH5Game = RouterList.get().value(RouterBean.PLAY_GAME_OPEN);
        if (playH5Game != null) {
            playH5Game.open(ActivityTask.get().getAct(), url);
        }
    }

    public String getUserDate() {
        return "";
    }

    public String getLocalString(String code) {
        // Returns null when no handler is registered under DATA_LOCAL_PULL_CALLBACK, because the
        // default callBack returns null. The handler receives an empty string and the code as its
        // arguments.
        return RouterList.get().value(RouterBean.DATA_LOCAL_PULL_CALLBACK).callBack(String.class, "", code);
    }

    public void setLocalString(String code, String jsonStr) {
        RouterList.get().value(RouterBean.DATA_LOCAL_PUSH_OPEN).open(code, jsonStr);
    }


    public void login(int requestCode) {
        RouterOpen loginOv = RouterList.get().value(RouterBean.USERFIFOR_LOGIN_OPEN);
        if (loginOv != null) {
            loginOv.open(ActivityTask.get().getAct(), requestCode);
        }
    }

    public void pay(Activity act, int goodsCode ,String appName,int cash,String game_user_code, String amount){
        RouterOpen pay_open= RouterList.get().value(RouterBean.PAY_OPEN);
        if (pay_open != null) {
            pay_open.open(act ,goodsCode ,appName,cash,game_user_code, amount);
        }
    }

}
