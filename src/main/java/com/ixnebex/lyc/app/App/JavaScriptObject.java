/*
 * Bridge object exposed to WebView pages. Each @JavascriptInterface method does one of these: a
 * blocking server call through the RouterList HTTP callbacks, reading or clearing the login values
 * held in Router's local strings, storing page values in AllPublicData statics, starting screens,
 * or reading and writing chat rows in a lazily opened DbHelper. POST requests go through post(),
 * which turns a null answer into "". Screen starts go through start(), which uses the foreground
 * activity from ActivityTask and falls back to a new task on the application context. CloseJS
 * releases the keyboard-height listener and the database.
 */
package com.ixnebex.lyc.app.App;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.ixnebex.jufeng.base.BaseApplication;
import com.ixnebex.jufeng.base.data.UserInfor;
import com.ixnebex.jufeng.routing.ActivityTask;
import com.ixnebex.jufeng.routing.Router;
import com.ixnebex.jufeng.routing.RouterBean;
import com.ixnebex.jufeng.routing.RouterList;
import com.ixnebex.lyc.app.tools.DbHelper;
import com.ixnebex.lyc.app.main.MyWebView;
import com.ixnebex.lyc.app.tools.FileModify;
import com.ixnebex.lyc.app.uploadtooss.UpLoadHead;
import com.ixnebex.lyc.jufeng.game.activity.GameDetailsActivity;
import com.ixnebex.lyc.jufeng.game.activity.LoginActivity;
import com.ixnebex.lyc.jufeng.game.activity.MainViewAvtivity;
import com.ixnebex.lyc.jufeng.game.activity.transactionUser.Dialog.DialogCallBack;
import com.ixnebex.lyc.jufeng.game.activity.transactionUser.Dialog.PayFingerprintDialog;
import com.ixnebex.lyc.jufeng.game.activity.transactionUser.Dialog.PayPasswordDialog;
import com.ixnebex.lyc.jufeng.game.activity.transactionUser.TraderUserInfo;
import com.ixnebex.lyc.jufeng.game.data.UserInfo;
import com.ixnebex.lyc.jufeng.game.manager.Run;
import com.ixnebex.lyc.jufeng.game.manager.ThreadManager;
import com.ixnebex.lyc.jufeng.game.utils.AESUtils;
import com.ixnebex.lyc.jufeng.game.utils.HeightProvider;
import com.ixnebex.lyc.jufeng.game.utils.Log;
import com.ixnebex.lyc.jufeng.game.utils.Utils;
import com.net1798.sdk.user.SdkUser;
import com.net1798.sdk.user.UserConfig;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * 应用与网页共用的桥 (网页里叫 "Androids"): 服务器请求, 登录状态, 给网页的传值, 打开各个页面, 本地聊天记录.
 * 网络请求都是阻塞的, 在工作线程里调用.
 * <p>
 * 加密接口 encryptionPost: POST 到 RequestSecretUrl?c=控制器&a=方法, 表单字段 data = AESUtils.encrypt(参数
 * + &userid=&mystr=&token= [+ &trader_token= 交易帐号的 token, 控制器以 Trader 开头时]); 应答是
 * AESUtils.encrypt 过的 JSON {code, data, msg}, 这里解密后返回 (失败为 "").
 */
public class JavaScriptObject {
    private static final String TAG = "JavaScriptObject";
    /**
     * Static, so it is shared by every bridge instance. The first non-empty recommendation answer
     * is kept for the life of the process, and an empty answer is fetched again on the next call.
     */
    private static String gameRecom = "";

    /**
     * Not final, because CloseJS swaps it to the application context for "NO" bridges.
     */
    private Context mContext;
    /** "NO": 网页各自的桥, CloseJS 时放开页面 */
    private final String type;
    /**
     * Created by db() on first use and closed by CloseJS; both hold this object's lock.
     */
    private DbHelper db;
    /**
     * Set by StartHeightProvider and cleared by StopHeightProvider.
     */
    private HeightProvider heightProvider;

