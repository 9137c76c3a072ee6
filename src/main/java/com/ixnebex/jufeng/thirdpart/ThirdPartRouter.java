/*
 * Registers the "share" route. It builds a ShareBean from positional arguments and starts
 * ThirdPartShareActivity with that bean and a hint value.
 */
package com.ixnebex.jufeng.thirdpart;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.ixnebex.jufeng.routing.RouterList;
import com.ixnebex.jufeng.routing.RouterOpen;
import com.ixnebex.jufeng.thirdpart.activity.ThirdPartShareActivity;
import com.ixnebex.jufeng.thirdpart.dialog.bean.ShareBean;

/**
 * 第三方分享模块的路由
 */
public class ThirdPartRouter {

    public ThirdPartRouter instance(Application application) {
        RouterList.get().registAct("share", new RouterOpen() {
            /**
             * (activity, title, summary, targetUrl, imageUrl) 分享链接; 第六个参数为 1 时 imageUrl 是本地图片 (截屏),
             * 只分享图片, "更多" 不显示 (它只发文字). 可在任意线程调用.
             */
            @Override
            public void open(Object... list) {
                // Arguments are cast by position, so a wrong type throws ClassCastException.
                Activity act = (Activity) list[0];
                ShareBean bean = new ShareBean((String) list[1], (String) list[2], (String) list[3], (String) list[4]);
                int hint = 0;
                // Only a boxed Integer 1 matches; "1" or a Long 1 leaves it a link share, with
                // hint 0.
                if (list.length > 5 && Integer.valueOf(1).equals(list[5])) {
                    bean.type = ShareBean.TYPE_IMAGE;
                    hint = 0x40;
                }
                Intent intent = new Intent(act, ThirdPartShareActivity.class);
                intent.putExtra("bean", bean);
                intent.putExtra("hint", hint);
                // runOnUiThread runs the start at once when already on the UI thread, and posts it
                // otherwise.
                act.runOnUiThread(() -> act.startActivity(intent));
            }
        });
        return this;
    }
}
