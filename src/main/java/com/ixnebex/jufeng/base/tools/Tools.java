/*
 * Device helpers for the Wi-Fi MAC address, a UUID derived from ANDROID_ID, and system properties
 * read by reflection.
 */
package com.ixnebex.jufeng.base.tools;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;

import java.lang.reflect.Method;
import java.util.UUID;

public class Tools {

    public static String getMac(Context context) {
        try {
            WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wifi.getConnectionInfo();
            return info.getMacAddress();
        } catch (Exception e) {
            // Any failure, such as a missing Wi-Fi service, yields an empty string.
            return "";
        }
    }

    /**
     * 设备标识: 由 ANDROID_ID 生成
     */
    public static String uuid(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // The name-based UUID is always the same for the same id. A null ANDROID_ID becomes the
        // text "null" and still gives a UUID.
        return UUID.nameUUIDFromBytes(String.valueOf(id).getBytes()).toString();
    }

    /**
     * 系统属性 (android.os.SystemProperties)
     */
    public static String getProperty(String key, String def) {
        try {
            // SystemProperties is not public API, so it is reached by reflection, and any failure
            // returns def.
            Class<?> clazz = Class.forName("android.os.SystemProperties");
            Method get = clazz.getMethod("get", String.class, String.class);
            return (String) get.invoke(null, key, def);
        } catch (Exception e) {
            return def;
        }
    }
}
