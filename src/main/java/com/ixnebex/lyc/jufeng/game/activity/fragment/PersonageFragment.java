/*
 * Shows a profile header (avatar, nickname, VIP badge, H-coin, points and trader balances) over a
 * grid of shortcut tiles, and routes taps to activities, web pages or router targets. All user
 * data is read from the shared static MainViewAvtivity.mUserInfo. Worker tasks on ThreadManager
 * refetch the user info, store it there, then post a code to handler, whose callback makes the
 * view updates. A broadcast receiver, registered in onCreate and unregistered in onDestroy, starts
 * the same balance refresh from outside. Most taps need a non-empty user and otherwise show a
 * login alert.
 */
package com.ixnebex.lyc.jufeng.game.activity.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ixnebex.jufeng.base.BaseApplication;
import com.ixnebex.jufeng.routing.RouterList;
import com.ixnebex.lyc.jufeng.game.R;
import com.ixnebex.lyc.jufeng.game.activity.MainViewAvtivity;
import com.ixnebex.lyc.jufeng.game.activity.MyGameActivity;
import com.ixnebex.lyc.jufeng.game.activity.My_Ranking;
import com.ixnebex.lyc.jufeng.game.activity.SettingsActivity;
import com.ixnebex.lyc.jufeng.game.activity.UserInfoActivity;
import com.ixnebex.lyc.jufeng.game.activity.ZbarActivity;
import com.ixnebex.lyc.jufeng.game.data.UserInfo;
import com.ixnebex.lyc.jufeng.game.manager.Run;
import com.ixnebex.lyc.jufeng.game.manager.ThreadManager;
import com.ixnebex.lyc.jufeng.game.utils.UiUtils;
import com.ixnebex.lyc.jufeng.game.view.CircleImage;

import org.json.JSONObject;

public class PersonageFragment extends BaseFragment implements View.OnClickListener {
    private static final String TAG = "PersonageFragment";
    /**
     * Clickable views bound in initView; onClick compares the tapped view against each of them by
     * reference to pick an action.
     */
    View pay,
            sign,
            gift,
            game,
            act,
            invite,
            ranking,
            sweep_picture,
            setting,
            ask,
            change_,
            ptbRef,
            jfRef,
            shop,
            refresh;
    TextView ptb,
            jc,
            name,
            change;
    ImageView grade;
    CircleImage icon;

    private BroadcastReceiver receiver;

    /**
     * Codes for handler: HANDLER_UP_VIEW redraws the whole header, HANDLER_UP_HB_JF redraws the
     * three balances and the trade entry, and HANDLER_UP_ACCOUNT_IMG redraws the avatar and
     * nickname.
     */
    private static final int HANDLER_UP_VIEW = 1;
    public static final int HANDLER_UP_HB_JF = 2;
    private static final int HANDLER_UP_ACCOUNT_IMG = 3;
    private static final int HANDLER_UP_ACCOUNT_NICK = 4;
    int[] vipSrc = new int[]{R.mipmap.vip, R.mipmap.vip1, R.mipmap.vip2, R.mipmap.vip3, R.mipmap.vip4, R.mipmap.vip5,
            R.mipmap.vip6, R.mipmap.vip7, R.mipmap.vip8, R.mipmap.vip9, R.mipmap.vip10};

