/*
 * Launch screen that chooses between a first-run guide, a resource unpack step and a normal start.
 * On create it sets up SDKs, a notification channel and device data, then reads the stored isFirst
 * flag. When it is set, a four-page ViewPager guide is shown, and its last page reveals a button
 * that leads through a storage-permission request to openZip. Otherwise a stored zip version that
 * differs from the app version also goes to openZipFile, while a match shows a splash and runs
 * initTools then startApp, which replays the remembered login on a background thread before
 * opening MainViewAvtivity. The guide methods share linear, viewpager, views and ponits, so
 * initView must run before initData and initPoint.
 */
package com.ixnebex.lyc.app.main;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.ActionBar;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.chuanglan.shanyan_sdk.OneKeyLoginManager;
import com.chuanglan.shanyan_sdk.listener.InitListener;
import com.ixnebex.jufeng.routing.Router;
import com.ixnebex.jufeng.routing.RouterList;
import com.ixnebex.lyc.app.App.AllPublicData;
import com.ixnebex.lyc.app.App.JavaScriptObject;
import com.ixnebex.lyc.app.App.MyAppcation;
import com.ixnebex.lyc.app.tools.FileModify;
import com.ixnebex.lyc.app.tools.cache.CacheBytes;
import com.ixnebex.lyc.app.viewpager.animation.DepthPageTransformer;
import com.ixnebex.lyc.app.viewpager.animation.ViewPagerAdapter;
import com.ixnebex.lyc.app.viewpager.animation.ViewPagerSpeed;
import com.ixnebex.lyc.jufeng.game.R;
import com.ixnebex.lyc.jufeng.game.activity.MainViewAvtivity;
import com.ixnebex.lyc.jufeng.game.activity.transactionUser.TraderUserInfo;
import com.ixnebex.lyc.jufeng.game.data.UserInfo;
import com.ixnebex.lyc.jufeng.game.http.Vhttp;
import com.ixnebex.lyc.jufeng.game.manager.Run;
import com.ixnebex.lyc.jufeng.game.manager.ThreadManager;
import com.ixnebex.lyc.jufeng.game.server.AppService;
import com.ixnebex.lyc.jufeng.game.server.CheckTokenService;
import com.ixnebex.lyc.jufeng.game.server.PromptService;
import com.ixnebex.lyc.jufeng.game.server.SocketService;
import com.ixnebex.lyc.jufeng.game.sql.UserSQL;
import com.ixnebex.lyc.jufeng.game.utils.AESUtils;
import com.ixnebex.lyc.jufeng.game.utils.HandlerUtils;
import com.ixnebex.lyc.jufeng.game.utils.Log;
import com.ixnebex.lyc.jufeng.game.utils.Utils;
import com.net1798.sdk.Sdk;
import com.net1798.sdk.user.SdkUser;
import com.net1798.sdk.user.UserConfig;
import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.tencent.android.tpush.XGPushConfig;
import com.tencent.android.tpush.XGPushManager;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Permission;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@TargetApi(19)
public class MainActivity extends Activity implements ViewPager.OnPageChangeListener {
    private static final String TAG = "MainActivity";

    /**
     * Created around the still-empty views list in initView; initData fills that list before the
     * adapter is attached to the pager.
     */
    private ViewPagerAdapter adapter;

    private List<View> views;

    // 引导图片资源
    private int[] guideImages = {R.drawable.ixnebex2,
            R.drawable.ixnebex3, R.drawable.ixnebex4,
            R.drawable.ixnebex5};

    /**
     * Custom scroller that stretches each page change of the guide pager to 1500 ms.
     */
    private ViewPagerSpeed mScroller = null;

    private LinearLayout linear;

    // 记录当前选中位置
    private int SelectPoint;

    /**
     * Holds one dot per guide image, indexed by page position; it is refilled from linear's
     * children on each page change.
     */
    private ImageView[] ponits;

    private ViewPager viewpager;
    private boolean isScrolling = false;  //滚动判定

    @SuppressLint("WorldReadableFiles")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //初始化
        Sdk.init(MyAppcation.appContext);
        //秒登录是否初始化的关键词
        OneKeyLoginManager.getInstance().init(this, "YOUR_SHANYAN_APP_ID", new InitListener() {
            @Override
            public void getInitStatus(int code, String result) {
                //初始化
                Log.e("VVV", "初始化： code==" + code + "   result==" + result);
            }
        });

