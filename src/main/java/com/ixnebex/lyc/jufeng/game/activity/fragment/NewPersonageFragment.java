/*
 * Shows the signed-in player's profile page: avatar, nickname, VIP badge, head frame, background
 * picture and friend, follow and fan counts, plus entries that open web pages or activities.
 * initView binds the views and posts HANDLER_UP_VIEW to handler. That message reads the shared
 * MainViewAvtivity.mUserInfo and either fills the profile or resets it to a logged-out look.
 * Network reads in initBack and initFriend run on ThreadManager workers and hand their results
 * back through runOnUiThread. Pull-to-refresh and the base class's handlerBackRun re-enter the
 * same handler by message code, and onClick checks for a logged-in user before acting on any tap.
 */
package com.ixnebex.lyc.jufeng.game.activity.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.NestedScrollView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.ixnebex.jufeng.routing.RouterList;
import com.ixnebex.lyc.app.App.AllPublicData;
import com.ixnebex.lyc.jufeng.game.R;
import com.ixnebex.lyc.jufeng.game.activity.AboutUsActivity;
import com.ixnebex.lyc.jufeng.game.activity.FeedBackActivity;
import com.ixnebex.lyc.jufeng.game.activity.MainViewAvtivity;
import com.ixnebex.lyc.jufeng.game.activity.MoreDesginActivity;
import com.ixnebex.lyc.jufeng.game.activity.MyGameActivity;
import com.ixnebex.lyc.jufeng.game.activity.MyTcodeActivity;
import com.ixnebex.lyc.jufeng.game.activity.SettingsActivity;
import com.ixnebex.lyc.jufeng.game.activity.SidePersonalActivity;
import com.ixnebex.lyc.jufeng.game.activity.UserInfoActivity;
import com.ixnebex.lyc.jufeng.game.data.UserInfo;
import com.ixnebex.lyc.jufeng.game.manager.Run;
import com.ixnebex.lyc.jufeng.game.manager.ThreadManager;
import com.ixnebex.lyc.jufeng.game.utils.UiUtils;
import com.ixnebex.lyc.jufeng.game.view.CircleImage;

import java.util.Objects;

import org.json.JSONObject;

/**
 * One OnClickListener serves every tappable view, and onClick tells them apart by comparing
 * references against the bound fields.
 */
