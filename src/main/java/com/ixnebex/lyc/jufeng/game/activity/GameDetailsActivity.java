/*
 * Shows the details screen for one game, picked by the "host" string extra, as a five-page
 * ViewPager kept in step with a RadioGroup of tabs. A worker thread fetches the intro, recommended
 * games, strategies and, when logged in, gifts, and fills the shared lists. A Handler,
 * runOnUiThread and DetailsFactory.setData then push those lists into the pages on the UI thread.
 * The main button preText works as a small state machine whose label is driven by download
 * callbacks, a once-a-second poll of DownLoadLists and package-install broadcasts, and its click
 * handler reads that label to pick the next action. Login and logout events reload the gift page
 * and rebuild the pager.
 */
package com.ixnebex.lyc.jufeng.game.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ixnebex.lyc.app.App.AllPublicData;
import com.ixnebex.lyc.app.filedown.DownManageService;
import com.ixnebex.lyc.app.tools.FileModify;
import com.ixnebex.lyc.jufeng.game.R;
import com.ixnebex.lyc.jufeng.game.data.Game;
import com.ixnebex.lyc.jufeng.game.data.GameGift;
import com.ixnebex.lyc.jufeng.game.data.GameIntro;
import com.ixnebex.lyc.jufeng.game.data.GameRecom;
import com.ixnebex.lyc.jufeng.game.data.Strategy;
import com.ixnebex.lyc.jufeng.game.data.bean.GameTagBean;
import com.ixnebex.lyc.jufeng.game.data.bean.GameTypeBean;
import com.ixnebex.lyc.jufeng.game.funcation.download.DownLoadLists;
import com.ixnebex.lyc.jufeng.game.funcation.download.Listener;
import com.ixnebex.lyc.jufeng.game.funcation.download.bean.FileBean;
import com.ixnebex.lyc.jufeng.game.funcationview.gamedetails.DetailsFactory;
import com.ixnebex.lyc.jufeng.game.manager.Run;
import com.ixnebex.lyc.jufeng.game.manager.ThreadManager;
import com.ixnebex.lyc.jufeng.game.recycler.func.DataChange;
import com.ixnebex.lyc.jufeng.game.utils.HandlerUtils;
import com.ixnebex.lyc.jufeng.game.utils.Log;
import com.ixnebex.lyc.jufeng.game.utils.Settings;
import com.ixnebex.lyc.jufeng.game.utils.UiUtils;
import com.ixnebex.lyc.jufeng.game.view.PreTextView;
import com.ixnebex.lyc.jufeng.game.view.StartPre;
import com.ixnebex.lyc.jufeng.game.view.TouchScrollLinearLayout;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The Activity itself is the click listener for the back view; every other control gets its own
 * anonymous listener in setView.
 */
public class GameDetailsActivity extends Activity implements View.OnClickListener {
    /**
     * Intent extra key for the game host; read in onCreate and again in onNewIntent when the
     * activity is reused for another game.
     */
    public static final String HOST = "host";
    public static final String TAG = "GameDetailsActivity";
    private View back;
    private ViewPager pager;
    private RadioGroup group;
    private MyAdapter adapter;
    private ImageView icon;
    private TextView name;
    private TextView attention;
    private TextView safety;
    private PreTextView preText;
    private StartPre star;
    private TouchScrollLinearLayout touchscroll;
    /**
     * Page 0 rows as plain strings of the form "label:::payload", built in addData and handed to
     * DetailsFactory page 0.
     */
    private List oneList = new ArrayList();

    /**
     * Recommended games for page 4; guarded by synchronized(gameList) because the worker thread,
     * the download callbacks and the UI poll all read or replace it.
     */
    private List<Game> gameList = new ArrayList<>();
    private List<Strategy> strategyList = new ArrayList<>();
    private List<GameGift> gameGifts = new ArrayList<>();

