/*
 * Keeps the local web pages in step with the server. A server page is downloaded only when its
 * time is newer than the time stored for that name. The stored time is written only after the file
 * has been saved, so a skipped or failed page is tried again on the next run.
 */
package com.ixnebex.lyc.app.tools;

import android.text.TextUtils;

import com.ixnebex.jufeng.routing.RouterList;
import com.ixnebex.lyc.app.App.AllPublicData;
import com.ixnebex.lyc.jufeng.game.manager.Run;
import com.ixnebex.lyc.jufeng.game.utils.Log;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 更新本地网页: 向 HttpAssets 取网页清单 [{"name":"sign.html","time":秒}, ...], 服务器上较新的
 * (比本地记下的同名时间新; 没记下的以安装包里网页的时间 UPTIME 为准) 从 HtmlServer 下载到 rootpath + tempcat,
 * 并记下新时间 (与 Fhttp.UpFileS 同一个键).
 */
public class UpLocaFile extends Run {
    private static final String TAG = "UpLocaFile";

    @Override
    public void exe() {
        // With no root path there is nowhere to write, so nothing is fetched.
        if (TextUtils.isEmpty(AllPublicData.rootpath)) {
            return;
        }
        try {
            // If the fetch or the JSON parsing fails, the whole run ends in the catch below.
            String list = RouterList.get().value("data_http_get_callback").callBack(String.class, AllPublicData.HttpAssets);
            JSONArray files = new JSONArray(list);
            // pages without their own time came with the app's zip (InitAppActivity's UPTIME)
            long uptime = RouterList.get().value("data_local_pull").callBack(Long.class, 0L, "UPTIME");
            for (int i = 0; i < files.length(); i++) {
                JSONObject entry = files.getJSONObject(i);
                String name = entry.getString("name");
                long time = entry.getLong("time");
                // Example: UPTIME 1000 with no stored time means a server time of 1200 is
                // downloaded. A stored time of 1300 means it is skipped.
                long local = RouterList.get().value("data_local_pull").callBack(Long.class, uptime, name);
                // Names containing ".." are skipped, so every written path stays under rootpath +
                // tempcat.
                if (time <= local || name.contains("..")) {
                    continue;
                }
                byte[] bytes = RouterList.get().value("data_http_get_callback_bytes").callBack(byte[].class, AllPublicData.HtmlServer + name);
                // An empty or missing body is skipped without recording a time.
                if (bytes == null || bytes.length == 0) {
                    continue;
                }
                // The name may contain subdirectories, for example "js/a.js", which mkdirs
                // creates.
                File file = new File(AllPublicData.rootpath + AllPublicData.tempcat + name);
                file.getParentFile().mkdirs();
                try (FileOutputStream out = new FileOutputStream(file)) {
                    out.write(bytes);
                }
                // If a write throws, the loop stops here, and this page and all later ones are
                // tried on the next run.
                RouterList.get().value("data_local_push").open(name, time);
            }
        } catch (Exception e) {
            Log.e(TAG, "", e);
        }
    }
}