    /**
     * Built without a Looper argument, so it is tied to the looper of the thread that constructs
     * the fragment. Worker tasks send codes here instead of touching views, which keeps view work
     * on that thread.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case HANDLER_UP_VIEW:
                    // The trade entry change_ is shown only while BaseApplication reports two-pass
                    // as present, a flag the refresh task sets.
                    if (BaseApplication.isHastwopass()) {
                        change_.setVisibility(View.VISIBLE);
                    } else {
                        change_.setVisibility(View.GONE);
                    }
                    // A null or empty user gets the sign-in text, zero balances and a hidden
                    // badge; otherwise the remote avatar, nickname, badge and balances are drawn.
                    if (MainViewAvtivity.mUserInfo == null || MainViewAvtivity.mUserInfo.isEmpty()) {
                        icon.setImageResource(UserInfo.defIcon);
                        name.setText("请登录");
                        grade.setVisibility(View.INVISIBLE);
                        ptb.setText("0H币");
                        jc.setText("0积分");
                        change.setText("0交易币");
                    } else {
                        UiUtils.HttpDrawView(icon, MainViewAvtivity.mUserInfo.getHaedIcon(), UserInfo.defIcon);
                        name.setText(MainViewAvtivity.mUserInfo.getNick());
                        grade.setVisibility(View.VISIBLE);

                        // The VIP level string indexes vipSrc, and null or empty maps to 0. For
                        // example, "3" loads vip3. The 11 entries cover levels 0 to 10; a higher
                        // level shows vip10.
                        Glide.with(PersonageFragment.this)
                                .load(vipSrc[TextUtils.isEmpty(MainViewAvtivity.mUserInfo.getVIPLevel()) ? 0 : Math.min(Integer.parseInt(MainViewAvtivity.mUserInfo.getVIPLevel()), vipSrc.length - 1)]).into(grade);
                        ptb.setText(MainViewAvtivity.mUserInfo.getBalance() + "H币");
                        jc.setText(MainViewAvtivity.mUserInfo.getPoints() + "积分");
                        // The trader balance is read from BaseApplication, not from mUserInfo; the
                        // refresh task stores it there already divided by 100.
                        change.setText(BaseApplication.getTrader_balance() + "交易币");
                    }
                    break;
                case HANDLER_UP_HB_JF:
                    // Only null falls back to zeros here. An empty but non-null UserInfo, as set
                    // after a failed fetch, shows whatever its getters return.
                    if (MainViewAvtivity.mUserInfo == null) {
                        ptb.setText("0H币");
                        jc.setText("0积分");
                        change.setText("0交易币");
                    } else {
                        ptb.setText(MainViewAvtivity.mUserInfo.getBalance() + "H币");
                        jc.setText(MainViewAvtivity.mUserInfo.getPoints() + "积分");
                        change.setText(BaseApplication.getTrader_balance() + "交易币");
                    }
                    if (BaseApplication.isHastwopass()) {
                        change_.setVisibility(View.VISIBLE);
                    } else {
                        change_.setVisibility(View.GONE);
                    }
                    break;
                case HANDLER_UP_ACCOUNT_IMG:
                    // There is no null check, so mUserInfo must be set before a
                    // HANDLER_UP_CHANGE_ACCOUNT_IMG event reaches this case.
                    UiUtils.HttpDrawView(icon, MainViewAvtivity.mUserInfo.getHaedIcon(), UserInfo.defIcon);
                    name.setText(MainViewAvtivity.mUserInfo.getNick());
                    break;
            }
            // Returning false lets the Handler also run its own handleMessage, which is not
            // overridden here.
            return false;
        }
    });

    @Override
    public int getViewId() {
        return R.layout.main_personage;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered once per fragment instance; onDestroy unregisters the same receiver.
        registerBC();
    }

    @Override
    protected void handlerBackRun(int upData) {
        // Turns base-class events into handler messages, so the view work runs in the handler
        // callback.
        switch (upData) {
            case HANDLER_UP_LOGIN_STATE:
                handler.sendEmptyMessage(HANDLER_UP_VIEW);
                break;
            case HANDLER_UP_CHANGE_ACCOUNT_IMG:
                handler.sendEmptyMessage(HANDLER_UP_ACCOUNT_IMG);
                break;
        }
    }

    @Override
    protected void initView(View contentView) {
        pay = contentView.findViewById(R.id.table_pay);
        sign = contentView.findViewById(R.id.table_sign);
        gift = contentView.findViewById(R.id.table_gift);
        game = contentView.findViewById(R.id.table_game);
        act = contentView.findViewById(R.id.table_act);
        invite = contentView.findViewById(R.id.table_invite);
        ranking = contentView.findViewById(R.id.table_ranking_list);
        sweep_picture = contentView.findViewById(R.id.sweep_picture);
        setting = contentView.findViewById(R.id.setting);
        ask = contentView.findViewById(R.id.ask);
        icon = contentView.findViewById(R.id.icon);
        name = contentView.findViewById(R.id.name);
        grade = contentView.findViewById(R.id.grade);
        ptb = contentView.findViewById(R.id.ptb);
        jc = contentView.findViewById(R.id.jc);
        change = contentView.findViewById(R.id.change);
        change_ = contentView.findViewById(R.id.change_);
        ptbRef = contentView.findViewById(R.id.ptb_);
        jfRef = contentView.findViewById(R.id.jc_);
        shop = contentView.findViewById(R.id.shop);
        refresh = contentView.findViewById(R.id.refresh);

        // Each tile layout holds an image with id image and a text with id content. fillView sets
        // both and sends the tile's taps to onClick.
        fillView(pay, R.mipmap.game_pay, "我的钱包");
        fillView(sign, R.mipmap.day_sign, "天天签到");
        fillView(gift, R.mipmap.game_gift, "我的礼包");
        fillView(game, R.mipmap.my_game, "我的游戏");
        fillView(act, R.mipmap.new_act, "我的任务");
        fillView(invite, R.mipmap.app_invite, "邀请");
        fillView(ranking, R.mipmap.my_achievement, "游戏人生");
        shop.setOnClickListener(this);
        ptbRef.setOnClickListener(this);
        jfRef.setOnClickListener(this);
        grade.setOnClickListener(this);
        name.setOnClickListener(this);
        icon.setOnClickListener(this);
        ask.setOnClickListener(this);
        setting.setOnClickListener(this);
        sweep_picture.setOnClickListener(this);
        change.setOnClickListener(this);
        refresh.setOnClickListener(this);
        // Draws the header once from whatever mUserInfo holds at this point.
        handler.sendEmptyMessage(HANDLER_UP_VIEW);
    }

    private void fillView(View ll, int img, String content) {
        ((ImageView) ll.findViewById(R.id.image)).setImageResource(img);
        ((TextView) ll.findViewById(R.id.content)).setText(content);
        ll.setOnClickListener(this);
    }

    private void registerBC() {
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Only Personage_refresh_balance is handled. User info is refetched with
                // GetUserInfotwo on a worker thread, a failure leaves an empty UserInfo, and in
                // both cases the balances are redrawn.
                final String act = intent.getAction();
                if ("Personage_refresh_balance".equals(act)) {
                    ThreadManager.init().exe(new Run() {
                        @Override
                        public void exe() {
                            try {
                                String jsonUserInfo = MainViewAvtivity.getmJs().GetUserInfotwo();
                                MainViewAvtivity.mUserInfo = UserInfo.objectFromData(jsonUserInfo);
                            } catch (Exception e) {
                                MainViewAvtivity.mUserInfo = new UserInfo();
                            }
                            handler.sendEmptyMessage(HANDLER_UP_HB_JF);
                        }
                    });
                }
            }
        };
        // getContext() must be non-null here, so the fragment has to be attached when onCreate
        // runs; the same context unregisters the receiver in onDestroy.
        getContext().registerReceiver(receiver, new IntentFilter("Personage_refresh_balance"));
    }

    @Override
    public void onClick(View v) {
        // The scan, settings, ask and avatar branches come before the login check, so they work
        // without a user; the avatar opens login when there is none.
        if (v == sweep_picture) {
            startActivity(new Intent(getContext(), ZbarActivity.class));
        } else if (v == setting) {
            startActivity(new Intent(getContext(), SettingsActivity.class));
        } else if (v == ask) {
            // no action
        } else if (v == icon) {
            if (MainViewAvtivity.mUserInfo == null || MainViewAvtivity.mUserInfo.isEmpty()) {
                MainViewAvtivity.getmJs().StartLoginActivity();
            } else {
                startActivity(new Intent(getContext(), UserInfoActivity.class));
            }
        } else if (!(MainViewAvtivity.mUserInfo == null || MainViewAvtivity.mUserInfo.isEmpty())) {
            if (v == pay) {
                MainViewAvtivity.getmJs().OpenUrl("myWallet.html" ,"");
            } else if (v == sign) {
                MainViewAvtivity.getmJs().OpenUrl("sign.html" ,"");
            } else if (v == gift) {
                MainViewAvtivity.getmJs().OpenUrl("mygift.html" ,"");
            } else if (v == ranking) {
                startActivity(new Intent(getContext(), My_Ranking.class));
            } else if (v == game) {
                startActivity(new Intent(getContext(), MyGameActivity.class));
            } else if (v == act) {
                RouterList.get()
                        .value("activity_task_module_open")
                        .open();
            } else if (v == invite) {
                RouterList.get()
                        .value("smallfeatures_invite_open")
                        .open(getActivity());
            } else if (v == name) {
                // no action
            } else if (v == grade) {
                MainViewAvtivity.getmJs().OpenUrl("vipdj.html" ,"");
            } else if (v == ptbRef || v == jfRef) {
                // Unlike the refresh tile, this uses GetUserInfo and only redraws the balances;
                // the stored trader balance and two-pass flags are not refetched.
                ThreadManager.init().exe(new Run() {
                    @Override
                    public void exe() {
                        try {
                            String jsonUserInfo = MainViewAvtivity.getmJs().GetUserInfo();
                            MainViewAvtivity.mUserInfo = UserInfo.objectFromData(jsonUserInfo);
                        } catch (Exception e) {
                            MainViewAvtivity.mUserInfo = new UserInfo();
                        }
                        handler.sendEmptyMessage(HANDLER_UP_HB_JF);
                    }
                });
            } else if (v == shop) {
                MainViewAvtivity.getmJs().OpenUrl("jfsc.html", "");
            } else if (v == change) {
                if (MainViewAvtivity.mUserInfo == null || MainViewAvtivity.mUserInfo.isEmpty()) {
                    MainViewAvtivity.getmJs().StartLoginActivity();
                }else{
                    MainViewAvtivity.getmJs().OpenUrl("accountSale/FourList.html", "0");
                }
            }else if (v == refresh) {
                // Fetches user info, then in a second task the trader balance, then the two-pass
                // status. If the first fetch throws, mUserInfo is reset and a full header update is
                // sent.
                ThreadManager.init().exe(new Run() {
                    @Override
                    public void exe() {
                        try {
                            String jsonUserInfo = MainViewAvtivity.getmJs().GetUserInfotwo();
                            MainViewAvtivity.mUserInfo = UserInfo.objectFromData(jsonUserInfo);
                            ThreadManager.init().exe(new Run() {
                                @Override
                                public void exe() {
                                    // Runs as a second task, after mUserInfo has been replaced,
                                    // and reads the account and user id from that new value.
                                    String data = "account=" + MainViewAvtivity.mUserInfo.getAccount();
                                    String str = MainViewAvtivity.getmJs().encryptionPost("User", "getUserInfo", data);
                                    try {
                                        JSONObject json = new JSONObject(str);
                                        int code = json.getInt("code");
                                        if (code == 0) {
                                            String data1 = json.getString("data");
                                            JSONObject json2 = new JSONObject(data1);
                                            String trader_balance = json2.getString("trader_balance");
                                            // trader_balance arrives in hundredths, so "1234"
                                            // gives 12.34. Zero gives "0.0", which is rewritten to
                                            // "0.00"; other whole amounts keep one decimal, so
                                            // "1200" shows as 12.0.
                                            float money = Float.parseFloat(trader_balance) / 100;
                                            String money_str = money + "";
                                            if (money_str.equals("0.0")) {
                                                money_str = "0.00";
                                            }
                                            BaseApplication.setTrader_balance(money_str);//保存当前个人页面显示用户账户余额。

                                            String has_two_pass = "user_id=" + MainViewAvtivity.mUserInfo.getUserid();
                                            // Runs only after a code-0 user query. Code 0 stores
                                            // the returned flag and marks two-pass present, 1003
                                            // marks it absent, and any other code leaves both
                                            // flags as they were.
                                            String twoPass = MainViewAvtivity.getmJs().encryptionPost("Trader", "twoPassCheck", has_two_pass);
                                            JSONObject object = new JSONObject(twoPass);
                                            int code1 = object.getInt("code");
                                            if (code1 == 0) {
                                                boolean twopassword = object.getBoolean("data");
                                                BaseApplication.setTwopassword(twopassword);//保存二极密码状态
                                                BaseApplication.setHastwopass(true);//保存二级密码状态
                                            } else if (object.getInt("code") == 1003) {
                                                BaseApplication.setHastwopass(false);//保存二级密码状态
                                            }
                                            // Sent only on the code-0 path. A non-zero code or a
                                            // thrown parse error leaves the header unchanged and
                                            // only prints the stack trace.
                                            handler.sendEmptyMessage(HANDLER_UP_HB_JF);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        } catch (Exception e) {
                            // Reached when fetching or parsing the user info throws; the empty
                            // UserInfo makes the full redraw show the logged-out header.
                            MainViewAvtivity.mUserInfo = new UserInfo();
                            handler.sendEmptyMessage(HANDLER_UP_VIEW);
                        }
                    }
                });
            }
        } else {
            MainViewAvtivity.getmJs().MyLoginAlert("温馨提醒", "需要登录之后才能操作哦！");
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        Log.e(TAG, "onHiddenChanged: ========= 0 " );
        // Becoming hidden returns early. Only a show resets the header, and that reset leaves
        // change untouched.
        if(hidden){
            return ;
        }
        // A logged-in user keeps the header as last drawn, since showing the fragment triggers no
        // refetch.
        if (MainViewAvtivity.mUserInfo == null || MainViewAvtivity.mUserInfo.isEmpty()) {
            Log.e(TAG, "onHiddenChanged: ======== " );
            icon.setImageResource(UserInfo.defIcon);
            name.setText("请登录");
            grade.setVisibility(View.INVISIBLE);
            ptb.setText("0H币");
            jc.setText("0积分");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with registerBC in onCreate; getContext() must still be non-null at this point.
        getContext().unregisterReceiver(receiver);
    }


}