    private Listener listener;
    private Run loginChange;
    private String host;
    /**
     * Subscription of the one-second download poll started in initView; disposed in onDestroy so
     * the interval stops with the activity.
     */
    private Disposable disposable;
    private AppInstallReceiver receiver;
    /**
     * Message codes for handler: 1 refreshes the whole pager, 2 redraws one recommended-game row
     * whose index travels in arg1.
     */
    private static final int HANDLER_UP_VIEWPAGER = 1;
    private static final int HANDLER_UP_ITEM = 2;
    /**
     * Parsed intro of the current game; null until addData succeeds and reset to null on a new
     * intent, so listeners and the poll ignore downloads until it is set.
     */
    private GameIntro gsonGameIntro;
    /**
     * Created during activity construction, so it runs on that thread's looper; worker code posts
     * here instead of touching views itself.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HANDLER_UP_VIEWPAGER:
                    adapter.notifyDataSetChanged();
                    // Only pages 1, 3 and 4 hold fetched lists; page 0 is filled from addData's UI
                    // runnable and page 2 needs only the host.
                    switch (pager.getCurrentItem()) {
                        case 1:
                            DetailsFactory.setData(1, gameGifts);
                            break;
                        case 3:
                            DetailsFactory.setData(3, strategyList);
                            break;
                        case 4:
                            DetailsFactory.setData(4, gameList);
                            break;
                    }
                    break;
                case HANDLER_UP_ITEM:
                    // arg1 is the index in gameList found by upRunItemHost.
                    DetailsFactory.upDownload(msg.arg1);
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_details);
        // May be null if the starter omitted the extra; it is then concatenated into request
        // strings as "null".
        host = getIntent().getStringExtra(HOST);
        initView();
        // DetailsFactory must know the host before any page is created, so this follows initView
        // but comes before the data load.
        DetailsFactory.setHost(host);
        DetailsFactory.setListener(new DetailsFactory.Lis() {
            @Override
            public void add(Game game) {

            }
        });
        // addData blocks on network requests, so it runs on the ThreadManager pool and never on
        // the UI thread.
        ThreadManager.init().exe(new Run() {
            @Override
            public void exe() {
                addData();
            }
        });
        //app安装广播
        receiver = new AppInstallReceiver();
        IntentFilter intentFilter = new IntentFilter();
        // Package broadcasts carry a "package:" data URI, so a filter without this scheme would
        // never match them.
        intentFilter.addDataScheme("package");
        intentFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
        intentFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(receiver, intentFilter);
        // Connectivity broadcasts carry no data URI, so they are also registered through a filter
        // without a scheme; both registrations share the same receiver.
        registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        // Login-change callback registered with MainViewAvtivity; it refetches gifts off the UI
        // thread and then rebuilds the pager on the UI thread.
        loginChange = new Run() {
            @Override
            public void exe() {
                ThreadManager.init().exe(new Run() {
                    @Override
                    public void exe() {
                        //登陆数据改变
                        DetailsFactory.remove(1);
                        gameGifts.clear();
                        // Gifts are requested only when IsLogin returns "1"; after a logout the
                        // list stays empty.
                        if (MainViewAvtivity.getmJs(GameDetailsActivity.this).IsLogin().equals("1")) {
                            String gifts = MainViewAvtivity.getmJs(GameDetailsActivity.this).PostDataSafety(AllPublicData.RequestUrl, "sign=getGameGiftByHost&host=" + host);
                            try {
                                List<GameGift> giftList = GameGift.arrayGameGiftFromData(gifts);
                                gameGifts.addAll(giftList);
                            } catch (Exception e) {

                            }
                            DetailsFactory.setData(1, gameGifts);
                        }
                        // reloadData touches the ViewPager, so it must run on the UI thread.
                        GameDetailsActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                reloadData();
                            }
                        });
                    }
                });
            }
        };
        // Registration is skipped when the main activity does not exist; onDestroy wraps the
        // matching delBC calls in a try for the same case.
        if (MainViewAvtivity.activity != null) {
            MainViewAvtivity.activity.addBC("user_login", loginChange);
            MainViewAvtivity.activity.addBC("Logout", loginChange);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        host = intent.getStringExtra(HOST);
        // Clearing the intro first stops the download callbacks and the poll from writing progress
        // of the old game into preText.
        gsonGameIntro = null;
        //切换到当前游戏
        DetailsFactory.reload(host);
        synchronized (gameList) {
            gameList.clear();
        }
        strategyList.clear();
        // Resetting the same adapter makes the ViewPager drop and recreate every page for the new
        // game.
        pager.setAdapter(adapter);
        ThreadManager.init().exe(new Run() {
            @Override
            public void exe() {
                addData();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Keeps the current page across a rebuild: it reads the index, pushes the JS login state to
     * page 2, resets the adapter, then restores the index.
     */
    private void reloadData() {
        if(pager!=null){
            int page = pager.getCurrentItem();
            String si = MainViewAvtivity.getmJs(GameDetailsActivity.this).LoginStateC();
            // LoginStateC is inserted into a JS string literal that eval parses, so it must be
            // valid JS object text without single quotes.
            DetailsFactory.setWebViewJs(
                    2,
                    String.format("javascript:window.isay.api.loginState(eval('('+'%s'+')'))", si));
            pager.setAdapter(adapter);
            pager.setCurrentItem(page);
        }
    }

