package com.ixnebex.jufeng.turntablelottery;

import android.app.Application;

/**
 * 幸运转盘模块的路由
 */
public class TurntableLotteryRouter {

    public TurntableLotteryRouter instance(Application application) {
        return this;
    }
}