    public JavaScriptObject(Context context) {
        // An empty type means CloseJS keeps mContext as given.
        this(context, "");
    }

    public JavaScriptObject(Context context, String type) {
        this.mContext = context;
        this.type = type;
        // 解压后的网页在 外部存储/5qwan/.assets/ (rootpath + tempcat, InitAppActivity 解压到那里), 启动图在 外部存储/5qwan/image/
        AllPublicData.rootpath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/5qwan/";
        AllPublicData.StartImgPath = AllPublicData.rootpath + "image/";
    }

    // ---------------------------------------------------------------- 请求

    /**
     * 加密接口 (见类注释), 返回解密后的 JSON
     */
    @JavascriptInterface
    public String encryptionPost(String controller, String action, String params) {
        // For params "p=1", the body is "p=1&userid=U&mystr=M&token=T", with missing values sent
        // empty.
        String body = params + "&userid=" + local("user_userid") + "&mystr=" + local("mystr") + "&token=" + local("user_token");
        // The prefix match is case-sensitive, so "trader" does not count.
        boolean trader = controller.startsWith("Trader");
        if (trader) {
            // The stored trader token is kept encrypted. It is decrypted here, then encrypted
            // again as part of the whole body.
            body += "&trader_token=" + AESUtils.decrypt(local("transactionUser"));
        }
        // Controller and action are URL-encoded into the query, and the encrypted body is
        // URL-encoded as the data form value.
        String answer = AESUtils.decrypt(post(AllPublicData.RequestSecretUrl + "?c=" + encode(controller) + "&a=" + encode(action),
                "data=" + encode(AESUtils.encrypt(body))));
        if (trader) {
            // 交易帐号登录的应答带 token: 记下, 之后的 Trader 请求都带上
            try {
                // optString gives "" when there is no token, so only a non-empty token replaces
                // the stored one, which is saved encrypted.
                String token = new JSONObject(answer).optString("token");
                if (!TextUtils.isEmpty(token)) {
                    Router.getRouter().setLocalString("transactionUser", AESUtils.encrypt(token));
                }
            } catch (JSONException e) {
                // A non-JSON answer, including "" after a failed request, is only logged and is
                // still returned.
                Log.i(TAG, "encryptionPost " + controller + "/" + action + ": " + answer);
            }
        }
        return answer;
    }

    /**
     * 带当前用户 (userid, mystr) 的 POST; url 为空时用 RequestUrl
     */
    @JavascriptInterface
    public String PostDataSafety(String url, String params) {
        // The url is passed through unchanged, so an empty url still falls back to RequestUrl
        // inside PostData.
        return PostData(url, params + "&userid=" + local("user_userid") + "&mystr=" + local("mystr"));
    }

    @JavascriptInterface
    public String PostData(String url, String params) {
        // For params "sign=X", the body becomes "sign=X&key=123&channel=" followed by the current
        // channel.
        return post(TextUtils.isEmpty(url) ? AllPublicData.RequestUrl : url, params + "&key=123&channel=" + AllPublicData.Channel);
    }

    /**
     * 动态 (评论, 举报) 接口: POST 到 RequestUrl_DT?a=action, 应答 {errno, data, message}
     */
    @JavascriptInterface
    public String DT_Post(String action, String params) {
        // Adds userid, mystr and token, but neither key nor channel.
        return post(AllPublicData.RequestUrl_DT + "?a=" + encode(action),
                params + "&userid=" + local("user_userid") + "&mystr=" + local("mystr") + "&token=" + local("user_token"));
    }

    /**
     * 带当前用户的 GET RequestUrl?params
     */
    @JavascriptInterface
    public String GetHttpData(String params) {
        // Uses the GET callback rather than post(), so it adds key but not channel, and maps a
        // null answer to "" itself.
        String answer = RouterList.get().value(RouterBean.DATA_HTTP_GET_CALLBACK).callBack(String.class,
                AllPublicData.RequestUrl + "?" + params + "&userid=" + local("user_userid") + "&mystr=" + local("mystr") + "&key=123");
        return answer == null ? "" : answer;
    }