        // A new Sdk is built with this activity only when none exists yet, and setAct then points
        // whichever instance exists at the current activity.
        if (Sdk.getSdk() == null) {
            new Sdk(this);
        }
        if (Sdk.getSdk() != null) {
            Sdk.getSdk().setAct(MainActivity.this);
        }
        //全屏属性设置
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        // Must run before any setContentView call below, because window features cannot be
        // requested once content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        createChannel();

        //获取设备ID
        AllPublicData.mDeviceID = Settings.Secure.getString(getApplicationContext().getContentResolver(), "android_id");

        // When a JS object already exists, an "open" extra is forwarded straight to
        // MainViewAvtivity. This screen then finishes, before any layout, channel or setup below runs.
        if (MainViewAvtivity.getmJs() != null){
            Intent intent = getIntent();
            Intent inte = new Intent(MainActivity.this, MainViewAvtivity.class);
            String open = intent.getStringExtra("open");
            if (!TextUtils.isEmpty(open)) {
                inte.putExtra("open", open);
                MainActivity.this.startActivity(inte);
                MainActivity.this.finish();
                return;
            }
        }

        // On Android 8.0 and above a "5qw_notice" channel with high importance is created on each
        // non-forwarded start; the platform accepts an existing channel id again without creating
        // a duplicate.
        NotificationManager mNotificationManager = (NotificationManager) this.getSystemService(NOTIFICATION_SERVICE);
        // Android 8.0 以上需要通知渠道
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The id of the channel.
            String id = "5qw_notice";
            // The user-visible name of the channel.
            CharSequence name = "5qw_notice_name";
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel mChannel = new NotificationChannel(id, name, importance);
            mNotificationManager.createNotificationChannel(mChannel);
        }

       closeAndroidPDialog();

        //首次启动显示引导页
        Boolean isFirst = RouterList.get().value("data_local_pull").callBack(Boolean.class, true, "isFirst");
        // The read passes true for isFirst; openZip later writes false under the same key, so the
        // guide appears until the unpack step has run once.
        if (isFirst) {
            setContentView(R.layout.q5wan_app_start_main);
            initView();
            initData();
            initPoint();
            // Applies the depth animation to every page change of the guide.
            viewpager.setPageTransformer(true, new DepthPageTransformer());

            iv = (ImageView) findViewById(R.id.start_paly_game);
            // The button stays hidden until setContentPoint reaches the fourth page.
            iv.setOnClickListener(arg0 -> openZipFile());
        } else {
            String zipVersions = RouterList.get().value("data_local_pull").callBack(String .class, "", "zipVersions");
            String appVersion = FileModify.getVersion(this);
            // Example: a stored zipVersions of "" (nothing recorded) never equals the app version,
            // so the start goes to openZipFile and no layout is set here.
            if (!appVersion.equals(zipVersions)) {
                openZipFile();
            } else {
                setContentView(R.layout.activity_view_lancher);
                View backV = findViewById(R.id.main_back);
                //获取闪屏图提供的启动页存放地址
                File file = new File(FileModify.getSDPath(), "5qwan/image/start.png");
                // The charging-only job is scheduled on every normal start, before the splash
                // image is chosen.
                openPromptLogin();
                if (file.exists()) {
                    try {
                        ExifInterface exifInterface = new ExifInterface(file.getAbsolutePath());
                        String jvfeng = exifInterface.getAttribute(ExifInterface.TAG_MAKE);
                        // The downloaded splash is used only when its EXIF Make tag carries this
                        // marker. Any other value is thrown to the catch, so a missing tag, bad
                        // file or read error all fall back to ixnebex1.
                        if ("jvfeng_lanuch_image".equals(jvfeng)) {
                            Drawable fromPath = Drawable.createFromPath(file.getAbsolutePath());
                            backV.setBackground(fromPath);
                        } else {
                            throw new Exception();
                        }
                    } catch (Exception e) {
                        backV.setBackgroundResource(R.drawable.ixnebex1);
                    }
                } else {
                    backV.setBackgroundResource(R.drawable.ixnebex1);
                }
                // Utils, HandlerUtils and Vhttp are set up before startApp begins its background
                // login, which uses Utils and HandlerUtils.
                initTools();
                startApp();
            }
        }
    }

    /**
     * 关闭Android P 弹窗
     */
    private void closeAndroidPDialog() {
        // The first block only looks up and unlocks a constructor and discards it. The second
        // fetches the current ActivityThread through its static method and sets its
        // mHiddenApiWarningShown field to true. Each block catches its own exception, so a failure
        // in one does not skip the other.
        try {
            Class aClass = Class.forName("android.content.pm.PackageParser$Package");
            Constructor declaredConstructor = aClass.getDeclaredConstructor(String.class);
            declaredConstructor.setAccessible(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            Class cls = Class.forName("android.app.ActivityThread");
            Method declaredMethod = cls.getDeclaredMethod("currentActivityThread");
            declaredMethod.setAccessible(true);
            Object activityThread = declaredMethod.invoke(null);
            Field mHiddenApiWarningShown = cls.getDeclaredField("mHiddenApiWarningShown");
            mHiddenApiWarningShown.setAccessible(true);
            mHiddenApiWarningShown.setBoolean(activityThread, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initTools() {
        Utils.Init(getApplicationContext());
        HandlerUtils handlerUtils = new HandlerUtils();
        //应用启动非必须但耗时的操作
        initTimeConsuming();
        Vhttp.init(getApplicationContext());
        Intent intents = new Intent(getBaseContext(), AppService.class);
        // startApp starts AppService again when no "open" extra is present; a second startService
        // on a running service only delivers another start command.
        startService(intents);
    }

    private void initTimeConsuming() {
        // The push, Weibo and network work runs on the ThreadManager pool, so onCreate does not
        // wait for it.
        ThreadManager.init().exe(new Run() {
            @Override
            public void exe() {
                XGPushConfig.enableDebug(getApplicationContext(), false);
                UserConfig userConfig = new UserConfig(getBaseContext());
                SdkUser sdkUser = userConfig.getUser();
                // A logged-in user is registered for push with the user id as account and loses
                // the unLogin tag; any other user gets the unLogin tag and has all push accounts
                // removed.
                if (sdkUser.isLogin) {
                    XGPushManager.registerPush(getApplicationContext(), String.valueOf(sdkUser._id));
                    XGPushManager.deleteTag(getApplicationContext(), "unLogin");
                } else {
                    XGPushManager.setTag(getApplicationContext(), "unLogin");
                    XGPushManager.delAllAccount(getApplicationContext());
                }

                //微博注入
                WbSdk.install(getApplicationContext(),
                        new AuthInfo(getApplicationContext(), "YOUR_WEIBO_APP_KEY", "http://www.sina.com",
                                "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write"));

                // Example: on WIFI with a stored count of 0, the flag is set; only a count of
                // exactly 1 leaves UpNetworkDatas unchanged.
                if (FileModify.GetNetworkType(getApplicationContext()).equals("WIFI")) {
                    int i = RouterList.get().value("data_local_pull").callBack(Integer.class, 0, "count");
                    if (i != 1) {
                        AllPublicData.UpNetworkDatas = true;
                    }
                }
            }
        });
    }

    @SuppressLint("WorldReadableFiles")
    private void startApp() {
        // The whole login and hand-off runs on a plain thread, so startActivity and finish are
        // called from it; only the avatar log below is posted to the UI thread.
        new Thread(() -> {
            // Once set here, the JS object persists, and a later launch in the same process takes
            // the early "open" forward in onCreate.
            MainViewAvtivity.setmJs(new JavaScriptObject(this));
            ThreadManager.init().exe(new Run() {
                @Override
                public void exe() {
                    MainViewAvtivity.getmJs().GetGameRecom();
                }
            });

            // The stored transaction token is decrypted first; if loadUserInfo returns false or
            // throws JSONException, the token is reset to "" and the start continues.
            String str = RouterList.get().value("data_local_pull").callBack(String.class, "", "transactionUser");
            String transactionUserToken = AESUtils.decrypt(str);
            if (!TextUtils.isEmpty(transactionUserToken)) {
                TraderUserInfo.setToken(transactionUserToken);
                try {
                    if (!TraderUserInfo.loadUserInfo()) {
                        throw new JSONException("token过期");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    TraderUserInfo.setToken("");
                }
            }

            try {
                // Both stored tokens plus the SDK user's name and id form the body, e.g.
                // {"user":name,"userid":id,"token":tokenPar,"ltoken":ltoken}.
                String tokenPar = Router.getRouter().getLocalString("user_token");
                String ltoken = Router.getRouter().getLocalString("ltoken");
                UserConfig userConfig = new UserConfig(getApplicationContext());
                SdkUser sdkUser = userConfig.getUser();
                JSONObject jsonObject = new JSONObject();
                Log.e("LZW看看快捷登录", "name:" + sdkUser.name + "id:" + sdkUser._id);
                jsonObject.put("user", sdkUser.name);
                jsonObject.put("userid", sdkUser._id);
                jsonObject.put("token", tokenPar);
                jsonObject.put("ltoken", ltoken);
                String json_data = jsonObject.toString();
                // Expected reply: {"ret":0,"value":{"ret":0,"data":{"userid","token","ltoken"}}}.
                // A non-zero value.ret is a refusal; a non-zero outer ret (the request failed) or
                // a missing key ends in the last catch below.
                String reqNow = Sdk.getSdk().req_Now("client_login", json_data);

                //解析json
                JSONObject object = new JSONObject(reqNow);
                JSONObject object2 = null;
                JSONObject object3 = null;
                if (object.getInt("ret") == 0) {
                    object2 = object.getJSONObject("value");
                    if (object2.getInt("ret") == 0) {
                        //获取data对象中的值
                        object3 = object2.getJSONObject("data");
                        String userid = object3.getString("userid");
                        //获取token
                        String token = object3.getString("token");
                        // The new token, user id and ltoken are stored before mUserInfo is
                        // replaced and the balance refreshed.
                        Router.getRouter().setLocalString("user_token", token);
                        Router.getRouter().setLocalString("user_userid", userid);
                        String newltoken = object3.getString("ltoken");
                        Router.getRouter().setLocalString("ltoken", newltoken);
                        //更新VVV
                        MainViewAvtivity.mUserInfo = UserInfo.init();
                        MainViewAvtivity.getmJs().refreshBalance();
                        // A failure to start SocketService is swallowed, so it cannot fall into
                        // the outer catch and skip the rest of the login update.
                        try {//socket服务
                            Intent intent1 = new Intent(this, SocketService.class);
                            this.startService(intent1);
                         } catch (Exception e) {
                        }

                        runOnUiThread(new Runnable() {
                           @Override
                           public void run() {
                               Log.i("UserImage---->", MainViewAvtivity.mUserInfo.getHaedIcon());
                           }
                        });

                        //刷新VVV的身份证
                        if (MainViewAvtivity.mUserInfo.getIdcard().isEmpty()) {
                            MainViewAvtivity.getmJs().Logout();
                        } else {
                            MainViewAvtivity.getmJs().MyDiID();
                            //头像图片处理
                            new CacheBytes(MainViewAvtivity.mUserInfo.getHaedIcon(), true).clear();
                            Intent intentToken = new Intent(getBaseContext(), CheckTokenService.class);
                            startService(intentToken);
                        }

                        // The local user table gets the refreshed ltoken for this user id.
                        UserSQL db = UserSQL.getInstance(this);
                        db.upDate(MainViewAvtivity.mUserInfo.getUserid(), newltoken);
                        Log.e("LZW看看更新", "更新成功");
                    } else {
                        // The server refused the remembered login: the catch below resets it.
                        throw new LoginRefused();
                    }
                } else {
                    throw new RuntimeException("");
                }
            } catch (LoginRefused e) {
                // A refusal writes a logged-out SDK user (id 0, empty name, isLogin false),
                // replaces mUserInfo with an empty one and clears mystr and ltoken.
                UserConfig userConfig = new UserConfig(getApplicationContext());
                SdkUser sdkUser = new SdkUser();
                sdkUser._id = 0;
                sdkUser.name = "";
                sdkUser.isLogin = false;
                userConfig.putUser(sdkUser);
                MainViewAvtivity.mUserInfo = new UserInfo();
                Router.getRouter().setLocalString("mystr", "");
                Router.getRouter().setLocalString("ltoken", "");
            } catch (Exception e) {
                // A failed request, an unreadable reply or a failed update step keeps the stored
                // login for the next start.
                Log.e("MainActivity", "client_login", e);
                // Leaves mUserInfo non-null for the next screen even when no login update
                // happened.
                if (MainViewAvtivity.mUserInfo == null) {
                    MainViewAvtivity.mUserInfo = new UserInfo();
                }
            }

            // The cookie uses whatever user_token is now stored: the fresh one after success,
            // otherwise the earlier stored value.
            Utils.setLoginCookie(Router.getRouter().getLocalString("user_token"));
            Intent intent = getIntent();
            Intent inte = new Intent(MainActivity.this, MainViewAvtivity.class);
            // Launches marked from "UPVIDEO" ask MainViewAvtivity to select index 2.
            if ("UPVIDEO".equals(intent.getStringExtra("from"))) {
                inte.putExtra("select", 2);
            }
            String open = intent.getStringExtra("open");
            // With an "open" extra the hand-off skips AppService and the delayed HandlerUtils
            // posts and only forwards the extra.
            if (!TextUtils.isEmpty(open)) {
                inte.putExtra("open", open);
                MainActivity.this.startActivity(inte);
                MainActivity.this.finish();
            } else {
                Intent intents = new Intent(getBaseContext(), AppService.class);
                startService(intents);
                // Four HandlerUtils codes are posted with rising delays from 8000 to 20000, in the
                // order CHECK_APP_VERSION, UPDATA_HTML, UP_START_IMAGE, SETTING_SIGN_WARN.
                HandlerUtils.post(HandlerUtils.CHECK_APP_VERSION, new long[]{8000});
                HandlerUtils.post(HandlerUtils.UPDATA_HTML, new long[]{10000});
                HandlerUtils.post(HandlerUtils.UP_START_IMAGE, new long[]{15000});
                HandlerUtils.post(HandlerUtils.SETTING_SIGN_WARN, new long[]{20000});
                startActivity(inte);
                finish();
            }
        }).start();
    }

    @Override
    protected void onDestroy() {
        // Push is unregistered each time this screen is destroyed, including the finish after
        // handing off.
        XGPushManager.unregisterPush(getApplicationContext());
        super.onDestroy();
    }

    private void openZipFile() {
        // Both the guide button and a version mismatch come here; openZip runs once
        // WRITE_EXTERNAL_STORAGE is granted.
        AndPermission.with(MainActivity.this)
                .runtime()
                .permission(Permission.WRITE_EXTERNAL_STORAGE)
                .onDenied( data -> {
                    // A denied result is checked again for its first permission, and openZip
                    // proceeds if it is in fact held.
                    if (AndPermission.hasPermissions(MainActivity.this, data.get(0))) {
                        openZip();
                    } else {
                        AlertDialog.Builder builder = new AlertDialog.Builder(this);
                        List<String> getList = Permission.transformText(this, data);
                        StringBuffer getPerssionName = new StringBuffer();
                        // Permission names are joined with no separator to form the dialog title.
                        for (int ind = 0;ind < getList.size();ind++) {
                            getPerssionName.append(getList.get(ind));
                        }
                        builder.setMessage("请设置后重新打开App")
                                .setTitle(getPerssionName.toString())
                                .setPositiveButton("去设置", (dialog, which) ->
                                        AndPermission.with(getBaseContext())
                                                .runtime()
                                                .setting()
                                                .onComeback(() -> {
                                            // Returning from the settings screen calls restartApp
                                            // only if the first permission is now held; otherwise
                                            // the dialog is gone and nothing else runs.
                                            if (AndPermission.hasPermissions(MainActivity.this, data.get(0))) {
                                                restartApp();
                                            }
                                        }).start())
                                .setNegativeButton("放弃", (dialog, which) -> finish())
                                .setNeutralButton("取消", (dialog, which) -> { });

                        // "放弃" finishes this screen, while "取消" only closes the dialog and leaves
                        // the screen as it is.
                        AlertDialog dialog = builder.create();
                        dialog.show();
                    }

                })
                .onGranted( data -> {
                    openZip();
                })
                .start();
    }

    private void restartApp() {
        ActivityManager manager = (ActivityManager) this.getSystemService(ACTIVITY_SERVICE);
        // Asks ActivityManager to kill the background processes of this app's own package.
        manager.killBackgroundProcesses(this.getPackageName());

    }

    private void openZip() {
        //添加桌面快捷方式
        FileModify.addShortCut(MainActivity.this, "游戏中心");

        // Every key in AllPublicData.appsetting is stored as "on" through data_local_push.
        for (String set : AllPublicData.appsetting) {
            RouterList.get().value("data_local_push").open(set, "on");
        }
        // Stores 20 for both mHour and mMinute.
        RouterList.get().value("data_local_push").open("mHour", 20);
        RouterList.get().value("data_local_push").open("mMinute", 20);
        // 标记不是第一次启动APP
        RouterList.get().value("data_local_push").open("isFirst", false);

        // The unpack screen replaces this one; the next start goes to the zip-version check
        // because isFirst is now false.
        Intent inte = new Intent(MainActivity.this, InitAppActivity.class);
        startActivity(inte);
        finish();

    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void openPromptLogin() {
        Object service = this.getSystemService(JOB_SCHEDULER_SERVICE);
        if (service != null) {
            JobScheduler jobScheduler = (JobScheduler) service;
            // Job id 1 is reused, so each schedule call replaces the pending job with the same id.
            JobInfo.Builder builder = new JobInfo.Builder(1, new ComponentName(this, PromptService.class));

            //设置是否在充电状态下执行任务
            builder.setRequiresCharging(true);

            jobScheduler.schedule(builder.build());

        }
    }

    private void createChannel() {
        // Example: a CID of "a" and a PID of "b" give the channel string "a_b".
        AllPublicData.Channel = String.format("%s_%s", Sdk.CID, Sdk.PID);
    }

    public ImageView iv;

    // 初始化视图
    // 线性布局的作用是用来显示底部的点
    private void initView() {

        // linear holds the dot ImageViews that initPoint and setContentPoint read by child index.
        linear = (LinearLayout) findViewById(R.id.linear);
        viewpager = (ViewPager) findViewById(R.id.viewPager);

        mScroller = new ViewPagerSpeed(this);
        mScroller.setScrollDuration(1500);
        mScroller.initViewPagerScroll(viewpager);

        //初始化引导图片列表
        views = new ArrayList<View>();

        // The adapter gets the same list instance that initData fills afterwards.
        adapter = new ViewPagerAdapter(views);
    }

    // 初始化数据
    @SuppressLint("NewApi")
    private void initData() {
        //初始化引导图片列表
        ActionBar.LayoutParams lay = new ActionBar.LayoutParams(
                ActionBar.LayoutParams.FILL_PARENT,
                ActionBar.LayoutParams.FILL_PARENT);

        // One full-size, stretched ImageView is added per guide drawable, giving four pages in
        // this order.
        for (int i : guideImages) {
            ImageView imageview = new ImageView(this);
            imageview.setImageResource(i);
            imageview.setScaleType(ImageView.ScaleType.FIT_XY);
            imageview.setLayoutParams(lay);
            views.add(imageview);
        }
        // This activity receives page events, so setContentPoint runs on each page selection.
        viewpager.setOnPageChangeListener(this);
        viewpager.setAdapter(adapter);
    }

    // 设置显示位置
    private void initPoint() {
        // Expects linear to have one dot child for each guide image, since the loop stores
        // children by their index.
        ponits = new ImageView[guideImages.length];
        int chileCount = linear.getChildCount();
        for (int i = 0; i < chileCount; i++) {
            ponits[i] = (ImageView) linear.getChildAt(i);
            ponits[i].setImageResource(R.drawable.q5wan_app_point_gray);
            ponits[i].setTag(i);
        }

        // Page 0 is selected at start, so its dot uses the first highlighted drawable.
        SelectPoint = 0;
        ponits[SelectPoint].setImageResource(R.drawable.index_dot_one);
    }

    // 用来判断viewpager滑动状态
    @Override
    public void onPageScrollStateChanged(int arg0) {
        // True only while the user is dragging; settling or idle states reset it.
        isScrolling = (arg0 == ViewPager.SCROLL_STATE_DRAGGING);
    }

    @SuppressLint("WorldReadableFiles")
    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
        if (isScrolling) {
            isScrolling = false;
        }
    }

    /**
     * 用来监听viewpager的页面
     */
    @Override
    public void onPageSelected(int position) {
        setContentPoint(position);
    }

    private void setContentPoint(int position) {
        // All dots are reset to gray first, then the selected one is set. Example: position 2
        // leaves dots 0, 1 and 3 gray and shows index_dot_three.
        int chileCount = linear.getChildCount();
        for (int i = 0; i < chileCount; i++) {
            ponits[i] = (ImageView) linear.getChildAt(i);
            ponits[i].setImageResource(R.drawable.q5wan_app_point_gray);
        }

        if (position == 0) {
            ponits[position].setImageResource(R.drawable.index_dot_one);
        } else if (position == 1) {
            ponits[position].setImageResource(R.drawable.index_dot_two);
        } else if (position == 2) {
            ponits[position].setImageResource(R.drawable.index_dot_three);
        } else if (position == 3) {
            ponits[position].setImageResource(R.drawable.index_dot_four);
        }

        iv = (ImageView) findViewById(R.id.start_paly_game);
        // The start button shows only on the last page, position 3, and hides again when the user
        // swipes back.
        if (position == 3) {
            iv.setVisibility(View.VISIBLE);
        } else {
            iv.setVisibility(View.INVISIBLE);
        }

    }

    /** The server's answer to the remembered login was a refusal. */
    private static class LoginRefused extends RuntimeException {
    }
}
