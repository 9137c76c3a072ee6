/*
 * Registers three named routes with RouterList.get(). One opens the login screen for a result, and
 * two open web pages through the JavaScript bridge that MainViewAvtivity.getmJs returns. Nothing
 * is registered until instance is called.
 */
package com.ixnebex.lyc.jufeng.game;

import android.app.Activity;
import android.content.Intent;

import com.ixnebex.jufeng.base.BaseApplication;
import com.ixnebex.jufeng.routing.RouterList;
import com.ixnebex.jufeng.routing.RouterOpen;
import com.ixnebex.lyc.jufeng.game.activity.LoginActivity;
import com.ixnebex.lyc.jufeng.game.activity.MainViewAvtivity;

public class TempRouter  {
    private static final String TAG = "TempRouter";

    public void instance(BaseApplication appcation) {
        RouterList.get()
                .registAct("userinfor_login", new RouterOpen() {
                    @Override
                    public void open(Object... listObject) {
                        // Callers must pass the Activity first and an Integer request code second.
                        // A different type fails the casts with ClassCastException, and a null
                        // request code fails unboxing.
                        Activity activity = (Activity) listObject[0];
                        Intent intent = new Intent(activity.getBaseContext(), LoginActivity.class);
                        activity.startActivityForResult(intent, (int) listObject[1]);

                    }
                });

        RouterList.get()
                .registAct("open_sign_open", new RouterOpen() {
                    @Override
                    public void open(Object... listObject) {
                       // Both page routes ignore their arguments.
                       MainViewAvtivity.getmJs().OpenUrl("sign.html","");

                    }
                });
        RouterList.get()
                .registAct("open_mall_open", new RouterOpen() {
                    @Override
                    public void open(Object... listObject) {
                        MainViewAvtivity.getmJs().OpenUrl("jfsc.html","");

                    }
                });

    }
}