    @JavascriptInterface
    public String GetUserInfo() {
        // Without a stored login, it returns "" and sends no request.
        if (TextUtils.isEmpty(local("user_userid")) || TextUtils.isEmpty(local("mystr"))) {
            return "";
        }
        return PostDataSafety(AllPublicData.RequestUrl, "sign=GetUserInfo");
    }

    @JavascriptInterface
    public String GetUserInfotwo() {
        return GetUserInfo();
    }

    /**
     * "问题1:::问题2:::手机:::未绑定项", 未绑定项按位: 1 手机, 2 密保, 4 邮箱
     */
    @JavascriptInterface
    public String getQuestion2(String account) {
        // An account with question1 set but no phone and no email gives unbound 1|4 = 5, so the
        // text is "q1:::q2::::::5".
        JSONObject data = accountData(account);
        if (data == null) {
            // A failed lookup gives four empty fields with unbound 0.
            return ":::::::::0";
        }
        String telnum = data.optString("telnum");
        int unbound = (TextUtils.isEmpty(telnum) ? 1 : 0) | (TextUtils.isEmpty(data.optString("question1")) ? 2 : 0)
                | (TextUtils.isEmpty(data.optString("email")) ? 4 : 0);
        return data.optString("question1") + ":::" + data.optString("question2") + ":::" + telnum + ":::" + unbound;
    }

    /**
     * 当前帐号的密保, 实名, 手机, 邮箱放进 BaseApplication
     */
    @JavascriptInterface
    public void getquestionData() {
        UserInfo user = MainViewAvtivity.mUserInfo;
        // Falls back to the SDK's stored user name when there is no main user, or when its account
        // is empty.
        JSONObject data = accountData(user == null || TextUtils.isEmpty(user.getAccount()) ? new UserConfig(appContext()).getUser().name : user.getAccount());
        // On a failed lookup, the BaseApplication fields keep their old values.
        if (data != null) {
            BaseApplication.setQuestion(data.optString("question1"));
            BaseApplication.setQuestion2(data.optString("question2"));
            BaseApplication.setRealname(data.optString("realname"));
            BaseApplication.setIdcard(data.optString("idcard"));
            BaseApplication.setTelnum(data.optString("telnum"));
            BaseApplication.setEmail(data.optString("email"));
            BaseApplication.setAccount(data.optString("account"));
        }
    }

    private JSONObject accountData(String account) {
        try {
            JSONObject json = new JSONObject(encryptionPost("User", "getUserInfo", "account=" + account));
            // Success here is code 0, unlike the code 1 that H5GameBean checks. A missing code
            // reads as -1 and gives null.
            if (json.optInt("code", -1) != 0) {
                return null;
            }
            Object data = json.get("data");
            // data may arrive as an object or as a string holding JSON. A string that is not JSON
            // throws and gives null.
            return data instanceof JSONObject ? (JSONObject) data : new JSONObject(String.valueOf(data));
        } catch (JSONException e) {
            return null;
        }
    }

    @JavascriptInterface
    public String SetUserInfoOne(String params) {
        // params is appended directly, so it must start with "&", for example "&nick=x".
        return PostDataSafety(AllPublicData.RequestUrl, "sign=SetUserInfo" + params);
    }

    /**
     * 推荐游戏; 无参数时取全部类别, 第一次的结果留着给网页
     */
    @JavascriptInterface
    public String GetGameRecom() {
        // Only the first call that gets a non-empty answer is stored; later calls return it
        // without a request.
        if (TextUtils.isEmpty(gameRecom)) {
            gameRecom = GetGameRecom("", "");
        }
        return gameRecom;
    }

    @JavascriptInterface
    public String GetGameRecom(String gameClass, String count) {
        // Empty arguments are sent as empty values, for example "gameclass=&count=".
        return PostData(AllPublicData.RequestUrl, "sign=GetGameRecom&gameclass=" + gameClass + "&count=" + count);
    }

