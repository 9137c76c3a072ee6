/*
 * Holds process-wide static strings for the server endpoints, the app build, the device and the
 * network, shared by every caller without synchronization. Endpoint and interval defaults are
 * fixed when the class loads. setVar fills the device-dependent fields from a Context, and until
 * it runs those fields stay empty strings. JufengApi.getBase reads every field into the config
 * object of each request, so a value changed here shows up in the next request built.
 */
package com.ixnebex.jufeng.api;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.telephony.TelephonyManager;

import com.google.common.hash.HashCode;
import com.google.common.hash.Hashing;
import com.ixnebex.jufeng.base.data.AppSetting;
import com.ixnebex.jufeng.base.data.ServerUrl;
import com.ixnebex.jufeng.base.tools.NetWorkType;
import com.ixnebex.jufeng.base.tools.Tools;

import java.io.ByteArrayOutputStream;

public class ApiConfig {
    /**
     * 当前网络状态
     */
    public static String net_type="";
    /**
     * Mac地址
     */
    public static String mac="";
    /**
     * 水晶现在所有版本号
     */
    public static String version="1.3.2";
    /**
     * 在线升级URL
     */
    public static String update_url=ServerUrl.of("http://sdk.example/last.php");
    /**
     * 在线状态判断
     */
    public static String check_url=ServerUrl.of("http://sdk.example/version.php");
    /**
     * api地址
     */
    public static String api_url=ServerUrl.of("http://sdk.example/api.php");
    /**
     * api请求间隔
     */
    public static String time="3600000"; //一个小时
    /**
     * 在线更新文件位置
     */
    public static String update_file="/data/user/0/com.net1798.q5w.game.app/files/last.zip";
    /**
     * These two paths are relative, with no leading slash; in the shown code only
     * JufengApi.getBase reads them, and it sends them as plain strings.
     */
    public static String config_file="data/www/config";
    public static String filter_file="data/filter";
    public static String filter_clear="none";
    /**
     * 轮询api间隔
     */
    public static String loop_time="10000";
    /**
     * 签名
     */
    public static String secrect="";

    /**
     * Empty except during api_home_callback in ApiRouter, which sets it, builds one request and
     * resets it to an empty string, so only that request carries a home address.
     */
    public static String home_url="";

    public static String air_push_time="3600";//航海日志列表显示间隔

    public static String air_push_url=ServerUrl.of("http://sdk.example/push.php");

    public static void setHome_url(String home_url) {
        ApiConfig.home_url = home_url;
    }

    /**
     * 包名
     */
    public static String packagename="";
    /**
     * app版本信息
     */
    public static String app_ver="";
    /**
     * sim卡信息
     */
    public static String simSerialNumber="";
    public static String simOperator="";
    public static String simIso="";
    public static String simSubscriberId="";
    /**
     * 手机号码
     */
    public static String phone="";
    public static String phone_ver="";
    /**
     * uuid
     */
    public static String uuid="";

    /**
     * app_id
     */
    public static String app_id="";


    /**
     * 推广id
     */
    public static String cid="";

    /**
     * 平台参数
     */
    public static String pid="";


    /**
     * 渠道参数
     */
    public static String channel="";

    /**
     * 是否打开航海日志功能0关闭, 1打开
     */
    public static String airpush_enable="1";

    /**
     * ApiRouter.instance calls this with the Application. The secret is the MD5 of the app's
     * signing certificates. The SIM fields are read only when READ_PHONE_STATE is granted. app_ver
     * comes from the same PackageInfo used for the signatures.
     */
    public static void setVar(Context context){
        net_type=NetWorkType.getNetworkStateString(context);
        mac= Tools.getMac(context);
        packagename=context.getPackageName();
        PackageInfo info = null;
        try {
            info = context.getPackageManager().getPackageInfo(packagename, PackageManager.GET_SIGNATURES);
            Signature[] signatures = info.signatures;
            // All certificates are appended in array order into one buffer, so several signatures
            // yield a single hash that depends on their order.
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            for (Signature signature : signatures) {
                byte[] data = signature.toByteArray();
                stream.write(data, 0, data.length);
            }
            // Guava's HashCode.toString gives lowercase hex, 32 characters for MD5.
            HashCode hashCode = Hashing.md5().hashBytes(stream.toByteArray());
            secrect=hashCode.toString();
        } catch (PackageManager.NameNotFoundException e) { secrect=""; }
        // Any exception from the telephony calls is printed and swallowed, so the SIM fields keep
        // whatever values they held before.
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE)== PackageManager.PERMISSION_GRANTED) {
                // Below API level 26 this block is skipped, and the four SIM fields keep their
                // earlier values.
                if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.O) {
                    simSerialNumber = tm.getSimSerialNumber();
                    simOperator = tm.getSimOperator();
                    simIso = tm.getSimCountryIso();
                    simSubscriberId = tm.getSubscriberId();
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        // Joins model, API level string and release with underscores; for example, model Pixel,
        // SDK 28 and release 9 give Pixel_28_9.
        phone_ver=Build.MODEL+"_"+Build.VERSION.SDK+"_"+Build.VERSION.RELEASE;
        uuid=Tools.uuid(context);
        cid= AppSetting.CID;
        pid=AppSetting.PID;
        app_id=AppSetting.APPID;
        // info is null only when getPackageInfo threw, and then app_ver becomes an empty string.
        app_ver=info!=null?info.versionName:"";
    }

}
