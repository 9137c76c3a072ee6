/*
 * Extracts a zip file into a directory, stamps every extracted file with a given time, and reports
 * progress through a callback. The final callback is made in every case, including failure, so
 * callers can move on.
 */
package com.ixnebex.lyc.app.tools;

import com.ixnebex.lyc.jufeng.game.utils.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * 解压
 */
public class WinRAR {
    private static final String TAG = "WinRAR";

    public interface FileProgress {
        /**
         * 已解压 done 个, 共 total 个; 最后一次 done >= total (解压出错时也是, 好让调用方接着走)
         */
        void progress(int done, int total);
    }

    /**
     * 把 zip 解压到 outDir; 每 step 个条目报一次进度; 解出的文件的修改时间设为 time (秒, 包生成时间)
     */
    public static void UnZip(String zip, String outDir, FileProgress progress, int step, long time) {
        int done = 0;
        int total = 0;
        // total counts every entry, directory entries included.
        try (ZipFile file = new ZipFile(zip)) {
            total = file.size();
            Enumeration<? extends ZipEntry> entries = file.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                File out = new File(outDir, entry.getName());
                // Every entry must resolve inside outDir. An entry such as "../x" throws, and that
                // ends the extraction in the catch.
                if (!out.getCanonicalPath().startsWith(new File(outDir).getCanonicalPath() + File.separator)) {
                    throw new IOException("Entry outside target dir: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    out.mkdirs();
                } else {
                    out.getParentFile().mkdirs();
                    try (InputStream in = file.getInputStream(entry); OutputStream os = new FileOutputStream(out)) {
                        byte[] buffer = new byte[8192];
                        for (int n; (n = in.read(buffer)) > 0; ) {
                            os.write(buffer, 0, n);
                        }
                    }
                    // time is in seconds, so 1000 becomes 1,000,000 ms. Directory entries do not
                    // get this time.
                    out.setLastModified(time * 1000);
                }
                done++;
                // Only intermediate reports are made here, and done == total is never reported in
                // this loop. A step of 0 or less is treated as 1. Example: with step 10 and 25
                // entries, the reports are 10 and 20, and then 25/25 at the end.
                if (done < total && done % Math.max(step, 1) == 0) {
                    progress.progress(done, total);
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "UnZip " + zip, e);
        }
        // After a failure done is below total, and max still reports done equal to total. If the
        // zip cannot be opened at all, the call is progress(0, 0).
        progress.progress(Math.max(done, total), total);
    }
}