    @JavascriptInterface
    public String GetMyRankData(String userid) {
        return PostDataSafety(AllPublicData.RequestUrl, "sign=GetMyRankData&uid=" + userid);
    }

    @JavascriptInterface
    public String GetUserMessage(int page) {
        return PostDataSafety(AllPublicData.RequestUrl, "sign=GetUserMessage&page=" + page);
    }

    // ---------------------------------------------------------------- 登录状态

    /**
     * "1" 已登录, "0" 未登录
     */
    @JavascriptInterface
    public String IsLogin() {
        UserInfo user = MainViewAvtivity.mUserInfo;
        // All three must hold: a main user exists, it is not empty, and a mystr is stored.
        return user != null && !user.isEmpty() && !TextUtils.isEmpty(local("mystr")) ? "1" : "0";
    }

    /**
     * 网页用的登录状态 {login, userid, nick, haedIcon, token}
     */
    @JavascriptInterface
    public String LoginState() {
        UserInfo user = MainViewAvtivity.mUserInfo;
        JSONObject json = new JSONObject();
        try {
            json.put("login", IsLogin());
            json.put("userid", user == null ? "" : user.getUserid());
            json.put("nick", user == null ? "" : user.getNick());
            json.put("haedIcon", user == null ? "" : user.getHaedIcon());
            // The token comes from the local store, "" when missing, even when the user is logged
            // out.
            json.put("token", local("user_token"));
        } catch (JSONException e) {
            Log.e(TAG, "", e);
        }
        return json.toString();
    }

    /**
     * LoginState, 可以放进单引号的 JS 字符串 (javascript:window.isay.api.loginState(eval('('+'..'+')')))
     */
    @JavascriptInterface
    public String LoginStateC() {
        // Backslashes are escaped first, so the backslashes added for quotes are not doubled; a'b
        // becomes a\'b.
        return LoginState().replace("\\", "\\\\").replace("'", "\\'");
    }

    /**
     * 清掉本地的登录信息和当前用户, 再通知 "Logout"
     */
    @JavascriptInterface
    public void Logout() {
        // Clears the four stored login keys before resetting the SDK user.
        Router.getRouter().setLocalString("mystr", "");
        Router.getRouter().setLocalString("user_token", "");
        Router.getRouter().setLocalString("user_userid", "");
        Router.getRouter().setLocalString("ltoken", "");
        UserConfig config = new UserConfig(appContext());
        SdkUser user = config.getUser();
        // The SDK user is reset and saved back, so it no longer counts as logged in.
        user._id = 0;
        user.name = "";
        user.isLogin = false;
        config.putUser(user);
        // Both statics now point at the same fresh empty user.
        MainViewAvtivity.mUserInfo = new UserInfo();
        UserInfor.userInfor = MainViewAvtivity.mUserInfo;
        AllPublicData.UserId = 0;
        // Broadcast with cmd Logout and empty data.
        SendMessage("", "Logout");
    }

    /**
     * 登录后记下当前用户的 id
     */
    @JavascriptInterface
    public void MyDiID() {
        try {
            // An empty or non-numeric stored userid gives 0.
            AllPublicData.UserId = Integer.parseInt(local("user_userid"));
        } catch (NumberFormatException e) {
            AllPublicData.UserId = 0;
        }
    }

    /**
     * 把登录状态推给打开着的网页
     */
    @JavascriptInterface
    public void UpWeb() {
        // The JavaScript call travels as broadcast data under cmd UpJs, for receivers to run in
        // their pages.
        SendMessage("javascript:window.isay.api.loginState(eval('('+'" + LoginStateC() + "'+')'))", "UpJs");
    }

    /**
     * 广播 app.funcation.action (cmd, data): 主页的 addBC 和各网页收
     */
    @JavascriptInterface
    public void SendMessage(String data, String cmd) {
        Intent intent = new Intent("app.funcation.action");
        // setPackage limits delivery to receivers in this app.
        intent.setPackage(appContext().getPackageName());
        intent.putExtra("cmd", cmd);
        intent.putExtra("data", data);
        appContext().sendBroadcast(intent);
    }

