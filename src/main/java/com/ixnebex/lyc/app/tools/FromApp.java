/*
 * Copies one file out of the app's packaged assets into a directory on disk and reports whether
 * the copy succeeded.
 */
package com.ixnebex.lyc.app.tools;

import android.content.Context;

import com.ixnebex.lyc.jufeng.game.utils.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 从安装包里取文件
 */
public class FromApp {
    private static final String TAG = "FromApp";

    /**
     * 把安装包里的 entry (如 "assets/assets.zip") 复制到 outDir 下, 文件名不变; 成功返回 true
     */
    public static boolean getAppFile(Context context, String entry, String outDir) {
        // AssetManager paths are relative to the assets folder, so "assets/assets.zip" is opened
        // as "assets.zip". Names without the prefix are used as given.
        String asset = entry.startsWith("assets/") ? entry.substring("assets/".length()) : entry;
        // Only the last segment of the entry is kept, so the result is outDir/assets.zip.
        File out = new File(outDir, new File(entry).getName());
        out.getParentFile().mkdirs();
        try (InputStream in = context.getAssets().open(asset); OutputStream os = new FileOutputStream(out)) {
            byte[] buffer = new byte[8192];
            // read returns -1 at the end of the stream, which ends the loop.
            for (int n; (n = in.read(buffer)) > 0; ) {
                os.write(buffer, 0, n);
            }
            return true;
        } catch (Exception e) {
            Log.e(TAG, "getAppFile " + entry, e);
            return false;
        }
    }
}
