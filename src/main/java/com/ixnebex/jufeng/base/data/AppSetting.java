/*
 * Resolves four channel values, CID, PID, APPID and APPEND, into static fields shared by the whole
 * process; creating an instance is what runs the lookup. It first scans the installed APK as a zip
 * archive for a META-INF entry whose name carries the values separated by underscores. If that
 * yields no CID, it reads them from manifest meta-data. If CID is still empty after both, all four
 * are set to UNDEFINE.
 */
package com.ixnebex.jufeng.base.data;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * 初始化应用渠道设置（CID、PID、APPID、APPEND）
 *
 */
public class AppSetting {
    public static String CID;

    public static String PID;

    public static String APPEND;

    public static String APPID;

    public AppSetting(Context context) {
        initEnter(context);
    }

    /**
     * 读取apk包内META-INF目录下的渠道文件名，读取不到时使用manifest中的meta-data
     */
    private void initEnter(Context context) {
        ApplicationInfo appinfo = context.getApplicationInfo();
        String sourceDir = appinfo.sourceDir;
        // Try-with-resources closes the archive; an IOException is swallowed, leaving CID unset so
        // the meta-data fallback runs.
        try (ZipFile file = new ZipFile(sourceDir)) {
            Enumeration<? extends ZipEntry> entries = file.entries();
            Loop:
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                String entryName = entry.getName();
                // Only the first matching entry is used, since the loop breaks after it.
                if (entryName.startsWith("META-INF/net1798_")) {
                    // Limit 5 keeps further underscores inside APPEND:
                    // "META-INF/net1798_c1_p2_a3_x_y" gives CID c1, PID p2, APPID a3, APPEND
                    // "x_y".
                    String[] split = entryName.split("_", 5);
                    CID = split[1];
                    PID = split[2];
                    APPID = split[3];
                    // Without a fifth part, APPEND keeps whatever value it already had (null on
                    // first run).
                    if (split.length == 5) {
                        APPEND = split[4];
                    }
                    break Loop;

                }
            }

        } catch (IOException e) {
        }
        // Reached when no zip entry matched or reading the archive failed.
        if (TextUtils.isEmpty(CID)) {
            try {
                ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);

                if (applicationInfo.metaData != null) {
                    // String.valueOf turns a missing key into the text "null", which is not empty,
                    // so the UNDEFINE step below does not replace it.
                    CID = String.valueOf(applicationInfo.metaData.get("CID"));
                    PID = String.valueOf(applicationInfo.metaData.get("PID"));
                    APPID = String.valueOf(applicationInfo.metaData.get("APPID"));
                    APPEND = String.valueOf(applicationInfo.metaData.get("APPEND"));
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        // Still empty when metaData was null or the package lookup failed.
        if (TextUtils.isEmpty(CID)) {

            APPEND = "UNDEFINE";
            APPID = "UNDEFINE";
            PID = "UNDEFINE";
            CID = "UNDEFINE";
        }

    }
}