    /**
     * delay 毫秒后发
     */
    @JavascriptInterface
    public void SendMessage(String data, String cmd, int delay) {
        // Posts to the main looper; a delay of 0 still runs later, not inline.
        new Handler(Looper.getMainLooper()).postDelayed(() -> SendMessage(data, cmd), delay);
    }

    @JavascriptInterface
    public void matchSuccess(String userId, String nick, String isFriend) {
        Intent intent = new Intent("matchSuccess");
        intent.setPackage(appContext().getPackageName());
        // Receivers read the user id from the "url" extra.
        intent.putExtra("url", userId);
        intent.putExtra("nick", nick);
        intent.putExtra("isfriend", isFriend);
        appContext().sendBroadcast(intent);
    }

    @JavascriptInterface
    public void refreshBalance() {
        appContext().sendBroadcast(new Intent("Personage_refresh_balance").setPackage(appContext().getPackageName()));
    }

    // ---------------------------------------------------------------- 给网页的传值

    @JavascriptInterface
    public void SetNewsId(String id) {
        AllPublicData.news_NewId = id;
    }

    /**
     * 资讯的来源类别, 也是资讯页 (MyWebView 的 news 方式) 的标题
     */
    @JavascriptInterface
    public void SetVar(String var) {
        AllPublicData.Game_Classname = var;
    }

    @JavascriptInterface
    public void SetSource(String source) {
        AllPublicData.source = source;
    }

    @JavascriptInterface
    public void SetActivityId(String id) {
        AllPublicData.activityID = id;
    }

    @JavascriptInterface
    public void SetVideoID(String id) {
        AllPublicData.videoID = id;
    }

    @JavascriptInterface
    public void SetDynId(String id) {
        AllPublicData.dynamic_Id = id;
    }

    @JavascriptInterface
    public void SetGameNewsID(String id) {
        AllPublicData.Game_NewsId = id;
    }

    /**
     * 视频页改过的点赞/评论数, 回到视频列表时更新: "is_praise.praise_id.praise_count.comment_count.broadcast_count"
     */
    @JavascriptInterface
    public void SetVideoVar(String id, String isPraise, String praiseCount, String praiseId, String commentCount, String broadcastCount) {
        AllPublicData.videoMap.put(id, isPraise + "." + praiseId + "." + praiseCount + "." + commentCount + "." + broadcastCount);
    }

    // ---------------------------------------------------------------- 打开页面

    /**
     * 网页页面 (本地网页名或网址), mode 见 MyWebView 的 Mod
     */
    @JavascriptInterface
    public void OpenUrl(String page, String mode) {
        // The page name and mode travel as the MyUrl and Mod extras.
        Intent intent = new Intent(appContext(), MyWebView.class);
        intent.putExtra("MyUrl", page);
        intent.putExtra("Mod", mode);
        start(intent);
    }

    @JavascriptInterface
    public void OpenConUrl(String url, String mode) {
        OpenUrl(url, mode);
    }

    /**
     * 对战里别人的主页 (好友聊天页)
     */
    @JavascriptInterface
    public void openOtherPersonal(String userId, String isFriend) {
        // Always opens in mode "1", passing the friend flag as maskif.
        OpenUrl("confrontation/chatfriends.html?friendid=" + userId + "&maskif=" + isFriend, "1");
    }

    @JavascriptInterface
    public void StartLoginActivity() {
        start(new Intent(appContext(), LoginActivity.class));
    }

