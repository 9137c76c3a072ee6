/*
 * Configures the H5 game module: instance() registers a "playh5" opener with the router, and link
 * or links set the static game-link and login-page URLs in Settings that other classes read.
 */
package com.ixnebex.jufeng.playh5game;

import android.app.Activity;
import android.content.Intent;

import com.ixnebex.jufeng.playh5game.base.Settings;
import com.ixnebex.jufeng.routing.RouterList;
import com.ixnebex.jufeng.routing.RouterOpen;

public class Play5GameRouter {

    public Play5GameRouter instance() {
        RouterList.get().registAct("playh5", new RouterOpen() {
            @Override
            public void open(Object... list) {
                // Calls with fewer than two arguments do nothing; list[0] must be an Activity, and
                // list[1] goes through String.valueOf, so a null host arrives as "null".
                if (list.length >= 2) {
                    Activity activity = (Activity) list[0];
                    Intent intent = new Intent(activity.getBaseContext(), PlayH5GameActivity.class);
                    intent.putExtra("host", String.valueOf(list[1]));
                    activity.startActivity(intent);
                }
            }
        });
        return this;
    }

    public Play5GameRouter link(String hostUrl) {
        // A base B gives B + "/games/" and B + "/m_login.php".
        Settings.H5GameLink = hostUrl + "/games/";
        Settings.H5LoginPage = hostUrl + "/m_login.php";
        return this;
    }

    public Play5GameRouter links(String RH5GameLink, String RH5LoginPage) {
        Settings.H5GameLink = RH5GameLink;
        Settings.H5LoginPage = RH5LoginPage;
        return this;
    }

}
