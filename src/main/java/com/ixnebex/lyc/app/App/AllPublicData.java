/*
 * Holds app-wide static state: server endpoints wrapped by ServerUrl.of, the update channel, and
 * mutable fields that screens use to hand IDs, counts and flags to one another. It also holds
 * tables of setting keys and error-log category names. Every field is a plain static that other
 * classes read and write directly.
 */
package com.ixnebex.lyc.app.App;

import com.ixnebex.jufeng.base.data.ServerUrl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AllPublicData {
    public static final String xs_id = "";

    public static String RequestSecretUrl = ServerUrl.of("https://api.gamebox.example/appclient/entrance.php");// 密匙广播接口
    /**
     * Base address of the version check in UpAppData, which appends the sign, host, key and
     * channel query parameters.
     */
    public static String RequestUrl = ServerUrl.of("https://api.gamebox.example/appclient/app_getinfo.php");// 正式接口
    public static String RequestHeadURL = ServerUrl.of("http://uc.gamebox.example/avatar.php");// 头像接口
    public static String RequestUrl_H5 = ServerUrl.of("http://api.gamebox.example/appclient/app_getinfo_h5.php");// H5接口
    public static String RequestUrl_DT = ServerUrl.of("http://dtapi.gamebox.example/index.php");// 正式接口
    public static String RequestUrl_TOKEN = ServerUrl.of("https://sdk.gamebox.example/checktoken.php?u=");//TOKEN接口
    public static String StartImgPath = "";//启动图保存路径

    /**
     * Unlike the endpoints above, this address is not passed through ServerUrl.of, so it is used
     * exactly as written.
     */
    public static String StartImgURL = "https://www.gamebox.example/sy/appclient/img/start.png?key=123";
    public static String ServerAddress = "api.gamebox.example";
    public static String ServerID = "q5wan";

    /**
     * 主要配置文件服务器地址
     */
    public static String HtmlAppclient = ServerUrl.of("https://www.gamebox.example/sy/appclient/");

    /**
     * H5缓存服务器地址
     */
    public static String HtmlServer = HtmlAppclient + "gamebox_h5/";

    /**
     * 配置文件获取地址
     */
    public static String HttpAssets = HtmlAppclient + "filelistapi.php?key=123&cid=gamebox_h5";


    /**
     * Appinfo compares by AppName only, so contains and remove on this list match entries by that
     * name alone.
     */
    public static List<Appinfo> appinfo = new ArrayList<>();//所有APP信息


    public static boolean UpDatas = false;//数据是否更新（APP信息）
    public static boolean UpNetworkDatas = false;//更新数据(网络接口)
    public static String ImgServer = ServerUrl.of("http://img.gamebox.example/");//图片服务器公用
    public static List<String> picturespath = new ArrayList<>();//相册图片路径

    public static final String OSS_FEED_BACK_PATH = "yxwg/attachment/images/app/2017/03/21";//意见反馈上传图片路径
    public static final String OSS_USERDYN_PATH = "userdyn/gamebox";
    /**
     * Stays null until assigned, unlike the list fields, which start empty.
     */
    public static String[] picturesend;//发送的图片路径

    public static String UserDyImg = "";//动态图片用
    public static String UserDycontent = "";//动态发送内容
    public static String gameType = "";//终端类型
    public static String game_GameHost = "";//游戏下载传值
    public static String Fans = "";//粉丝数量
    public static String Follow = "";//关注数量

    public static String news_NewId = "";//资讯ID传值用
    public static String videoID = "";//视频传值用
    public static Map<String, String> videoMap = new HashMap<String, String>();//视频播放记忆用
    public static String source = "";//记录大富翁来源游戏名称
    public static String activityID = "";//活动的ID传值用


    public static String Game_NewsId = "";//新闻ID传值用
    public static String Game_ClassId = "";//游戏ID传值用
    public static String Game_Classname = "";//游戏名称传值用


    public static String dynamic_Id = "";//圈子的帖子ID传用
    public static String dynamic_Type = "";//圈子的帖子类型传值用
    public static String dynamic_Topic = "";//圈子的话题ID传值用
    public static String ThisPhone = "";//绑定手机值传用
    public static String mes_id = "";//消息ID传值用
    public static String gift_id = "";//游戏礼包ID用

    /**
     * These flags are strings that start as "0", so readers compare text rather than booleans.
     */
    public static String prev_TF = "0"; //监听活动页面跳转情况
    public static String set_TF = "0"; //监听设置页面跳转情况
    public static String game_TF = "0"; //监听游戏页面跳转情况
    public static String game_gift_TF = "0"; //监听游戏页面跳转情况

    public static String rootpath = "";//根目录
    public static String tempcat = ".assets/";//临时文件夹
    public static String temppath = "";//临时文件夹路径
    public static String mDeviceID = "";//设备信息
    public static boolean haspush = false;//是否打开推送
    public static int UserId = 0;//用户ID

    public static String BoxName = "wqwyx";//绿色安全BoxName
    /**
     * Sent as the channel parameter of the update request that UpAppData builds.
     */
    public static String Channel = "gamebox_gamebox";

    public static int CPUsum = 2;//CPU核心数
    public static Long Uptime = 1619171027L;//包生成时间
    public static boolean HtmlUp = false;//是否更新远程包
    public static int Now_run = 0;//当前在主页上还是主活动页面上
    public static String ActionLogs = "Start:";

    /**
     * 设置数据设置
     * 0:通知栏信息
     * 1:默认下载目录
     * 2:是否仅Wifi下载 3:自动安装
     * 4:是否仅WiFi上传 5:开服开测
     * 6:个人化推送信息 7:系统推送
     * 8:位置信息 9:签到信息
     */
    public static String[] appsetting = {"taskbar_inform", "down_path", "only_wifi_down", "auto_install", "only_wifi_up", "up_game_inform", "private_inform", "system_inform", "location", "sign_warn"};

    /**
     * 错误日志信息导出设置
     * 0:数据库
     * 1:文件下载
     * 2:文件相关
     * 3:窗口管理
     * 4:网络操作
     * 5:主要程序
     * 6:主活动下标卡页面
     * 7:网页菜单
     * 8:第三方事件
     * 9:用户
     */
    public static String[] ErrorLog = {"DataBase", "FileDown", "Files", "Floats", "Http", "Main", "Viewpager", "WebMenu", "Push", "User"};

    /**
     * 任务ID
     */
    public static String task_id = "";

    public static long Data_Save_Interval = 0;//数据保存时间间隔
    /**
     * Eight empty strings, so any index from 0 to 7 can be read before anything is stored.
     */
    public static String[] searchData = {"", "", "", "", "", "", "", ""};


    public static String[] CheckGamePackage = {".wq", ".jufeng", ".q5w"};
    /**
     * Starts as true, so code reads the network as available until something sets it false.
     */
    public static boolean IsNetWork = true;//是否有网络
    /**
     * 2097152 bytes is 2 × 1024 × 1024, the 2 MB limit named in the comment.
     */
    public static long UP_BITMAP_SIZE = 2097152;//图片上传文件大小  2M

    public static String VideoId = "";//视频ID用于判断唯一性
}
