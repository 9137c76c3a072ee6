/*
 * Startup screen that copies a bundled assets.zip out of the app package into a folder under the
 * SD path, then extracts it with a progress bar. The extraction work runs on a ThreadManager
 * worker via init(). The unzip callback posts each progress value to the main-thread handler as a
 * message with what 10. The handler updates the bar and text. When progress reaches the total, it
 * stores the app version under "zipVersions", opens MainActivity and finishes. The static activity
 * field exposes the running instance.
 */
package com.ixnebex.lyc.app.main;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixnebex.jufeng.routing.RouterList;
import com.ixnebex.lyc.app.App.AllPublicData;
import com.ixnebex.lyc.app.tools.FileModify;
import com.ixnebex.lyc.app.tools.FromApp;
import com.ixnebex.lyc.app.tools.WinRAR;
import com.ixnebex.lyc.jufeng.game.R;
import com.ixnebex.lyc.jufeng.game.manager.Run;
import com.ixnebex.lyc.jufeng.game.manager.ThreadManager;

import java.io.File;

@SuppressWarnings("deprecation")
public class InitAppActivity extends Activity {
    public static InitAppActivity activity;
    private ProgressBar pr;
    private TextView txr;
    /**
     * Built once from the SD path plus a fixed folder name. Every file this screen deletes, copies
     * or extracts lives under it.
     */
    final String outFilePath = FileModify.getSDPath() + "/5qwan/";


    @Override
    @SuppressLint({"InlinedApi", "SdCardPath"})
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.q5wan_app_init_activity);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        // UI 全屏
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        pr = (ProgressBar) findViewById(R.id.progressBar_init);
        txr = (TextView) findViewById(R.id.textView_init);
        activity = this;
        // init() does file copying and unzipping, so it runs off the UI thread. Its progress
        // reaches the views only through handler.
        ThreadManager.init().exe(new Run() {
            @Override
            public void exe() {
                InitAppActivity.this.init();
            }
        });

    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returns false without calling super, so the default Activity key handling, such as back,
        // does not run while this screen is shown.
        return false;
    }

    void init() {
        // Removes the previous extraction folder and zip first, so the copy and unzip below start
        // from fresh files.
        FileModify.deleteFile(new File(outFilePath + AllPublicData.tempcat));
        FileModify.deleteFile(new File(outFilePath + "assets.zip"));

        // The directory must exist before the asset is copied into it.
        FileModify.createDir(outFilePath);
        FromApp.getAppFile(getApplicationContext(), "assets/assets.zip", outFilePath);

        RouterList.get().value("data_local_push").open("UPTIME", AllPublicData.Uptime );

        WinRAR.UnZip(outFilePath + "assets.zip", outFilePath + AllPublicData.tempcat, new WinRAR.FileProgress() {
            @Override
            public void progress(int pro, int size) {
                // what 10 is the only code the handler acts on. arg1 is the progress and arg2 is
                // the total.
                Message message = new Message();
                message.what = 10;
                message.arg1 = pro;
                message.arg2 = size;
                handler.sendMessage(message);
            }
        }, 1, AllPublicData.Uptime );


    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 10:
                    // The float cast avoids integer division. For example, 37 of 50 gives 0.74,
                    // which shows as 74%, whereas int division would give 0.
                    float ups = (float) msg.arg1 / msg.arg2;
                    pr.setProgress((int) (ups * 100));
                    txr.setText("正在更新内容(" + (int) (ups * 100) + "%)");
                    // The message with arg1 >= arg2 stores the version and hands back to MainActivity.
                    if (msg.arg1 >= msg.arg2) {
                        String appVersion = FileModify.getVersion(InitAppActivity.this);
                        RouterList.get().value("data_local_push").open("zipVersions", appVersion);
                        startActivity(new Intent(getBaseContext(), MainActivity.class));
                        finish();
                    }
                    break;
                default:
                    break;
            }
        }
    };

}
