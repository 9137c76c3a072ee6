/*
 * Registers two open actions in RouterList under string keys, one starting the invite screen and
 * one the footprint screen; instance must run before either key is opened.
 */
package com.ixnebex.jufeng.smallfeatures;

import android.app.Activity;
import android.content.Intent;

import com.ixnebex.jufeng.routing.RouterList;
import com.ixnebex.jufeng.routing.RouterOpen;
import com.ixnebex.jufeng.smallfeatures.footprint.FootprintActivity;
import com.ixnebex.jufeng.smallfeatures.invite.InviteActivity;

public class SmallFeaturesRouter {
    public SmallFeaturesRouter instance() {

        RouterList.get().registAct("smallfeatures_invite_open", new RouterOpen() {
            @Override
            public void open(Object... obj) {
                // The first argument must be an Activity; a missing or different first argument
                // throws before any screen starts.
                Activity act = (Activity) obj[0];
                Intent intent = new Intent(act, InviteActivity.class);
                act.startActivity(intent);
            }
        });

        RouterList.get().registAct("smallfeatures_footprint_open", new RouterOpen() {
            @Override
            public void open(Object... obj) {
                Activity act = (Activity) obj[0];
                Intent intent = new Intent(act, FootprintActivity.class);
                act.startActivity(intent);
            }
        });

        return this;
    }
}
