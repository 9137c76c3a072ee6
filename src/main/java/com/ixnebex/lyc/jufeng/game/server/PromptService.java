/*
 * Runs as a scheduled job that shows a reminder notification which opens LoginActivity when the
 * locally stored "mystr" value is empty. The job finishes within onStartJob and is not
 * rescheduled.
 */
package com.ixnebex.lyc.jufeng.game.server;

import android.annotation.TargetApi;
import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.ixnebex.jufeng.routing.Router;
import com.ixnebex.lyc.app.main.MyNotifi;
import com.ixnebex.lyc.jufeng.game.activity.LoginActivity;

/**
 * JobService needs API 21, the level this annotation targets.
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class PromptService extends JobService {
    private static final String TAG = "PromptService";
    @Override
    public boolean onStartJob(JobParameters params) {
        String mys = Router.getRouter().getLocalString("mystr");//本地持久化存储取出
        Log.i(TAG, "onStartJob: "+mys);//根据返回的值来判断是否弹出通知

        // An empty or missing stored value is what triggers the reminder.
        if (TextUtils.isEmpty(mys)){
            Log.i(TAG, "onStartJob: Open Title");
            new MyNotifi(getBaseContext(),new Intent(getBaseContext(),LoginActivity.class)).notification("我去玩游戏盒","陛下久久未驾临，5Q甚是想念~");
        }

        // The work is already done here, so the job is finished at once with no retry requested.
        jobFinished(params, false);
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters params) {

        //返回值：如果你的服务还需要继续运行（因为未执行完指定的逻辑代码）当有满足的条件后，你的逻辑还会继续执行，这时就返回true.
        //      相反，如果你的服务不再需要运行，那就返回false来告诉系统。
        return false;
    }
}