public class NewPersonageFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Message codes for handler, with values 1, 2, 3, 6 and REFRESH_VIEW at 7, kept distinct so
     * the switch in handleMessage can tell them apart; HANDLER_UP_HB_JF is public and is the code
     * the balance receiver sends.
     */
    public static final int HANDLER_UP_HB_JF = 2;
    private static final int HANDLER_UP_VIEW = 1;
    private static final int HANDLER_UP_ACCOUNT_IMG = 3;
    private static final int UPVIEW_ITEM = 6;
    private static final String TAG = "PersonageFragment";

    private ImageView mouseBack;

    /**
     * Translates codes pushed from the base class into this fragment's own message codes, so the
     * redraw happens on handler's looper thread whichever thread calls this.
     */
    @Override
    protected void handlerBackRun(int upData) {
        // Only two values are acted on. HANDLER_UP_CHANGE_ACCOUNT_IMG becomes
        // HANDLER_UP_ACCOUNT_IMG, which redraws only the avatar and nickname; any other value is
        // ignored.
        switch (upData) {
            // A login state change triggers the full redraw, which for a logged-in user also
            // fetches frame, background and counts again.
            case HANDLER_UP_LOGIN_STATE:
                handler.sendEmptyMessage(HANDLER_UP_VIEW);
                break;
            case HANDLER_UP_CHANGE_ACCOUNT_IMG:
                handler.sendEmptyMessage(HANDLER_UP_ACCOUNT_IMG);
                break;
        }
    }

    /**
     * URL of the head frame image, written by the initBack worker and read in the runnable it
     * posts; an empty string means no frame.
     */
    private String head_img_f;
    ImageView head_frame;
    CircleImage icon;
    EditText name;
    ImageView sex_icon;
    ImageView grade;
    LinearLayout coin_change;
    LinearLayout task_everyday;
    LinearLayout rank_list;
    LinearLayout title_con;
    LinearLayout play_page;
    LinearLayout invite_page;
    LinearLayout sign_page;
    LinearLayout dynmic_page;
    LinearLayout contact;
    LinearLayout feedback;
    LinearLayout about;
    TextView fens_num;
    TextView friends_num;
    TextView attention_num;
    LinearLayout setting_service;
    LinearLayout edit_name;
    private BroadcastReceiver receiver;
    SwipeRefreshLayout PersonalSwipelay;
    NestedScrollView nestedScrollView;
    /**
     * Background picture URL, set alongside head_img_f; an empty string restores the default
     * drawable.
     */
    private String back_img;

    /**
     * Page counter, reset to 1 on each pull-to-refresh.
     */
    public int mPager = 1;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Takes the host activity's WindowManager once the fragment is created, so getActivity()
        // must be non-null at this point.
        windowManager = getActivity().getWindowManager();
    }

    /**
     * Posted one second after a pull-to-refresh starts; its case stops the spinner and reloads the
     * counts.
     */
    private static final int REFRESH_VIEW = 0x7;

    @Override
    protected void initView(View view) {
        // Views come from the layout named by getViewId(), and each clickable one gets this
        // fragment as its listener, making onClick the single dispatch point.
        mouseBack = view.findViewById(R.id.personal_back);
        head_frame = view.findViewById(R.id.head_frame);
        setting = view.findViewById(R.id.setting);
        icon = view.findViewById(R.id.icon);
        name = view.findViewById(R.id.name);
        sex_icon = view.findViewById(R.id.sex);
        grade = view.findViewById(R.id.grade);
        coin_change = view.findViewById(R.id.coin_change);
        task_everyday = view.findViewById(R.id.task_everyday);
        rank_list = view.findViewById(R.id.rank_list);
        title_con = view.findViewById(R.id.title_con);
        play_page = view.findViewById(R.id.played_page);
        invite_page = view.findViewById(R.id.invite_page);
        sign_page = view.findViewById(R.id.sign_page);
        dynmic_page = view.findViewById(R.id.dynmic_page);
        coin_change.setOnClickListener(this);
        task_everyday.setOnClickListener(this);
        rank_list.setOnClickListener(this);
        title_con.setOnClickListener(this);
        play_page.setOnClickListener(this);
        invite_page.setOnClickListener(this);
        sign_page.setOnClickListener(this);
        dynmic_page.setOnClickListener(this);
        contact = view.findViewById(R.id.contact_service);
        feedback = view.findViewById(R.id.feedback);
        about = view.findViewById(R.id.about_we);
        setting_service = view.findViewById(R.id.setting_service);
        contact.setOnClickListener(this);
        feedback.setOnClickListener(this);
        about.setOnClickListener(this);
        setting_service.setOnClickListener(this);
        attention_num = view.findViewById(R.id.attention_num);
        fens_num = view.findViewById(R.id.fens_num);
        friends_num = view.findViewById(R.id.friends_num);
        edit_name = view.findViewById(R.id.edit_name);
        edit_name.setOnClickListener(this);
        PersonalSwipelay = view.findViewById(R.id.new_personal_lay);
        PersonalSwipelay.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                //进行下拉刷新操作
                ThreadManager.init().exe(new Run() {
                    @Override
                    public void exe() {
                    }
                });
                // The delayed message keeps the spinner visible for about a second: a pull at time
                // t stops refreshing at t+1000 ms, when REFRESH_VIEW is handled.
                mPager = 1;
                Message message = Message.obtain();
                message.what = REFRESH_VIEW;
                handler.sendMessageDelayed(message, 1000);
            }
        });
        nestedScrollView = view.findViewById(R.id.personal_nestScroll);

        grade.setOnClickListener(this);
        name.setOnClickListener(this);
        icon.setOnClickListener(this);
        setting.setOnClickListener(this);

        // initBack runs here whatever the login state; HANDLER_UP_VIEW then fills or clears the
        // profile from mUserInfo and, when logged in, fetches background and counts again.
        initBack();
        handler.sendEmptyMessage(HANDLER_UP_VIEW);
    }

    private WindowManager windowManager;
    //更新Android数据变化的handler

    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case HANDLER_UP_VIEW://更新Android数据变化
                    // Logged in means mUserInfo exists and isEmpty() is false; if either check
                    // fails, the logged-out branch runs.
                    if (MainViewAvtivity.mUserInfo != null && !MainViewAvtivity.mUserInfo.isEmpty()) {
                        UiUtils.HttpDrawView(icon, MainViewAvtivity.mUserInfo.getHaedIcon(), UserInfo.defIcon);

                        name.setText(MainViewAvtivity.mUserInfo.getNick());
                        edit_name.setVisibility(View.VISIBLE);
                        grade.setVisibility(View.VISIBLE);
                        // The VIP level comes as a string and indexes vipSrc directly. Null or
                        // empty maps to 0 and "3" maps to vip3; a level above 10 shows vip10.
                        Glide.with(NewPersonageFragment.this).load(vipSrc[TextUtils.isEmpty(MainViewAvtivity.mUserInfo.getVIPLevel()) ? 0 : Math.min(Integer.parseInt(MainViewAvtivity.mUserInfo.getVIPLevel()), vipSrc.length - 1)]).into(grade);

                        initBack();
                        initFriend();
                    } else {
                        // Logged-out look: default avatar, a login prompt, hidden badge (INVISIBLE
                        // keeps its space), default background, no frame image and all three
                        // counts at zero.
                        icon.setImageResource(UserInfo.defIcon);
                        name.setText("请先登录");
                        grade.setVisibility(View.INVISIBLE);
                        mouseBack.setBackground(getResources().getDrawable(R.drawable.default_back));
                        head_frame.setImageResource(0);
                        friends_num.setText("好友\n"+"0");
                        attention_num.setText("关注\n"+"0");
                        fens_num.setText("粉丝\n"+"0");
                        edit_name.setVisibility(View.GONE);
                    }
                    break;
                case HANDLER_UP_ACCOUNT_IMG:
                    UiUtils.HttpDrawView(icon, MainViewAvtivity.mUserInfo.getHaedIcon(), UserInfo.defIcon);
                    name.setText(MainViewAvtivity.mUserInfo.getNick());
                    break;
                case REFRESH_VIEW:
                    // The spinner stops first, before the reload, because the fetches below only
                    // start workers and finish later.
                    PersonalSwipelay.setRefreshing(false);
                    if (MainViewAvtivity.mUserInfo != null && !MainViewAvtivity.mUserInfo.isEmpty()) {
                        initFriend();
                        initBack();
                    }else {
                        // When logged out, only the counts are zeroed here; avatar, name and
                        // background are left to HANDLER_UP_VIEW.
                        friends_num.setText("好友\n"+"0");
                        attention_num.setText("关注\n"+"0");
                        fens_num.setText("粉丝\n"+"0");
                    }
                    break;
                default:
                    break;
            }
            return false;
        }
    });

    /**
     * Registers a receiver for the Personage_refresh_balance action. The fragment must be
     * attached, because requireNonNull throws if getContext() is null.
     */
    private void registerBC() {

        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if ("Personage_refresh_balance".equals(action)) {
                    ThreadManager.init().exe(new Run() {
                        @Override
                        public void exe() {
                            try {
                                // Runs on a worker thread because fetching user info may block,
                                // and the parsed result replaces the shared mUserInfo.
                                String userInfo = MainViewAvtivity.getmJs().GetUserInfotwo();
                                MainViewAvtivity.mUserInfo = UserInfo.objectFromData(userInfo);
                            } catch (Exception e) {
                                // On any fetch or parse failure the shared user becomes a freshly
                                // constructed UserInfo instead of keeping the old one.
                                MainViewAvtivity.mUserInfo = new UserInfo();
                            }
                            handler.sendEmptyMessage(HANDLER_UP_HB_JF);
                        }
                    });
                }
            }
        };
        Objects.requireNonNull(getContext()).registerReceiver(receiver, new IntentFilter("Personage_refresh_balance"));
    }


    @Override
    public int getViewId() {
        return R.layout.new_main_personage;
    }

    @Override
    public void onClick(View view) {
        // Every tap is gated on login; with no user, each one only shows the login alert.
        if (MainViewAvtivity.mUserInfo != null && !MainViewAvtivity.mUserInfo.isEmpty()) {
            // setting is the plain View found by R.id.setting, compared by identity like every
            // branch below.
            if (view == setting) {
                startActivity(new Intent(getContext(), MyTcodeActivity.class));
            } else if (view == icon || view == name) {
                // no action for avatar or nickname taps
            } else if (view == grade) {
                // Web pages open through the shared script bridge. The three battle pages pass "1"
                // as the second argument, and the other pages pass an empty string.
                MainViewAvtivity.getmJs().OpenUrl("vipdj.html", "");
            } else if (view == coin_change) {
                MainViewAvtivity.getmJs().OpenUrl("confrontation/battle_coin_exchange.html", "1");
            } else if (view == task_everyday) {
                MainViewAvtivity.getmJs().OpenUrl("confrontation/battle_daily_task.html", "1");
            } else if (view == rank_list) {
                MainViewAvtivity.getmJs().OpenUrl("confrontation/battle_rankingList.html", "1");
            } else if (view == title_con) {
                startActivity(new Intent(baseContext, MoreDesginActivity.class));
            } else if (view == play_page) {
                startActivity(new Intent(baseContext, MyGameActivity.class));
            } else if (view == invite_page) {
                // The invitation page opens via a router key rather than a class reference.
                RouterList.get()
                        .value("smallfeatures_invite_open")
                        .open(baseContext);
            } else if (view == sign_page) {
                MainViewAvtivity.getmJs().OpenUrl("sign.html", "");
            } else if (view == dynmic_page) {
                MainViewAvtivity.getmJs().OpenUrl("my_dynamic.html", "");
            } else if (view == contact) {
                // startActivity throws when no installed app handles this URI scheme, and the
                // catch turns that into a toast.
                try {
                    String url = "mqqwpa://im/chat?chat_type=crm&uin=123456789&version=1&src_type=web&web_src=http:://wpa.b.qq.com";
                    startActivity(new Intent("android.intent.action.VIEW", Uri.parse(url)));
                } catch (Exception e) {
                    MainViewAvtivity.getmJs().showToast("未安装QQ");
                }
            } else if (view == feedback) {
                startActivity(new Intent(baseContext, FeedBackActivity.class));
            } else if (view == about) {
                startActivity(new Intent(baseContext, AboutUsActivity.class));
            } else if (view == setting_service) {
                startActivity(new Intent(baseContext, SettingsActivity.class));
            } else if (view == edit_name) {
                startActivity(new Intent(getContext(), UserInfoActivity.class));
            }
        } else {
            MainViewAvtivity.getmJs().MyLoginAlert("温馨提醒", "需要登录之后才能操作哦！");
        }
    }


    /**
     * Eleven badge drawables, index 0 for no VIP and 1 to 10 for levels, so the clamp in
     * handleMessage uses vipSrc.length - 1 = 10.
     */
    int[] vipSrc = {R.mipmap.vip, R.mipmap.vip1, R.mipmap.vip2, R.mipmap.vip3, R.mipmap.vip4, R.mipmap.vip5, R.mipmap.vip6, R.mipmap.vip7, R.mipmap.vip8, R.mipmap.vip9, R.mipmap.vip10};

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        Log.e(TAG, "onHiddenChanged: =========" + " 0 ");
        // Only on hiding, and only when logged out, are avatar, prompt and badge reset; frame,
        // background and counts wait for HANDLER_UP_VIEW.
        if (hidden) {
            if (MainViewAvtivity.mUserInfo == null || MainViewAvtivity.mUserInfo.isEmpty()) {
                Log.e(TAG, "onHiddenChanged: ========" + " ");
                icon.setImageResource(UserInfo.defIcon);
                name.setText("请先登录");
                grade.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Starts two independent worker requests that can finish in either order. Each one updates
     * only its own labels, and any network or JSON error is swallowed so the labels keep their
     * previous text.
     */
    private void initFriend() {
        ThreadManager.init().exe(new Run() {
            @Override
            public void exe() {
                String friends = MainViewAvtivity.getmJs().encryptionPost("Chat", "getFriendsNum", "");
                try {
                    JSONObject jsonObject = new JSONObject(friends);
                    // The friend count is shown only when code equals "0"; for example, data "5"
                    // becomes a two-line label with the friends caption over 5.
                    if (jsonObject.getString("code").equals("0")){
                        String friendnum = jsonObject.getString("data");
                        ((FragmentActivity)baseContext).runOnUiThread(new Run() {
                            @Override
                            public void exe() {
                                friends_num.setText("好友\n"+friendnum);
                            }
                        });
                    }
                } catch (Exception e) {
                }
            }
        });
        ThreadManager.init().exe(new Run() {
            @Override
            public void exe() {
                // userid is read from mUserInfo when this task runs, not when it was queued, so
                // mUserInfo must still be set then.
                String fans = MainViewAvtivity.getmJs().PostDataSafety(AllPublicData.RequestUrl, "sign=getFollowAndFansCount&userid="+MainViewAvtivity.mUserInfo.getUserid());
                try {
                    JSONObject jsonObject = new JSONObject(fans);
                    String fanss = jsonObject.getString("fans_count");
                    // follow_count holds a JSON document as a string, so it is parsed a second
                    // time to reach count, while fans_count is used as given.
                    String count = new JSONObject(jsonObject.getString("follow_count")).getString("count");
                    ((FragmentActivity)baseContext).runOnUiThread(new Run() {
                        @Override
                        public void exe() {
                            attention_num.setText("关注\n"+count);
                            fens_num.setText("粉丝\n"+fanss);
                        }
                    });
                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * Fetches the current head frame and background URLs on a worker, stores them in head_img_f
     * and back_img, then applies them on the UI thread; a non-zero code leaves the views
     * unchanged.
     */
    private void initBack() {
        // 获取背景图片
        ThreadManager.init().exe(new Run() {
            @Override
            public void exe() {
                String data = MainViewAvtivity.getmJs().encryptionPost("VersusImg", "currentImg", "");
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    if (jsonObject.getString("code").equals("0")){
                        head_img_f = jsonObject.getJSONObject("data").getString("head_frame_img");
                        back_img = jsonObject.getJSONObject("data").getString("background_img");
                        MainViewAvtivity.activity.runOnUiThread(new com.ixnebex.lyc.jufeng.game.manager.Run() {
                            @Override
                            public void exe() {
                                // Left meanwhile: no resources and no Glide for a detached fragment.
                                if (!isAdded()) {
                                    return;
                                }
                                // An empty frame URL clears the frame; otherwise Glide cross-fades
                                // in the new one.
                                if (head_img_f.equals("")){
                                    head_frame.setImageResource(0);
                                }else {
                                    Glide.with(NewPersonageFragment.this).load(head_img_f).transition(DrawableTransitionOptions.withCrossFade()).into(head_frame);
                                }
                                if (back_img.equals("")){
                                    mouseBack.setBackground(getResources().getDrawable(R.drawable.default_back));
                                }else {
                                    // A custom target is needed because into(ImageView) would set
                                    // the image content, whereas this picture goes on mouseBack's
                                    // background.
                                    SimpleTarget<Drawable> simpleTarget = new SimpleTarget<Drawable>() {
                                        @Override
                                        public void onResourceReady(Drawable resource, @Nullable Transition<? super Drawable> transition) {
                                            mouseBack.setBackground(resource);
                                        }
                                    };
                                    Glide.with(NewPersonageFragment.this).load(back_img).into(simpleTarget);
                                }
                            }
                        });
                    }
                } catch (Exception e) {
                    // Failures are only logged, and the previous frame and background remain.
                    Log.e("PersonageBack", e.getMessage());
                }
            }
        });
    }
    /**
     * Bound to R.id.setting in initView; onClick opens MyTcodeActivity from it.
     */
    View setting;
    /**
     * Opens the side personal page through SidePersonalActivity's own starter, passing this
     * fragment's context.
     */
    private void showSildPersonal() {
        SidePersonalActivity.startAct(getContext());
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

}
