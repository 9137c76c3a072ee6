/*
 * Reads the version name of an APK file that need not be installed. initialization builds an
 * instance whose constructor asks PackageManager to parse the archive once, and getVersionName
 * reads the stored result.
 */
package com.ixnebex.lyc.app.tools;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * 获取apk包的版本信息；
 */
public class AppUtils {

    private PackageManager manager;
    private PackageInfo archiveInfo;

    private
    String mPath;

    /**
     * 构造函数；
     *
     * @param context 上下文
     * @param path    apk文件路径。
     */
    private AppUtils(Context context, String path) {
        mPath = path;
        //构造一个PackageManager 对象
        manager = context.getPackageManager();
        //获取一个PackageInfo 对象
        archiveInfo = manager.getPackageArchiveInfo(mPath,
                PackageManager.GET_ACTIVITIES);
    }


    /**
     * 获取versionName;
     *
     * @return versionName.
     */
    public String getVersionName() {
        // archiveInfo is null when the file at mPath could not be parsed as a package, and an
        // empty string is returned in that case.
        return (archiveInfo == null) ? "" : archiveInfo.versionName;
    }

    /**
     * AppUtils的初始化工作；
     *
     * @param context context
     * @param path    path
     */
    public static AppUtils initialization(Context context, String path) {
        try {
            return new AppUtils(context, path);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A null return means construction threw, so callers must check for it.
        return null;
    }
}
