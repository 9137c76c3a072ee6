/*
 * Registers the Turntable_open route, which starts TurntableActivity from the activity passed as
 * the first argument.
 */
package com.ixnebex.jufeng.turntablelottery;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.ixnebex.jufeng.routing.RouterList;
import com.ixnebex.jufeng.routing.RouterOpen;

/**
 * 幸运转盘模块的路由
 */
public class TurntableLotteryRouter {

    public TurntableLotteryRouter instance(Application application) {
        RouterList.get().registAct("Turntable_open", new RouterOpen() {
            @Override
            public void open(Object... list) {
                // list[0] must be an Activity, or the cast throws. Extra arguments are ignored.
                Activity act = (Activity) list[0];
                act.startActivity(new Intent(act, TurntableActivity.class));
            }
        });
        return this;
    }
}