    /**
     * 需要登录的提示框: 确定去登录
     */
    @JavascriptInterface
    public void MyLoginAlert(String title, String msg) {
        // JavascriptInterface calls arrive off the main thread, so the dialog is built on the main
        // looper.
        main(() -> {
            Activity activity = activity();
            // Skips the dialog when there is no live foreground activity.
            if (activity == null || activity.isFinishing()) {
                return;
            }
            new AlertDialog.Builder(activity)
                    .setTitle(title)
                    .setMessage(msg)
                    .setPositiveButton("去登录", (dialog, which) -> StartLoginActivity())
                    .setNegativeButton("取消", null)
                    .show();
        });
    }

    @JavascriptInterface
    public void showToast(String msg) {
        Utils.Toast(msg);
    }

    @JavascriptInterface
    public void OpenGameDrtails(String host) {
        Intent intent = new Intent(appContext(), GameDetailsActivity.class);
        intent.putExtra("host", host);
        start(intent);
    }

    @JavascriptInterface
    public void OpenH5(String host) {
        Router.getRouter().StartH5Game(host);
    }

    @JavascriptInterface
    public void OpenApp(String packageName) {
        // A null launch intent means the package is not installed or has no launcher activity.
        Intent intent = appContext().getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent == null) {
            showToast("游戏未安装");
        } else {
            start(intent);
        }
    }

    /**
     * 安装下载好的游戏: GetDownPath()/host.apk
     */
    @JavascriptInterface
    public void InStallApk(String host) {
        // The file name is the host plus ".apk" inside the download folder.
        File file = new File(GetDownPath(), host + ".apk");
        if (!file.exists()) {
            showToast("安装包不存在");
            return;
        }
        FileModify.InStallApk(appContext(), file.getPath());
    }

    @JavascriptInterface
    public void OpUpLoadHead() {
        start(new Intent(appContext(), UpLoadHead.class));
    }

    @JavascriptInterface
    public void OpenTrntablelottery() {
        // Passes the foreground activity as the first argument of the route.
        RouterList.get().value(RouterBean.TURNTABLE_OPEN).open(activity());
    }

    @JavascriptInterface
    public void GotoQQ(String uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        // A null resolve means no installed app handles this URI.
        if (intent.resolveActivity(appContext().getPackageManager()) == null) {
            showToast("请先安装QQ");
        } else {
            start(intent);
        }
    }

    /**
     * 分享面板 (后三项不用)
     */
    @JavascriptInterface
    public void Share(String title, String summary, String url, String imgurl, String a, String b, String c) {
        // Only the first four arguments reach the router.
        Router.getRouter().Share(title, summary, url, imgurl);
    }

    /**
     * 打开系统的 "使用情况访问权限" 设置 (ObtainAppRunTime 需要)
     */
    @JavascriptInterface
    public void AppRunPower() {
        start(new Intent(android.provider.Settings.ACTION_USAGE_ACCESS_SETTINGS));
    }

    // ---------------------------------------------------------------- 本机游戏和下载

    /**
     * 游戏下载目录
     */
    @JavascriptInterface
    public String GetDownPath() {
        // Rebuilt on each call from the current external storage root.
        return Environment.getExternalStorageDirectory().getPath() + "/gamebox";
    }

    /**
     * 0 未下载, 1 已下载未安装, 2 已安装
     */
    @JavascriptInterface
    public int GetLocaInstallEnd(String packageName) {
        // The installed check comes first, so an installed package whose apk is still on disk
        // reports 2.
        if (installed(packageName)) {
            return 2;
        }
        for (PackageInfo info : downloaded()) {
            if (info.packageName.equals(packageName)) {
                return 1;
            }
        }
        return 0;
    }

    /**
     * "已安装的游戏数#下载好未安装的数"
     */
    @JavascriptInterface
    public String GetLocaUpGameInfo() {
        int waiting = 0;
        for (PackageInfo info : downloaded()) {
            if (!installed(info.packageName)) {
                waiting++;
            }
        }
        // The installed count is the size of AllPublicData.appinfo, not a fresh scan; for example
        // "5#2".
        return AllPublicData.appinfo.size() + "#" + waiting;
    }

    /**
     * 离开下载页: 让主页刷新下载角标
     */
    @JavascriptInterface
    public void UpDownCount() {
        SendMessage("", "UP_DATA");
    }

    private boolean installed(String packageName) {
        try {
            // Flags 0 is enough to test for presence; NameNotFoundException means not installed.
            appContext().getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private List<PackageInfo> downloaded() {
        List<PackageInfo> list = new ArrayList<>();
        // listFiles gives null for a missing or unreadable folder, and that yields an empty list.
        File[] files = new File(GetDownPath()).listFiles((dir, name) -> name.endsWith(".apk"));
        if (files != null) {
            for (File file : files) {
                PackageInfo info = appContext().getPackageManager().getPackageArchiveInfo(file.getPath(), 0);
                // Files the package manager cannot parse are skipped. Each call parses every apk,
                // so the cost grows with the folder.
                if (info != null) {
                    list.add(info);
                }
            }
        }
        return list;
    }

    /**
     * 设置页的各开关
     */
    @JavascriptInterface
    public String GetAppInfo() {
        return FileModify.GetAppInfo(appContext());
    }

    // ---------------------------------------------------------------- 聊天记录 (DbHelper 的 chatData 表)

    @JavascriptInterface
    public void SaveChatDataLoca(String key, String value) {
        // The sign, packname and page columns match the three values GetChatDataLoca queries with.
        ContentValues values = new ContentValues();
        values.put("sign", "chat");
        values.put("packname", key);
        values.put("reqdata", value);
        values.put("page", "0");
        db().insert2(values);
    }

    @JavascriptInterface
    public String GetChatDataLoca(String key) {
        String data = "";
        Cursor cursor = db().queryWhere2(new String[]{"chat", key, "0"});
        // Only the first matching row is read; with no row, the result stays "".
        if (cursor.moveToFirst()) {
            data = cursor.getString(cursor.getColumnIndex("reqdata"));
        }
        // The cursor is closed on both paths.
        cursor.close();
        return data;
    }

    @JavascriptInterface
    public void DeleteChatTable() {
        db().deleteAll2();
    }

    /**
     * 聊天记录占用的大小, 如 "1.2 kB"
     */
    @JavascriptInterface
    public String GetChatSize() {
        return Formatter.formatFileSize(appContext(), db().getTable2Size());
    }

    /**
     * 确认后清空聊天记录, 再广播 ReChatSize
     */
    public void showClearDialog(Activity activity) {
        new AlertDialog.Builder(activity)
                .setMessage("确定清空聊天记录吗?")
                .setPositiveButton("清空", (dialog, which) -> ThreadManager.init().exe(new Run() {
                    @Override
                    public void exe() {
                        DeleteChatTable();
                        // ReChatSize tells listeners in this app to read the size again.
                        appContext().sendBroadcast(new Intent("ReChatSize").setPackage(appContext().getPackageName()));
                    }
                }))
                .setNegativeButton("取消", null)
                .show();
    }

    /**
     * Synchronized on this object, the same lock CloseJS uses, so concurrent calls create one
     * helper and never use one that is being closed.
     */
    private synchronized DbHelper db() {
        if (db == null) {
            db = new DbHelper(appContext(), "request.db", null, 1);
        }
        return db;
    }

    // ---------------------------------------------------------------- 交易帐号

    /**
     * 重新取交易帐号的资料 (阻塞); 取不到时抛出
     */
    public void UpTraderUserInfo() throws Exception {
        if (!TraderUserInfo.loadUserInfo()) {
            throw new Exception("交易帐号信息获取失败");
        }
    }

    /**
     * 指纹支付已为当前用户打开
     */
    @JavascriptInterface
    public boolean isFingerprint() {
        UserInfo user = MainViewAvtivity.mUserInfo;
        // The stored Fingerprint value is the encrypted user id, so fingerprint pay holds only for
        // the user who turned it on.
        return user != null && !user.isEmpty() && user.getUserid().equals(AESUtils.decrypt(local("Fingerprint")));
    }

    /**
     * 支付验证: fingerprint 且已开指纹支付时用指纹框, 否则密码框
     */
    public void openPayDialog(Activity activity, DialogCallBack onSuccess, DialogCallBack onFail, boolean fingerprint) {
        // The fingerprint check runs on the calling thread; the dialog is shown on the main
        // thread.
        boolean useFingerprint = fingerprint && isFingerprint();
        main(() -> {
            if (useFingerprint) {
                new PayFingerprintDialog(activity, true).onSuccess(onSuccess).onFail(onFail).show();
            } else {
                new PayPasswordDialog(activity, false).onSuccess(onSuccess).onFail(onFail).show();
            }
        });
    }

    /**
     * 交易页面打开后重新显示列表
     */
    @JavascriptInterface
    public void ReshowSold() {
        // These three only broadcast a page function call under cmd UpJs.
        SendMessage("javascript:ReshowSold()", "UpJs");
    }

    @JavascriptInterface
    public void ReshowSell() {
        SendMessage("javascript:ReshowSell()", "UpJs");
    }

    @JavascriptInterface
    public void ReshowBug() {
        SendMessage("javascript:ReshowBug()", "UpJs");
    }

    // ---------------------------------------------------------------- 网页窗口

    /**
     * 软键盘弹出时把网页上移键盘的高度
     */
    public void StartHeightProvider(Activity activity, WebView webView) {
        // A keyboard height of 600 px moves the WebView up by setting translationY to -600.
        heightProvider = new HeightProvider(activity).init().setHeightListener(height -> webView.setTranslationY(-height));
    }

    public void StopHeightProvider() {
        // Dismisses only a provider that is showing, but drops the reference either way.
        if (heightProvider != null && heightProvider.isShowing()) {
            heightProvider.dismiss();
        }
        heightProvider = null;
    }

    /**
     * 网页关闭: 收起键盘高度监听, 关数据库; 网页自己的桥 ("NO") 放开页面
     */
    @JavascriptInterface
    public void CloseJS() {
        // Posted to the main thread, because the provider is a UI object.
        main(this::StopHeightProvider);
        // Same lock as db(), so no call can open the database while it is being closed here.
        synchronized (this) {
            if (db != null) {
                db.close();
                db = null;
            }
        }
        if ("NO".equals(type)) {
            // After this, activity() can no longer fall back to the closing page.
            mContext = mContext.getApplicationContext();
        }
    }

    // ---------------------------------------------------------------- 工具

    private Context appContext() {
        // Resolved on every call, so it works both before and after CloseJS swaps mContext.
        return mContext.getApplicationContext();
    }

    private static String local(String key) {
        // Missing keys read as "", so request bodies never contain "null".
        String value = Router.getRouter().getLocalString(key);
        return value == null ? "" : value;
    }

    private static String post(String url, String body) {
        // Blocking; a null answer from the callback becomes "".
        String answer = RouterList.get().value(RouterBean.DATA_HTTP_POST_CALLBACK).callBack(String.class, url, body);
        return answer == null ? "" : answer;
    }

    private static String encode(String text) {
        try {
            // UTF-8 is a standard charset on every Java platform, so the fallback is not expected
            // to run.
            return URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return text;
        }
    }

    private static void main(Runnable runnable) {
        // Posts even when already on the main thread, so the runnable never runs inline.
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    /**
     * 前台的页面; 没有时为 null
     */
    private Activity activity() {
        try {
            // Any exception from ActivityTask falls back to mContext, but only if it is an
            // Activity.
            return ActivityTask.get().getAct();
        } catch (Exception e) {
            return mContext instanceof Activity ? (Activity) mContext : null;
        }
    }

    /**
     * 从前台页面打开, 没有前台页面时以新任务打开
     */
    private void start(Intent intent) {
        Activity activity = activity();
        // A finishing activity is treated as absent.
        if (activity != null && !activity.isFinishing()) {
            activity.startActivity(intent);
        } else {
            // NEW_TASK is required to start an activity from a non-activity context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            appContext().startActivity(intent);
        }
    }
}
