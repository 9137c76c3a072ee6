/*
 * Plain record for one app's name, package, icon, version, download address and update state;
 * AppName alone decides its identity.
 */
package com.ixnebex.lyc.app.App;

import android.graphics.drawable.Drawable;

/**
 * 获取到APP信息
 */

public class Appinfo {
    /**
     * Assigns again the same defaults that the field initialisers already set.
     */
    public Appinfo(){
        AppName = "";           //APP包名
        PackName = "";      //游戏包名
        Appicon = null;     //图标图片
        VersionName = "";   //版本名称
        host = "";          //游戏下载地址
        UpApp = false;      //是否可以更新
        CheckTime = 0;      //检查更新的时间戳
    }

    public String AppName = "";        //APP包名
    public String PackName = "";      //游戏包名
    public Drawable Appicon = null;       //图标图片
    public String VersionName = "";   //版本名称
    public String host = "";          //游戏下载地址
    public boolean UpApp = false;      //是否可以更新
    public long CheckTime = 0;       //检查更新的时间戳

    @Override
    public boolean equals(Object o) {
        if (this==o)
        {
            return true;
        }
        if (o==null||getClass() != o.getClass())
        {
            return false;
        }
        Appinfo appinfo= (Appinfo) o;
        // Only AppName is compared, so two entries with the same name are equal even when their
        // versions or icons differ. hashCode uses the same field, so hash-based collections stay
        // consistent with this.
        return AppName.equals(appinfo.AppName);
    }


    @Override
    public int hashCode() {
        return AppName.hashCode();
    }
}
