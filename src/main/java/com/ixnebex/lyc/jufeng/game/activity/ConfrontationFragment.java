/*
 * Builds a screen of games from two blocking server calls, "Versus"/"index" and
 * "Versus"/"getGames", which run one after the other on a worker thread. The results fill a top
 * image carousel, three recommended-game slots, a carousel of match records, and a grid that
 * starts with nine games and grows by nine each time it is scrolled to the end. onResume and a
 * pull-to-refresh both reload everything through initData. Worker threads parse into the shared
 * lists, then hand drawing to the UI thread through runOnUiThread or the handler. Most taps need a
 * logged-in user and open pages through MainViewAvtivity.getmJs().OpenUrl; one tap asks for
 * location permission first, then starts ConLoadActivity with the coordinates.
 */
package com.ixnebex.lyc.jufeng.game.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.ixnebex.jufeng.base.data.ServerUrl;
import com.ixnebex.lyc.jufeng.game.R;
import com.ixnebex.lyc.jufeng.game.activity.fragment.BaseFragment;
import com.ixnebex.lyc.jufeng.game.data.Game2;
import com.ixnebex.lyc.jufeng.game.data.UserInfo;
import com.ixnebex.lyc.jufeng.game.data.bean.ConfrintTopLunboBean;
import com.ixnebex.lyc.jufeng.game.manager.Run;
import com.ixnebex.lyc.jufeng.game.manager.ThreadManager;
import com.ixnebex.lyc.jufeng.game.utils.Log;
import com.ixnebex.lyc.jufeng.game.utils.UiUtils;
import com.ixnebex.lyc.jufeng.game.utils.Utils;
import com.ixnebex.lyc.jufeng.game.view.VerticalSwipeRefreshLayout;
import com.yanzhenjie.permission.AndPermission;
import com.zhouwei.mzbanner.MZBannerView;
import com.zhouwei.mzbanner.holder.MZViewHolder;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ConfrontationFragment extends BaseFragment implements View.OnClickListener {

    private MZBannerView mLoopV;
    private MZBannerView banner;
    private View gift_cont ;
    private TextView hot;
    private TextView wisdom;
    private TextView all;
    private TextView chess;
    private TextView text_first;
    private TextView text_two;
    private TextView text_three;
    private ImageView img_first;
    private ImageView img_two;
    private ImageView img_three;
    /**
     * Entries for the lower, match-record carousel, filled by addData.
     */
    private List<bannerBean> banList = new ArrayList<>();
    private RecyclerView recyclerView;
    private GridLayoutManager mLayoutManager;
    LinearLayout fail_lay;
    private MyGridAdapter madapter;
    private ImageView first_mark;
    private ImageView two_mark;
    private ImageView three_mark;
    /**
     * Selected category tab, 1 to 4 in the order all, hot, wisdom, chess; it starts on the "all"
     * tab. last_page holds the tab that was selected before it, so that canclePage can restyle it.
     */
    private int now_page = 1;
    private int last_page = 0;
    /**
     * The full game list from getAllGame. The grid never shows all of it at once, only slices
     * copied out by getDatas.
     */
    private ArrayList<Game2> allGame = new ArrayList<>();
    /**
     * Entries for the top carousel (mLoopV); each one's title field holds an image URL.
     */
    private List<bannerBean> topLunBo = new ArrayList<>();
    /**
     * Recommended games; only the first three entries are shown, by setHotGame.
     */
    private ArrayList<ConfrintTopLunboBean> hotList = new ArrayList<>();

    private TextView con_game;
    private TextView con_rank;
    private TextView con_task;
    private TextView con_jf;

    private final int PAGE_COUNT = 9;       // 每页显示item数量		
    /**
     * Set by onScrolled to the last visible adapter position. The idle-scroll check compares it
     * with the item count to tell when the grid has reached its end.
     */
    private int lastVisibleItem=0;               // 最后可见item位置

    /**
     * what codes for the handler: 1 reloads the screen, 2 pushes allGame to the adapter again, and
     * 3 re-reads the unread-message count.
     */
    private static final int HANDLER_UP_VIEW = 1;
    private static final int HANDLER_UP_CLASSIFY = 2;
    private static final int HANDLER_UP_MSG = 3 ;
    /**
     * Registered in initView and unregistered in onDestroy.
     */
    private offMsgBroadcastReceiver receiver ;

    VerticalSwipeRefreshLayout Swipelay ;
    ImageView headicon;
    private ImageView chat_message;
    private FrameLayout msg_lay;
    TextView msg_num;

    @Override
    protected void handlerBackRun(int upData) {
    }

    /**
     * handleMessage runs on the looper of the thread that built the fragment, so the view work in
     * it stays off the workers. Network work is sent back out to ThreadManager.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // The spinner stops as soon as the reload has been started, not when the background
            // loads finish.
            if (msg.what == HANDLER_UP_VIEW) {
                initData();
                setViewData();
                Swipelay.setRefreshing(false) ;
            } else if (msg.what == HANDLER_UP_CLASSIFY) {
                madapter.refreshList(allGame,true);
            }else if (msg.what==HANDLER_UP_MSG){
                // The count request blocks, so it runs on a worker thread; getOfflineMsg then
                // posts the badge change back to the UI thread itself.
                ThreadManager.init().exe(new Run() {
                    @Override
                    public void exe() {
                        getOfflineMsg();
                    }
                });
            }
        }
    };

    @Override
    protected void initView(View view) {
        receiver = new offMsgBroadcastReceiver() ;
        IntentFilter intentFilter = new IntentFilter() ;
        intentFilter.addAction("offMsg") ;
        baseContext.registerReceiver(receiver,intentFilter) ;
        initFragmentView(view);
    }

    @Override
    public int getViewId() {
        return R.layout.activity_confrontation;
    }

    @Override
    public void onClick(View v) {
        // The login check comes before the switch, so every view routed here, tab switches
        // included, only shows the login alert while no user is logged in.
        if (MainViewAvtivity.mUserInfo==null||MainViewAvtivity.mUserInfo.isEmpty()){
            MainViewAvtivity.getmJs().MyLoginAlert("温馨提醒", "需要登录之后才能操作哦！");
            return;
        }
        switch (v.getId()) {
            case R.id.news_user:
                 MainViewAvtivity.activity.selectPage(4);
                break;
            case R.id.msg_l:
                MainViewAvtivity.getmJs().OpenUrl("confrontation/Chatlist.html", "1");
                break;
            case R.id.con_task:
                MainViewAvtivity.getmJs().OpenUrl("confrontation/battle_daily_task.html", "1");
                break;
            case R.id.con_game:
                // Location permission is requested first; NearPeople runs only once it is granted.
                myRequetPermission();
                break;
            case R.id.con_jf:
                MainViewAvtivity.getmJs().OpenUrl("confrontation/battle_coin_exchange.html", "1");
                break;
            case R.id.con_ranking:
                MainViewAvtivity.getmJs().OpenUrl("confrontation/battle_rankingList.html", "1");
                break;
            case R.id.img_first:
                hotClick(0);
                break;
            case R.id.img_two:
                hotClick(1);
                break;
            case R.id.img_three:
                hotClick(2);
                break;
            case R.id.all_game:
                selectPgae(1);
                break;
            case R.id.hot_game:
                selectPgae(2);
                break;
            case R.id.wisdom_game:
                selectPgae(3);
                break;
            case R.id.chess_game:
                selectPgae(4);
                break;
            default:
                break;
        }
    }

    /**
     * Turns an "offMsg" broadcast into a HANDLER_UP_MSG message, so the badge refresh always
     * starts from the handler.
     */
    class offMsgBroadcastReceiver extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("offMsg".equals(intent.getAction())){
                Message msg = Message.obtain();
                msg.what = HANDLER_UP_MSG;//更新UI
                handler.sendMessage(msg);
            }
        }
    }

    /**
     * Called only from the UI thread: from handleMessage and from onResume. Clearing allGame here
     * empties the list before the new fetch lands. addData runs before getAllGame on the same
     * worker, so the carousels and hot slots are requested first.
     */
    private void initData() {
        allGame.clear();
        ThreadManager.init().exe(new Run() {
            @Override
            public void exe() {
                addData();
                getAllGame();
            }
        });
    }

    private void initFragmentView(View view) {
        Swipelay = view.findViewById(R.id.Confrontion_lay);

        gift_cont = view.findViewById(R.id.gift_cont) ;
        // Pull-to-refresh is enabled only while gift_cont is scrolled to the very top. A downward
        // drag inside scrolled content therefore scrolls it instead of starting a reload.
        gift_cont.getViewTreeObserver().addOnScrollChangedListener(() -> {
            Swipelay.setEnabled(gift_cont.getScrollY() == 0);
            Log.e("TAG", "=" + gift_cont.getScrollY());
        });

        headicon = (ImageView) view.findViewById(R.id.news_user);
        chat_message = (ImageView) view.findViewById(R.id.message) ;
        msg_lay = view.findViewById(R.id.msg_l);
        msg_lay.setOnClickListener(this);
        msg_num = view.findViewById(R.id.msg_num);
        headicon.setOnClickListener(this);
        all = view.findViewById(R.id.all_game);
        hot = view.findViewById(R.id.hot_game);
        wisdom = view.findViewById(R.id.wisdom_game);
        chess = view.findViewById(R.id.chess_game);
        all.setOnClickListener(this);
        hot.setOnClickListener(this);
        wisdom.setOnClickListener(this);
        chess.setOnClickListener(this);
        fail_lay = view.findViewById(R.id.fail_layout);
        img_first = view.findViewById(R.id.img_first);
        img_two = view.findViewById(R.id.img_two);
        img_three = view.findViewById(R.id.img_three);
        text_first = view.findViewById(R.id.text_first);
        text_three = view.findViewById(R.id.text_three);
        text_two = view.findViewById(R.id.text_two);
        first_mark = view.findViewById(R.id.first_mark);
        two_mark = view.findViewById(R.id.two_mark);
        three_mark = view.findViewById(R.id.three_mark);

        con_task = view.findViewById(R.id.con_task);
        con_jf = view.findViewById(R.id.con_jf);
        con_game = view.findViewById(R.id.con_game);
        con_rank = view.findViewById(R.id.con_ranking);
        //设置任务图标大小。
        Drawable task = getResources().getDrawable(R.mipmap.confront_one);
        // setCompoundDrawables draws with the drawable's own bounds, so each icon is first given a
        // 49dp square; without bounds it would not draw at its intended size. The same is done for
        // the three icons below.
        task.setBounds(0, 0, UiUtils.dp2px(49), UiUtils.dp2px(49));
        con_task.setCompoundDrawables(null, task, null, null);
        con_task.setOnClickListener(this); ;

        Drawable jifen = getResources().getDrawable(R.mipmap.confront_two);
        jifen.setBounds(0, 0, UiUtils.dp2px(49), UiUtils.dp2px(49));
        con_jf.setCompoundDrawables(null, jifen, null, null);
        con_jf.setOnClickListener(this);
        Drawable game= getResources().getDrawable(R.mipmap.confront_three);
        game.setBounds(0, 0, UiUtils.dp2px(49), UiUtils.dp2px(49));
        con_game.setCompoundDrawables(null, game, null, null);
        con_game.setOnClickListener(this);
        Drawable rank = getResources().getDrawable(R.mipmap.confront_four);
        rank.setBounds(0, 0, UiUtils.dp2px(49), UiUtils.dp2px(49));
        con_rank.setCompoundDrawables(null, rank, null, null);
        con_rank.setOnClickListener(this);

        // The worker only posts HANDLER_UP_VIEW with a one-second delay; the reload itself then
        // runs in handleMessage.
        Swipelay.setOnRefreshListener(()-> ThreadManager.init().exe(new Run() {
            @Override
            public void exe() {
                Message msg = Message.obtain();
                msg.what = HANDLER_UP_VIEW;
                handler.sendMessageDelayed(msg, 1000);
            }
        }));

        mLoopV = (MZBannerView) view.findViewById(R.id.gift_loop);
        mLoopV.setIndicatorVisible(false);
        mLoopV.setDelayedTime(4000);
        banner = (MZBannerView) view.findViewById(R.id.con_banner);
        banner.setIndicatorVisible(false);
        banner.setDelayedTime(4000);

        recyclerView = (RecyclerView) view.findViewById(R.id.con_grid);
        // The adapter gets the first nine games present at this point. Its third argument is true
        // only when that slice is not empty.
        madapter = new MyGridAdapter(getDatas(0,PAGE_COUNT),baseContext,getDatas(0,PAGE_COUNT).size()>0);
        mLayoutManager = new GridLayoutManager(baseContext,3) ;
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setAdapter(madapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Loading happens only when a scroll comes to rest. If the last visible position
                // is the adapter's final item (or the second-to-last while isFadeTips() is true),
                // the next PAGE_COUNT games after getRealLastPosition() are appended after a 500
                // ms delay. For example, a real last position of 9 asks for indices 9 to 18.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // 判断是否滚动到底部
                    if (!madapter.isFadeTips()&&lastVisibleItem+1 == madapter.getItemCount()) {   //如果松开手之后，滑到最后一行==适配器的item数量，表示到底了
                        handler.postDelayed(()->     //延时操作 0.5秒之后列表加9个新的Item
                                updateRecyclerView(
                                        madapter.getRealLastPosition(), madapter.getRealLastPosition() + PAGE_COUNT),500);
                    }
                    if(madapter.isFadeTips()&&lastVisibleItem+2 == madapter.getItemCount()) {
                        handler.postDelayed(()->
                                updateRecyclerView(
                                        madapter.getRealLastPosition(), madapter.getRealLastPosition() + PAGE_COUNT),500);

                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                lastVisibleItem = mLayoutManager.findLastVisibleItemPosition();
            }
        });
    }

    /**
     * Logged out, the head icon is cleared. Logged in, UiUtils.HttpDrawView loads the user's head
     * image, with UserInfo.defIcon given as the fallback.
     */
    private void setViewData(){
        if (MainViewAvtivity.mUserInfo==null||MainViewAvtivity.mUserInfo.isEmpty()){
            headicon.setImageResource(0);
        }else{
            UiUtils.HttpDrawView(headicon, MainViewAvtivity.mUserInfo.getHaedIcon(), UserInfo.defIcon);
        }
    }

    /**
     * Returns allGame[firstIndex, lastIndex) and drops indices past the end. With 20 games,
     * getDatas(18, 27) returns just the two games at 18 and 19, and getDatas(27, 36) returns an
     * empty list.
     */
    private ArrayList<Game2> getDatas(int firstIndex, int lastIndex) {        //拉载下一页数据
        ArrayList<Game2> resList = new ArrayList<>();                        //超出总数量的下标会被跳过
        for (int i = firstIndex; i < lastIndex; i++) {
            if (i < allGame.size()) {
                resList.add(allGame.get(i));
            }
        }
        return resList;
    }


    /**
     * For example, with 12 games and a fromIndex of 12, getDatas returns nothing and the adapter
     * is told, via the false branch, that no more items follow.
     */
    private void updateRecyclerView(int fromIndex, int toIndex) {
        ArrayList<Game2> newDatas = getDatas(fromIndex, toIndex);
        if (newDatas.size() > 0) {
            // 调用Adapter 的updateList，传入新的数据集合，将isFadeTips重置为true
            madapter.updateList(newDatas, true);
        } else {
            // 没有更多数据，将isFadeTips置为false
            madapter.updateList(null, false);
        }
    }

    //获取所有列表数据
    private void getAllGame() {
        // Blocking request, so it must run off the UI thread. The games are read into a list of
        // their own and take allGame's place on the UI thread, which alone reads allGame, only
        // when code is 0. Any parse failure is swallowed and skips the refresh.
        String back2 = MainViewAvtivity.getmJs().encryptionPost("Versus", "getGames", "");
        try {
            ArrayList<Game2> games = new ArrayList<>();
            JSONObject back2reqData = new JSONObject(back2);
            int code = back2reqData.getInt("code");
            if (code == 0) {
                String game2 = back2reqData.getString("data");
                JSONArray jsona = new JSONArray(game2);
                for (int i = 0; i < jsona.length(); i++) {
                    Game2 game2s = new Game2();
                    game2s.setGameName("" + jsona.getJSONObject(i).getString("app_name"));
                    game2s.setHosts("" + jsona.getJSONObject(i).getString("app_id"));
                    game2s.setDownAddress("" + jsona.getJSONObject(i).getString("apk_file"));
                    game2s.setDownload_times("" + jsona.getJSONObject(i).getString("download_times"));
                    games.add(game2s);

                }
                //更新数据
                MainViewAvtivity.activity.runOnUiThread(new Run() {
                    @Override
                    public void exe() {
                        allGame.clear();
                        allGame.addAll(games);
                        if (madapter != null) {
                            madapter.refreshList(allGame, true);
                        }
                    }
                });

            }
        } catch (Exception e) {
        }
    }

    private void addData() {
        // The three lists are cleared before parsing. If the code is not "0", or parsing fails,
        // they stay empty and the UI update below never runs, so the carousels keep the pages they
        // were last given.
        String back1 = MainViewAvtivity.getmJs().encryptionPost("Versus", "index", "");
        try {
            topLunBo.clear();
            hotList.clear();
            banList.clear();
            JSONObject back1Json = new JSONObject(back1);
            // Unlike getAllGame, this reads the code as a string and compares it with "0".
            if (back1Json.getString("code").equals("0")) {
                JSONObject data = new JSONObject(back1Json.getString("data"));
                // The "data" field holds a JSON object as a string, and each of its three arrays
                // is itself a string; that is why each is parsed again.
                JSONArray jsonArray = new JSONArray(data.getString("rotation"));
                JSONArray hotArray = new JSONArray(data.getString("game_recommend"));
                JSONArray banArray = new JSONArray(data.getString("combat_achievement"));
                //轮播图
                for (int i = 0; i < jsonArray.length(); i++) {
                    bannerBean ban = new bannerBean();
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    ban.setApp_id(jsonObject.getString("app_id"));
                    ban.setTitle(jsonObject.getString("img").replaceAll("/", "/"));
                    ban.setIsactivity(jsonObject.getBoolean("isactivity"));
                    ban.setA_id(jsonObject.getString("id"));
                    topLunBo.add(ban);
                }
                //推荐游戏
                for (int i = 0; i < hotArray.length(); i++) {
                    ConfrintTopLunboBean hots = new ConfrintTopLunboBean();
                    JSONObject jsonObject = hotArray.getJSONObject(i);
                    hots.setId(jsonObject.getString("app_id"));
                    hots.setunbo(jsonObject.getString("app_name"));
                    hotList.add(hots);
                }
                //战绩列表
                for (int i = 0; i < banArray.length(); i++) {
                    bannerBean ban = new bannerBean();
                    JSONObject jsonObject = banArray.getJSONObject(i);
                    ban.setApp_id(jsonObject.getString("app_id"));
                    ban.setApp_name(jsonObject.getString("app_name"));
                    ban.setTitle(jsonObject.getString("title"));
                    ban.setUser_id(jsonObject.getString("user_id"));
                    ban.setNick(jsonObject.getString("nick"));
                    ban.setIs_friend(jsonObject.getString("is_friend"));
                    banList.add(ban);
                }
                // 一定要通过runOnUiThread()在线程中更新UI!
                ((FragmentActivity) baseContext).runOnUiThread(new Run() {
                    @Override
                    public void exe() {
                        setTopBanner(topLunBo);
                        setHotGame();
                        setBanner(banList);
                    }
                });
            }
        } catch (Exception e) {
            Log.e("LZW", e.getMessage());
        }
    }


    /**
     * Runs on a worker thread. Logged out, the badge is just hidden; logged in, the count is
     * fetched. A count of "0" hides the badge, and any other value is shown as text. If the reply
     * fails to parse, the badge is left as it was.
     */
    private void getOfflineMsg(){
        if (MainViewAvtivity.mUserInfo==null||MainViewAvtivity.mUserInfo.isEmpty()){
                ((FragmentActivity) baseContext).runOnUiThread(new Run() {
                    @Override
                    public void exe() {
                        msg_num.setVisibility(View.GONE);
                    }
                });
        }else {
            String back1 = MainViewAvtivity.getmJs().encryptionPost("Chat", "getOfflineMsgNum", "");
            try {
                JSONObject back1Json = new JSONObject(back1);
                final String num = back1Json.getString("data");
                // 一定要通过runOnUiThread()在线程中更新UI
                ((FragmentActivity) baseContext).runOnUiThread(new Run() {
                    @Override
                    public void exe() {
                        if (num.equals("0")){
                            msg_num.setVisibility(View.GONE);
                        }else{
                            msg_num.setVisibility(View.VISIBLE);
                            msg_num.setText(num);
                        }
                    }
                });
            } catch (Exception e) {
            }
        }
    }

    /**
     * Each callback only logs. Updates requested with this listener are therefore never copied
     * into location, which keeps the value from getLastKnownLocation.
     */
    private LocationListener locationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            Log.e("LZW", "onLocationChanged");
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
            Log.e("LZW", "onStatusChanged");

        }

        @Override
        public void onProviderEnabled(String provider) {
            Log.e("LZW", "onProviderEnabled");
        }

        @Override
        public void onProviderDisabled(String provider) {
            Log.e("LZW", "onProviderDisabled");
        }
    };

    private LocationManager lm;
    private Location location;
    /**
     * Fills slots 0 to 2 from the start of hotList; an empty list leaves all three as they were. A
     * slot's click listener is attached only once it has data. The image is the hot-image base
     * from ServerUrl.of plus the game id plus ".jpg", and it is loaded only while Utils.isDestroy
     * does not report the activity as destroyed.
     */
    private void setHotGame() {
        for (int i = 0; i < hotList.size(); i++) {
            if (i == 0) {
                text_first.setText(hotList.get(0).getLunbo());
                first_mark.setBackgroundResource(R.drawable.con_recommed);
                img_first.setOnClickListener(this);
                if (!Utils.isDestroy((Activity) baseContext)) {
                    Glide.with(baseContext).load(ServerUrl.of("http://img.gamecdn.example/sy/hot/") + hotList.get(0).getId() + ".jpg").into(img_first);
                }
            } else if (i == 1) {
                text_two.setText(hotList.get(1).getLunbo());
                two_mark.setBackgroundResource(R.drawable.con_recommed);
                img_two.setOnClickListener(this);
                if (!Utils.isDestroy((Activity) baseContext)) {
                    Glide.with(baseContext).load(ServerUrl.of("http://img.gamecdn.example/sy/hot/") + hotList.get(1).getId() + ".jpg")
                            .into(img_two);
                }
            } else if (i == 2) {
                text_three.setText(hotList.get(2).getLunbo());
                three_mark.setBackgroundResource(R.drawable.con_recommed);
                img_three.setOnClickListener(this);
                if (!Utils.isDestroy((Activity) baseContext)) {
                    Glide.with(baseContext).load(ServerUrl.of("http://img.gamecdn.example/sy/hot/") + hotList.get(2).getId() + ".jpg")
                            .into(img_three);
                }
            }
        }
    }

    private void myRequetPermission() {
        // The rationale callback calls execute() at once, so no explanation is shown before the
        // system dialog. Denial shows a toast; a grant leads to NearPeople.
        AndPermission.with(this).runtime().permission("android.permission.ACCESS_COARSE_LOCATION","android.permission.ACCESS_FINE_LOCATION").onDenied(data->{
            UiUtils.Toast(baseContext,"无GPS权限");
        }).onGranted(data->NearPeople()).
                rationale((context, data, executor) -> executor.execute()).start();
    }

    /**
     * The first call, with no cached location, checks that GPS is enabled. It then picks the best
     * enabled provider for the criteria, reads that provider's last known fix, and requests
     * updates every 2000 ms with no distance minimum. Once a fix is cached, later calls only check
     * that GPS is still on and reuse it. The final step starts ConLoadActivity with type "2",
     * empty data and a title, plus the longitude and latitude as strings, or shows a toast when no
     * fix exists.
     */
    private void NearPeople() {
        if (location==null){
            lm = (LocationManager) baseContext.getSystemService(Context.LOCATION_SERVICE);
            if (!lm.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                UiUtils.Toast(baseContext, "GPS已关闭，请手动打开后重试");
                return;
            }else{
                UiUtils.Toast(baseContext, "GPS定位中");
            }
            Criteria c = new Criteria();//创建位置标准对象
            c.setAccuracy(Criteria.ACCURACY_FINE); //精度
            c.setAltitudeRequired(true);      //是否需要高度
            c.setBearingRequired(true);       //是否需要方位
            c.setCostAllowed(true);           //是否产生费用
            c.setPowerRequirement(Criteria.POWER_LOW); //电量耗费
            String provider = lm.getBestProvider(c, true);//获取提供器，一般指GPS,因为网络定位误差较大
            // At least one of the two location permissions must be held by this point. If neither
            // is, the method returns without a toast.
            if (ActivityCompat.checkSelfPermission(baseContext, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(baseContext, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            location = lm.getLastKnownLocation(provider);    //获取当前位置信息
            lm.requestLocationUpdates(provider,2000,0,locationListener);   //绑定GPS更新监听
        }else if (!lm.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            UiUtils.Toast(baseContext, "GPS已关闭，请手动打开后重试");
            return;
        }

        if (location == null) {
            UiUtils.Toast(baseContext, "暂未获取到您的位置信息，请确认是否开启GPS定位");
        } else {
            Intent intent = new Intent(baseContext, ConLoadActivity.class);
            intent.putExtra("type", "2");
            intent.putExtra("data", "");
            intent.putExtra("title", "面对面玩游戏");
            intent.putExtra("longitude", "" + location.getLongitude());
            intent.putExtra("latitude", "" + location.getLatitude());
            startActivity(intent);
        }
    }

    /**
     * Tapping the tab that is already selected does nothing. For example, with now_page 1 and the
     * wisdom tab (3) tapped, last_page becomes 1, now_page becomes 3, wisdom turns dark, bold and
     * 14sp, and canclePage(1) turns "all" grey, regular and 13sp. Only the tab styling changes
     * here; the grid contents are left untouched.
     */
    private void selectPgae(int page) {
        if (page == 1 && now_page != 1) {
            last_page = now_page;
            now_page = 1;
            all.setTextColor(0xFF555555);
            all.setTypeface(Typeface.DEFAULT_BOLD);
            all.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            canclePage(last_page);
        } else if (page == 2 && now_page != 2) {
            last_page = now_page;
            now_page = 2;
            hot.setTextColor(0xFF555555);
            hot.setTypeface(Typeface.DEFAULT_BOLD);
            hot.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            canclePage(last_page);
        } else if (page == 3 && now_page != 3) {
            last_page = now_page;
            now_page = 3;
            wisdom.setTextColor(0xFF555555);
            wisdom.setTypeface(Typeface.DEFAULT_BOLD);
            wisdom.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            canclePage(last_page);
        } else if (page == 4 && now_page != 4) {
            last_page = now_page;
            now_page = 4;
            chess.setTextColor(0xFF555555);
            chess.setTypeface(Typeface.DEFAULT_BOLD);
            chess.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            canclePage(last_page);
        }
    }

    /**
     * Restores a tab to its unselected look of grey 13sp regular text. Any value outside 1 to 4
     * changes nothing.
     */
    private void canclePage(int page) {
        if (page == 1) {
            all.setTypeface(Typeface.DEFAULT);
            all.setTextColor(0xFFAAAAAA);
            all.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        } else if (page == 2) {
            hot.setTypeface(Typeface.DEFAULT);
            hot.setTextColor(0xFFAAAAAA);
            hot.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        } else if (page == 3) {
            wisdom.setTypeface(Typeface.DEFAULT);
            wisdom.setTextColor(0xFFAAAAAA);
            wisdom.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        } else if (page == 4) {
            chess.setTypeface(Typeface.DEFAULT);
            chess.setTextColor(0xFFAAAAAA);
            chess.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        }
    }

    /**
     * A slot bound by an earlier refresh keeps its listener when the list now holds fewer games, or
     * none after a failed refresh; such a tap opens nothing.
     */
    private void hotClick(int select) {
        if (select < hotList.size())
            MainViewAvtivity.getmJs().OpenUrl("confrontation/Matchingpage.html?appid=" + hotList.get(select).getId(), "1");
    }

    @Override
    public void onResume() {
        // Every resume starts a full reload from the server and redraws the head icon.
        super.onResume();
        initData();
        setViewData();
    }

    @Override
    public void onDestroy() {
        // Both carousels are paused and location updates are dropped before the receiver is
        // released. unregisterReceiver throws if the receiver is not registered, which is why it
        // is wrapped.
        super.onDestroy();
        if (banner!=null)
            banner.pause();
        if (mLoopV!=null)
            mLoopV.pause();
        if (lm != null)
            lm.removeUpdates(locationListener);
        try{
            baseContext.unregisterReceiver(receiver) ;
        }catch (Exception e){
            // 接收器可能未注册
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // headicon is null until initView has run, and setViewData needs it. Only the top carousel
        // is started on show, while both carousels are paused on hide.
        if (isVisibleToUser) {
            Log.e("LZW", "显示当前fragment，开始轮播");
            if (mLoopV!=null)
             mLoopV.start();
            if (headicon!=null) setViewData();
        } else {
            Log.e("LZW", "未显示当前fragment，停止轮播");
            if (banner!=null)
            banner.pause();
            if (mLoopV!=null)
                mLoopV.pause();
        }
    }


    /**
     * One record type serves both carousels. The top one uses app_id, title (an image URL),
     * isactivity and a_id; the record carousel uses app_id, app_name, title, user_id, nick and
     * is_friend.
     */
    class bannerBean {
        String app_id;
        String title;
        String app_name;
        String nick;
        String is_friend;
        String user_id;
        boolean isactivity;
        String a_id;

        String getA_id() {
            return a_id;
        }

        void setA_id(String a_id) {
            this.a_id = a_id;
        }

        boolean isIsactivity() {
            return isactivity;
        }

        void setIsactivity(boolean isactivity) {
            this.isactivity = isactivity;
        }

        public String getUser_id() {
            return user_id;
        }

        public void setUser_id(String user_id) {
            this.user_id = user_id;
        }

        String getApp_id() {
            return app_id;
        }

        void setApp_id(String app_id) {
            this.app_id = app_id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        String getApp_name() {
            return app_name;
        }

        void setApp_name(String app_name) {
            this.app_name = app_name;
        }

        public String getNick() {
            return nick;
        }

        public void setNick(String nick) {
            this.nick = nick;
        }

        public String getIs_friend() {
            return is_friend;
        }

        public void setIs_friend(String is_friend) {
            this.is_friend = is_friend;
        }

    }

    /**
     * 设置上方轮播数据
     * @param movies
     */
    private void  setTopBanner(List<bannerBean> movies){
        // Each call replaces the carousel's pages, then restarts its auto-scroll.
        mLoopV.setPages(movies, ()->new TOPBannerViewHolder() );
        mLoopV.start();
    }


    /**
     * 设置下方轮播数据
     * @param movies
     */
    private void  setBanner(List<bannerBean> movies){
        // The pages are replaced here but auto-scroll is not started.
        banner.setPages(movies, ()->new BannerViewHolder() );
    }

    /**
     * Shows one top-carousel image. The image is loaded from the entry's title field, which
     * addData fills from "img".
     */
    class TOPBannerViewHolder  implements MZViewHolder<bannerBean> {

        private ImageView mImageView;

        @Override
        public View createView(Context context) {
            // 返回页面布局文件
            View view = LayoutInflater.from(context).inflate(R.layout.item_top_confront_banner, null);
            // Kept in a field so that onBind can load into the view this holder inflated.
            mImageView = (ImageView) view.findViewById(R.id.banner_image);
            return view;
        }

        @Override
        public void onBind(Context context, int position, bannerBean data) {
            // 数据绑定
            mImageView.setScaleType(ImageView.ScaleType.FIT_XY);
            // Glide is tied to the fragment, so these loads follow its lifecycle.
            Glide.with(ConfrontationFragment.this)
                    .load(data.title)
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .into(mImageView);
            // The login check runs when tapped, not when bound, so a user who logs in later can
            // use the same page.
            mImageView.setOnClickListener(v -> {
                if (MainViewAvtivity.mUserInfo==null||MainViewAvtivity.mUserInfo.isEmpty()){
                    MainViewAvtivity.getmJs().MyLoginAlert("温馨提醒", "需要登录之后才能操作哦！");
                    return;
                }
                // The page's own entry: a refresh may have emptied topLunBo since. A non-activity
                // entry opens the match page for its app_id, and an activity entry opens the news
                // page for its id.
                if (!data.isIsactivity()) {
                    MainViewAvtivity.getmJs().OpenUrl("confrontation/Matchingpage.html?appid=" + data.getApp_id(), "1");
                } else {
                    MainViewAvtivity.getmJs().SetNewsId(data.getA_id());
                    MainViewAvtivity.getmJs().SetSource("mobile");
                    MainViewAvtivity.getmJs().SetVar("mobile");
                    MainViewAvtivity.getmJs().OpenUrl("news.html?type=2", "news");
                }
            });
        }
    }
    /**
     * 设置背景
     */
    class BannerViewHolder implements MZViewHolder<bannerBean> {

        private ImageView mImageView;
        private TextView mtextView;
        private TextView title;
        private TextView con_icon;
        private ImageView con_mark;

        @Override
        public View createView(Context context) {
            // 返回页面布局文件
            View view = LayoutInflater.from(context).inflate(R.layout.item_confront_banner, null);
            mImageView = (ImageView) view.findViewById(R.id.banner_image);
            mtextView = (TextView) view.findViewById(R.id.attack);
            title = (TextView) view.findViewById(R.id.con_title);
            con_icon = (TextView) view.findViewById(R.id.con_icon);
            con_mark = (ImageView) view.findViewById(R.id.con_mark);
            return view;
        }

        @Override
        public void onBind(Context context, int position, bannerBean data) {
            // 数据绑定
            mImageView.setScaleType(ImageView.ScaleType.FIT_XY);
            // The background is picked by position. Position 9 (PAGE_COUNT) gets yellow even
            // though 9 % 3 is 0. Otherwise the remainder picks it: 4 % 3 = 1 gives yellow, 6 % 3 =
            // 0 gives blue, and 5 % 3 = 2 gives green.
            if (position == PAGE_COUNT) {
                Glide.with(ConfrontationFragment.this)
                        .load(R.drawable.attack_yellow_bg)
                        .transition(DrawableTransitionOptions.withCrossFade())
                        .into(mImageView);
            } else {
                if (position % 3 == 0) {
                    Glide.with(ConfrontationFragment.this)
                            .load(R.drawable.attack_blue_bg)
                            .transition(DrawableTransitionOptions.withCrossFade())
                            .into(mImageView);
                } else if (position % 3 == 1) {
                    Glide.with(ConfrontationFragment.this)
                            .load(R.drawable.attack_yellow_bg)
                            .transition(DrawableTransitionOptions.withCrossFade())
                            .into(mImageView);
                } else {
                    Glide.with(ConfrontationFragment.this)
                            .load(R.drawable.attack_green_bg)
                            .transition(DrawableTransitionOptions.withCrossFade())
                            .into(mImageView);
                }
            }
            // The icon URL is the ServerUrl.of base plus the app id plus "_icon_96x96.png".
            Glide.with(ConfrontationFragment.this)
                    .load(ServerUrl.of("http://img.gamecdn.example/sy/")+data.getApp_id()+"_icon_96x96.png")
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .into(con_mark);
            title.setText(data.getTitle());
            con_icon.setText(data.getApp_name());
            // The tap target and the "attack" label appear only when no user object exists or the
            // record's user_id differs from the current user's id. The viewer's own records get
            // neither.
            if (MainViewAvtivity.mUserInfo == null || !data.getUser_id().equals(MainViewAvtivity.mUserInfo.getUserid())) {
                mImageView.setOnClickListener(v -> {
                    if (MainViewAvtivity.mUserInfo==null||MainViewAvtivity.mUserInfo.isEmpty()){
                        MainViewAvtivity.getmJs().MyLoginAlert("温馨提醒", "需要登录之后才能操作哦！");
                        return;
                    }
                    // Only the nick is URI-encoded in the query, while user_id and is_friend are
                    // added as they are.
                    MainViewAvtivity.getmJs().OpenUrl("confrontation/chatfriends.html?friendid=" + data.getUser_id() + "&nickfriend=" + Uri.encode(data.getNick()) + "&maskif=" + data.getIs_friend(), "1");
                });
                mtextView.setVisibility(View.VISIBLE);
            } else {
                mtextView.setVisibility(View.GONE);
            }
        }
    }
}