    private void initView() {
        pager = (ViewPager) findViewById(R.id.view_pager);
        icon = (ImageView) findViewById(R.id.icon);
        name = (TextView) findViewById(R.id.name);
        attention = (TextView) findViewById(R.id.attention);
        safety = (TextView) findViewById(R.id.safety);
        group = (RadioGroup) findViewById(R.id.item_group);
        preText = (PreTextView) findViewById(R.id.pre_text);
        star = (StartPre) findViewById(R.id.star);
        touchscroll = (TouchScrollLinearLayout) findViewById(R.id.touchscroll);
        back = findViewById(R.id.title_back);
        setView();
        //设置下载监听
        DownLoadLists.setListener(getListener());
        // Emits at once and then every second on the main thread, so preText and the rows reflect
        // the running download even when no callback fires.
        disposable = Observable.interval(0, 1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) {
                        FileBean fb = DownLoadLists.getmRunBean();
                        if (fb != null)
                            upRunItemHost(fb.mFileName.replaceAll("\\.apk$", ""), 1);
                        if (gsonGameIntro != null) {
                            if (fb != null) {
                                if (fb.mFileName.equals(gsonGameIntro.getHosts() + ".apk")) {
                                    // Progress fraction for preText; e.g. 50 of 100 bytes gives
                                    // (50 + 0.5) / 100 = 0.505.
                                    float pre = (fb.getSize() + 0.5f) / fb.mFileSize;
                                    preText.setPre(pre);
                                }
                            }
                            // Matching uses List.contains, so it relies on how FileBean defines
                            // equality for a bean built from the URL and host.
                            if (DownLoadLists.getmPaseList().contains(new FileBean(gsonGameIntro.getDownAddress(), gsonGameIntro.getHosts(), ""))) {
                                preText.setText("继续");
                            }
                            // Checked after the paused list, so a game found in both lists ends up
                            // labelled "等待".
                            if (DownLoadLists.getmWaitList().contains(new FileBean(gsonGameIntro.getDownAddress(), gsonGameIntro.getHosts(), ""))) {
                                preText.setText("等待");
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        Log.e(TAG, "Download Load File error", throwable);
                    }
                });
        // Replaces each literal "[*]" marker in the safety text with a 10 dp icon; e.g. "[*]A
        // [*]B" gets two image spans, one per marker.
        String txt = safety.getText().toString().trim();
        SpannableStringBuilder style = new SpannableStringBuilder(txt);
        String p1 = "\\[\\*\\]";
        Pattern pa = Pattern.compile(p1);
        Matcher m1 = pa.matcher(txt);
        //创建图片
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.app_positive);
        //这里的Drawable可以new BitmapDrawable
        Drawable drawable = new BitmapDrawable(getResources(), bitmap);
        int size = UiUtils.dp2px(10);
        // Without bounds an ImageSpan drawable has zero size and draws nothing.
        drawable.setBounds(0, 0, size, size);
        while (m1.find()) {
            style.setSpan(new ImageSpan(drawable), m1.start(), m1.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        safety.setText(style);
    }

    /**
     * Created lazily and cached, so onDestroy removes the same instance that initView registered.
     */
    private Listener getListener() {
        if (listener == null) {
            listener = new Listener() {

                @Override
                public void success(FileBean fb) {
                    String gameHost;
                    // Turns a file name into a host by dropping the last four characters only when
                    // it ends in ".apk", e.g. "abc.apk" becomes "abc"; other names are used
                    // unchanged.
                    if (fb.mFileName.endsWith(".apk"))
                        gameHost = fb.mFileName.substring(0, fb.mFileName.length() - 4);
                    else
                        gameHost = fb.mFileName;
                    // Each callback passes its own status code to the rows: success 2, pause 5,
                    // start 1, merge 10, addWrite 4.
                    upRunItemHost(gameHost, 2);
                    if (gsonGameIntro != null && gameHost.equals(gsonGameIntro.getHosts())) {
                        // Callbacks may arrive off the UI thread, so the label change is posted to
                        // the main thread.
                        HandlerUtils.postMain(new Runnable() {
                            @Override
                            public void run() {
                                preText.setText("安装");
                            }
                        });
                    }
                }

                @Override
                public void error(FileBean fb) {
                }

                @Override
                public void pase(FileBean fb) {
                    String gameHost;
                    if (fb.mFileName.endsWith(".apk"))
                        gameHost = fb.mFileName.substring(0, fb.mFileName.length() - 4);
                    else
                        gameHost = fb.mFileName;
                    // Pause sets "继续", which the click handler reads as a request to queue the
                    // download again.
                    upRunItemHost(gameHost, 5);
                    if (gsonGameIntro != null && gameHost.equals(gsonGameIntro.getHosts())) {
                        HandlerUtils.postMain(new Runnable() {
                            @Override
                            public void run() {
                                preText.setText("继续");
                            }
                        });
                    }
                }

                @Override
                public void start(FileBean fb) {
                    String gameHost;
                    if (fb.mFileName.endsWith(".apk"))
                        gameHost = fb.mFileName.substring(0, fb.mFileName.length() - 4);
                    else
                        gameHost = fb.mFileName;
                    upRunItemHost(gameHost, 1);
                    if (gsonGameIntro != null && gameHost.equals(gsonGameIntro.getHosts())) {
                        HandlerUtils.postMain(new Runnable() {
                            @Override
                            public void run() {
                                preText.setText("下载中");
                            }
                        });
                    }
                }

                @Override
                public void merage(FileBean fb) {
                    String gameHost;
                    if (fb.mFileName.endsWith(".apk"))
                        gameHost = fb.mFileName.substring(0, fb.mFileName.length() - 4);
                    else
                        gameHost = fb.mFileName;
                    // While merging the button label makes clicks do nothing.
                    upRunItemHost(gameHost, 10);
                    if (gsonGameIntro != null && gameHost.equals(gsonGameIntro.getHosts())) {
                        HandlerUtils.postMain(new Runnable() {
                            @Override
                            public void run() {
                                preText.setText("合并中");
                            }
                        });
                    }
                }

                @Override
                public void addWrite(FileBean fb) {
                    String gameHost;
                    if (fb.mFileName.endsWith(".apk"))
                        gameHost = fb.mFileName.substring(0, fb.mFileName.length() - 4);
                    else
                        gameHost = fb.mFileName;
                    upRunItemHost(gameHost, 4);
                    if (gsonGameIntro != null && gameHost.equals(gsonGameIntro.getHosts())) {
                        HandlerUtils.postMain(new Runnable() {
                            @Override
                            public void run() {
                                preText.setText("等待中");
                            }
                        });
                    }
                }

                @Override
                public void remove(FileBean fb) {
                }
            };
        }
        return listener;
    }

    /**
     * Marks every recommended game whose host equals the name with the new status and asks the
     * handler to redraw that row.
     */
    private void upRunItemHost(String gameHost, int typeDownload) {
        // Holding the lock for the whole scan keeps indices stable while addData may replace the
        // list.
        synchronized (gameList) {
            for (int i = 0; i < gameList.size(); i++) {
                Object obj = gameList.get(i);
                if (obj instanceof Game) {
                    Game g = (Game) obj;
                    // No break: every row whose host matches gets updated, each with its own
                    // redraw message.
                    if (g.getHosts().equals(gameHost)) {
                        g.setStat(typeDownload);
                        Message msg = new Message();
                        msg.what = HANDLER_UP_ITEM;
                        msg.arg1 = i;
                        // Each match sends HANDLER_UP_ITEM with its row index in arg1, so the
                        // redraw happens on the handler's thread.
                        handler.sendMessage(msg);
                    }
                }
            }
        }
    }

    /**
     * Runs on a worker thread; each section has its own try, so a failed request or parse leaves
     * that list empty and the rest still loads before the final pager refresh.
     */
    private void addData() {
        String s = MainViewAvtivity.getmJs(this).PostData(AllPublicData.RequestUrl, "sign=getGameIntro&host=" + host + "&cache=true");
        try {
            gsonGameIntro = GameIntro.objectFromData(s);
            oneList.clear();
            // With images the row is "img:::" plus the URLs joined by "::", then ":::" and the
            // image flag; e.g. [a, b] gives "img:::a::b:::" followed by Settings.ISIMAGE.
            if (gsonGameIntro.isGameIntroImage()) {
                StringBuffer sb = new StringBuffer("img:::");
                List<String> images = gsonGameIntro.getImages();
                for (int i = 0; i < images.size(); i++) {
                    sb.append(images.get(i));
                    if (i != images.size() - 1) {
                        sb.append("::");
                    }
                }
                sb.append(":::" + Settings.ISIMAGE);
                oneList.add(sb.toString());
            } else {
                oneList.add("img:::" + host + ":::" + Settings.ISNOIMAGE);
            }
            StringBuffer sb = new StringBuffer();
            // Dtype "1" marks a downloadable game; it adds a size field and labels the count as
            // downloads instead of plays.
            if ("1".equals(gsonGameIntro.getDtype())) {
                sb.append("大小::" + gsonGameIntro.getGameSize() + "||");
            }
            if (!TextUtils.isEmpty(gsonGameIntro.getGameVer()))
                sb.append("版本::" + gsonGameIntro.getGameVer() + "||");
            if ("1".equals(gsonGameIntro.getDtype())) {
                sb.append("下载数量::" + gsonGameIntro.getDownCont());
            } else {
                sb.append("试玩数量::" + gsonGameIntro.getDownCont());
            }
            // E.g. dtype "1", size "20M", version "1.0" and count 300 give
            // "大小::20M||版本::1.0||下载数量::300"; fields are joined by "||" and name from value by
            // "::".
            oneList.add("游戏信息:::" + sb.toString());
            oneList.add("游戏介绍:::" + gsonGameIntro.getGameIntro());
            // The buffer is reused for the tag row, so it is emptied first.
            sb.delete(0, sb.length());
            try {
                List<GameTypeBean> gameType = gsonGameIntro.getGameType();
                // Throws when the type list is empty or null; the catch then drops only the tag
                // row.
                GameTypeBean gameTypeBean = gameType.get(0);
                sb.append(gameTypeBean.getId() + "::" + gameTypeBean.getTitle());
                List<GameTagBean> gametag = gsonGameIntro.getGametag();
                for (GameTagBean bean : gametag) {
                    // E.g. type (3, "RPG") and tag (7, "PK") build "3::RPG||7::PK".
                    sb.append(MessageFormat.format("||{0}::{1}", bean.getId(), bean.getName()));
                }
                oneList.add("游戏标签:::" + sb.toString());
            } catch (Exception e) {

            }
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    //必须在活动未销毁的时候， 并且运行在Android4.2以下，或者Android4.2及以上并且Activity的isDestroyed()方法返回false
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1 || !isDestroyed()) {
                        Glide.with(GameDetailsActivity.this).load(gsonGameIntro.getGameIco()).into(icon);
                        if ("1".equals(gsonGameIntro.getDtype())) {
                            attention.setText(gsonGameIntro.getDownCont() + "+下载");
                        } else {
                            attention.setText(gsonGameIntro.getDownCont() + "+玩次");
                        }
                        name.setText(gsonGameIntro.getGameName());
                        group.check(R.id.details_left);
                        DetailsFactory.setData(0, oneList);
                        if ("1".equals(gsonGameIntro.getDtype())) {
                            // Install state 0, 1 and 2 map to the download, install and play
                            // labels; any other value leaves the label unchanged.
                            int installState = MainViewAvtivity.getmJs(GameDetailsActivity.this).GetLocaInstallEnd(gsonGameIntro.getPackName());
                            if (installState == 0) {
                                preText.setText("下载");
                            } else if (installState == 1) {
                                preText.setText("安装");
                            } else if (installState == 2) {
                                preText.setText("玩游戏");
                            }
                        } else {
                            preText.setText("在线玩");
                        }
                        // Star count scaled to a fraction of five; e.g. 4 stars gives (4 + 0.005)
                        // / 5 = 0.801.
                        star.setPre((gsonGameIntro.getStars() + 0.005f) / 5);
                    }
                }
            });
        } catch (Exception e) {

        }
        List<Game> recomList = new ArrayList<>();
        try {
            // Fails with an exception caught below when the intro did not load, leaving the
            // recommendations empty.
            String stringGameRecom = MainViewAvtivity.getmJs(this).GetGameRecom(gsonGameIntro.getGameClass(), "4");
            List<GameRecom> gameRecoms = GameRecom.arrayGameRecomFromData(stringGameRecom);
            for (GameRecom r : gameRecoms) {
                // Only recommendations with an empty package name are kept as Game rows.
                if (TextUtils.isEmpty(r.getPackName())) {
                    recomList.add(r.ToGame());
                }
            }
            // Sets each recommended game's download state before the list becomes visible to the
            // pager.
            DataChange.settingDownloadStste(recomList);
        } catch (Exception e) {

        }
        // The list is replaced whole under the lock, so upRunItemHost never scans a half-filled
        // list.
        synchronized (gameList) {
            gameList.clear();
            gameList.addAll(recomList);
        }
        String s2 = MainViewAvtivity.getmJs(this).PostData(AllPublicData.RequestUrl, "sign=getGameStrList&cache=true&page=0&host=" + host);
        try {
            strategyList.clear();
            List<Strategy> strategyRecoms = Strategy.arrayStrategyFromData(s2);
            for (Strategy r : strategyRecoms) {
                strategyList.add(r);
            }
        } catch (Exception e) {

        }
        // Gifts are fetched only for a logged-in user; otherwise the previous list is left as is.
        if (MainViewAvtivity.getmJs(this).IsLogin().equals("1")) {
            gameGifts.clear();
            String gifts = MainViewAvtivity.getmJs(this).PostDataSafety(AllPublicData.RequestUrl, "sign=getGameGiftByHost&host=" + host);
            try {
                List<GameGift> giftList = GameGift.arrayGameGiftFromData(gifts);
                gameGifts.addAll(giftList);
            } catch (Exception e) {

            }
        }
        // Marks a recommended game that is already downloading, since its start callback may have
        // fired before gameList was filled.
        FileBean fb = DownLoadLists.getmRunBean();
        if (fb != null)
            upRunItemHost(fb.mFileName.replaceAll("\\.apk$", ""), 1);
        // Final step, sent only after every list is filled, so the pager refresh sees all of them.
        handler.sendEmptyMessage(HANDLER_UP_VIEWPAGER);
    }

    /**
     * True for a short window while the pager rests exactly at page 0; a right swipe inside that
     * window closes the activity.
     */
    private boolean isSelectFirst = false;

    private void setView() {
        adapter = new MyAdapter();
        pager.setAdapter(adapter);
        // Keeps every tab page alive, one per radio button, so switching tabs does not rebuild
        // pages.
        pager.setOffscreenPageLimit(group.getChildCount());
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Sets the flag only when page 0 is at rest and the flag was clear, then clears it
                // after 100 ms; any other scroll clears it at once.
                if (position == 0 && positionOffset == 0 && positionOffsetPixels == 0 && !isSelectFirst) {
                    isSelectFirst = true;
                    Log.i(TAG, "run HandlerUtils");
                    HandlerUtils.post(new Runnable() {
                        @Override
                        public void run() {
                            isSelectFirst = false;
                        }
                    }, 100);

                } else {
                    isSelectFirst = false;
                }
            }

            @Override
            public void onPageSelected(int position) {
                Log.i(TAG, "onPageSelected" + position);
                // Page index and radio button order must match: 0 intro, 1 gifts, 2 comments, 3
                // strategies, 4 recommendations.
                switch (position) {
                    case 0:
                        group.check(R.id.details_left);
                        break;
                    case 1:
                        DetailsFactory.setData(1, gameGifts);
                        group.check(R.id.details_git);
                        break;
                    case 2:
                        DetailsFactory.setData(2, Collections.singletonList("评论:::" + host));
                        group.check(R.id.details_center);
                        break;
                    case 3:
                        DetailsFactory.setData(3, strategyList);
                        group.check(R.id.details_strategy);
                        break;
                    case 4:
                        DetailsFactory.setData(4, gameList);
                        group.check(R.id.details_right);
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                Log.i(TAG, "onPageScrollStateChanged|" + state + pager.getCurrentItem());
                // Fills the target page as soon as a swipe starts settling, so the content is in
                // place before the page comes to rest.
                if (state == ViewPager.SCROLL_STATE_SETTLING) {
                    //设置数据
                    switch (pager.getCurrentItem()) {
                        case 1:
                            DetailsFactory.setData(1, gameGifts);
                            break;
                        case 0:
                            DetailsFactory.setData(0, oneList);
                            break;
                        case 2:
                            List<Object> list = new ArrayList<>();
                            list.add("评论:::"+host);
                            DetailsFactory.setData(2, list);
                            break;
                        case 3:
                            DetailsFactory.setData(3, strategyList);
                            break;
                        case 4:
                            DetailsFactory.setData(4, gameList);
                            break;
                    }
                }
            }
        });
        // The index check stops a loop with onPageSelected, which checks the radio button again
        // after a page change.
        group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                Log.i(TAG, "setOnCheckedChangeListener" + checkedId);
                switch (checkedId) {
                    case R.id.details_left:
                        if (pager.getCurrentItem() != 0) {
                            pager.setCurrentItem(0, false);
                        }
                        break;
                    case R.id.details_git:
                        if (pager.getCurrentItem() != 1) {
                            pager.setCurrentItem(1, false);
                        }
                        break;
                    case R.id.details_center:
                        if (pager.getCurrentItem() != 2) {
                            pager.setCurrentItem(2, false);
                        }
                        break;
                    case R.id.details_strategy:
                        if (pager.getCurrentItem() != 3) {
                            pager.setCurrentItem(3, false);
                        }
                        break;
                    case R.id.details_right:
                        if (pager.getCurrentItem() != 4) {
                            pager.setCurrentItem(4, false);
                        }
                        break;
                }
            }
        });
        preText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks are dispatched on the current label text, so every label set elsewhere
                // must match one of these strings to act.
                if ("在线玩".equals(preText.getText())) {
                    MainViewAvtivity.getmJs(GameDetailsActivity.this).OpenH5(host);
                } else {
                    if (gsonGameIntro != null) {
                        if ("下载".equals(preText.getText())) {
                            preText.setText("准备中");
                            // Shows "准备中" at once; the start callback later replaces it with the
                            // real state.
                            DownManageService.AddDownTask(host, gsonGameIntro.getDownAddress());
                        } else if ("安装".equals(preText.getText())) {
                            MainViewAvtivity.getmJs(GameDetailsActivity.this).InStallApk(host);
                        } else if ("合并中".equals(preText.getText())) {
                        } else if ("继续".equals(preText.getText())) {
                            DownManageService.AddDownTask(host, gsonGameIntro.getDownAddress());
                        } else if ("暂停".equals(preText.getText())) {
                            preText.setText("准备中");
                            DownManageService.AddDownTask(host, gsonGameIntro.getDownAddress());
                        } else if ("等待".equals(preText.getText())) {
                            // A click while waiting, or in the else branch on any label not
                            // matched above such as "下载中", pauses the task.
                            preText.setText("暂停中");
                            DownManageService.paseDownTask(host);
                        } else if ("玩游戏".equals(preText.getText())) {
                            MainViewAvtivity.getmJs(GameDetailsActivity.this).OpenApp(gsonGameIntro.getPackName());
                        } else {
                            preText.setText("暂停中");
                            DownManageService.paseDownTask(host);
                        }
                    }
                }
            }
        });
        back.setOnClickListener(this);
        // Closes the screen on a right swipe only while isSelectFirst is set, i.e. when page 0 is
        // at rest and there is no earlier page to scroll to.
        touchscroll.setTouch(new TouchScrollLinearLayout.HandleTouch() {
            @Override
            public void rightScroll() {
                if (isSelectFirst) {
                    finish();
                }
            }

            @Override
            public void leftScroll() {

            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v == back) {
            finish();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears DetailsFactory's cached pages, since that state is static and would otherwise
        // hold views of this activity.
        DetailsFactory.clear();
        // Must be the same listener instance that was registered; getListener returns the cached
        // one.
        DownLoadLists.removeListener(getListener());
        if (disposable != null && !disposable.isDisposed())
            disposable.dispose();
        unregisterReceiver(receiver);
        // The main activity may be null here, as the register call in onCreate skips that case.
        try {
            MainViewAvtivity.activity.delBC("Logout", loginChange);
            MainViewAvtivity.activity.delBC("user_login", loginChange);
        } catch (Exception e) {

        }
    }

    /**
     * Pages come from DetailsFactory; the adapter only attaches and detaches them.
     */
    private class MyAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // Page count follows the radio buttons, which must number five to match the page
            // switches.
            return group.getChildCount();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = DetailsFactory.get(position, GameDetailsActivity.this);
            // A cached page may still be attached to an old container; adding a view that already
            // has a parent throws IllegalStateException.
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }

    /**
     * Handles both package and connectivity broadcasts registered in onCreate.
     */
    private class AppInstallReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction())) {
                if (gsonGameIntro != null && !TextUtils.isEmpty(gsonGameIntro.getPackName())) {
                    // For package broadcasts the scheme-specific part of the data URI is the
                    // package name.
                    if (intent.getData().getSchemeSpecificPart().equals(gsonGameIntro.getPackName())) {
                        preText.setText("玩游戏");
                    }
                }
            }
            // Runs for every broadcast this receiver gets, package or connectivity.
            FileModify.GetMyGameDatas(context);
        }
    }
}
