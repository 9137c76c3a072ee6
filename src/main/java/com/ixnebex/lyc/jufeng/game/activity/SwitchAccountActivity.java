/*
 * Lists up to five saved accounts from the local user database and lets the user switch to one,
 * delete one, or add a new one through the login screen. On start, the list is reloaded from the
 * database into a shared JSONArray that the adapter reads directly, and any rows past the fifth
 * are deleted. Tapping a row with a stored ltoken logs in silently on an io thread through the
 * SDK. It then pushes the new identity into app-wide state, the push service and the web bridge,
 * and closes the page after a delay. Without an ltoken, or when silent login fails, the tap opens
 * LoginActivity with request code 0x11001.
 */
package com.ixnebex.lyc.jufeng.game.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.guanaj.easyswipemenulibrary.EasySwipeMenuLayout;
import com.jakewharton.rxbinding2.view.RxView;
import com.ixnebex.jufeng.base.BaseApplication;
import com.ixnebex.jufeng.base.data.ServerUrl;
import com.ixnebex.jufeng.base.data.UserInfor;
import com.ixnebex.jufeng.routing.Router;
import com.ixnebex.jufeng.routing.RouterList;
import com.ixnebex.lyc.app.App.AllPublicData;
import com.ixnebex.lyc.app.tools.Fhttp;
import com.ixnebex.lyc.jufeng.game.R;
import com.ixnebex.lyc.jufeng.game.data.UserInfo;
import com.ixnebex.lyc.jufeng.game.manager.ProgressManager;
import com.ixnebex.lyc.jufeng.game.server.CheckTokenService;
import com.ixnebex.lyc.jufeng.game.server.PromptService;
import com.ixnebex.lyc.jufeng.game.server.SocketService;
import com.ixnebex.lyc.jufeng.game.sql.UserSQL;
import com.ixnebex.lyc.jufeng.game.utils.UiUtils;
import com.ixnebex.lyc.jufeng.game.utils.Utils;
import com.net1798.sdk.Sdk;
import com.net1798.sdk.user.SdkUser;
import com.net1798.sdk.user.UserConfig;
import com.tencent.android.tpush.XGPushManager;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SwitchAccountActivity extends Activity {
    RecyclerView mRecyclerView;
    AccountAdapter mAccountAdapter;

    /**
     * subscribe holds the silent-login chain and subscribeClick the add-account click stream;
     * onDestroy disposes both.
     */
    Disposable subscribe, subscribeClick;
    /**
     * Shared by onStart, the adapter and login(); it is emptied and refilled in place so the
     * adapter keeps pointing at the same array object.
     */
    JSONArray userArray;
    private ProgressManager progressManager;

    /**
     * Message codes for handler: CLOSELOAD closes the progress dialog and CLOSEPAGE finishes the
     * activity; both are posted with a one-second delay.
     */
    int CLOSELOAD = 6;
    int CLOSEPAGE = 7;

    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if(msg.what == CLOSELOAD){
                progressManager.close();
            }else if(msg.what == CLOSEPAGE){
                finish();
            }
            return false;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_switch_account);

        initView();
    }

    private void initView() {
        //设置状态栏
        View titleView = findViewById(R.id.title_layout);
        ViewGroup.LayoutParams layoutParams = titleView.getLayoutParams();
        // Grows the title bar by the status bar height and pads its top by the same amount, so its
        // content sits below the status bar.
        layoutParams.height += Utils.getStatusBarHeight(this);
        titleView.setPadding(titleView.getPaddingLeft(), titleView.getPaddingTop() + Utils.getStatusBarHeight(this), titleView.getPaddingRight(), titleView.getPaddingBottom());

        //返回
        titleView.findViewById(R.id.cancel).setOnClickListener(onClick -> {
            finish();
        });

        //添加新用户
        subscribeClick = RxView.clicks(findViewById(R.id.add_account))
                .throttleFirst(2, TimeUnit.SECONDS)
                .subscribe(
                        onNext -> {
                            // Five is the cap kept by onStart and getItemCount; at the cap a
                            // centered toast wrapped in a rounded CardView is shown instead of
                            // opening login. throttleFirst drops repeat taps within two seconds.
                            if (userArray.length() >= 5) {
                                Toast toast = Toast.makeText(this, "帐号已达上限，请删除后重新新增", Toast.LENGTH_SHORT);
                                toast.setGravity(Gravity.CENTER, 0, UiUtils.dp2px(100));
                                CardView cardView = new CardView(this);
                                cardView.setElevation(0);
                                cardView.setRadius(UiUtils.dp2px(20));
                                View view = toast.getView();
                                view.setBackgroundColor(Color.WHITE);
                                cardView.addView(view);
                                toast.setView(cardView);
                                toast.show();
                            } else {
                                startLogin();
                            }
                        },
                        err -> {
                        }
                );

        //之前的user列表
        mRecyclerView = findViewById(R.id.account_rv);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        userArray = new JSONArray();
        mAccountAdapter = new AccountAdapter();
        mRecyclerView.setAdapter(mAccountAdapter);
        mRecyclerView.setNestedScrollingEnabled(false);

        progressManager = new ProgressManager(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        int length = userArray.length();
        for (int i = 0; i < length; i++) {
            // Empties the array by removing index 0 once per original element; the length is read
            // before the loop because it shrinks on each removal.
            userArray.remove(0);
        }
        UserSQL.getInstance(this).selectAll(userArray);
        mAccountAdapter.notifyDataSetChanged();
        //当用户超过5个时，删除5以后的id定位删除
        if (userArray.length() > 5) {
            int count = userArray.length() - 5;
            for (int i = 0; i < count; i++) {
                try {
                    String userId = userArray.getJSONObject(5).getString("userID");
                    UserSQL.getInstance(this).deleteUser(userId);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                userArray.remove(5);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 0x11001 is both the request code used by startAction and startLogin and the result code
        // that loginSet sets. A child login that reports success makes this page return 0x11002 to
        // its own caller and close.
        if (requestCode == 0x11001 && resultCode == 0x11001) {
            setResult(0x11002);
            finish();
        }
    }

    /**
     * Views of one item_account row; rootLayout is set only when the inflated root is an
     * EasySwipeMenuLayout, and onBindViewHolder calls it without a null check.
     */
    class AccountHolder extends RecyclerView.ViewHolder {

        EasySwipeMenuLayout rootLayout;
        View line;
        ImageView select;
        ImageView head;
        TextView name;
        TextView id;
        View delete;
        View contentLayout;

        public AccountHolder(View itemView) {
            super(itemView);
            if (itemView instanceof EasySwipeMenuLayout) {
                rootLayout = (EasySwipeMenuLayout) itemView;
            }
            line = itemView.findViewById(R.id.line);
            select = itemView.findViewById(R.id.account_select);
            head = itemView.findViewById(R.id.iv_head);
            name = itemView.findViewById(R.id.account_name);
            id = itemView.findViewById(R.id.account_id);
            delete = itemView.findViewById(R.id.right);
            contentLayout = itemView.findViewById(R.id.content);
        }
    }

    class AccountAdapter extends RecyclerView.Adapter<AccountHolder> {

        @NonNull
        @Override
        public AccountHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View inflate = LayoutInflater.from(SwitchAccountActivity.this).inflate(R.layout.item_account, parent, false);
            return new AccountHolder(inflate);
        }

        @SuppressLint("ClickableViewAccessibility")
        @Override
        public void onBindViewHolder(@NonNull AccountHolder holder, int position) {
            // The first row gets the selection marker and no divider, and cannot be swiped open to
            // reveal delete; every other row can.
            if (position == 0) {
                holder.line.setVisibility(View.INVISIBLE);
                holder.select.setVisibility(View.VISIBLE);
                holder.rootLayout.setCanLeftSwipe(false);
            } else {
                holder.line.setVisibility(View.VISIBLE);
                holder.select.setVisibility(View.INVISIBLE);
                holder.rootLayout.setCanLeftSwipe(true);
            }
            try {
                final JSONObject userInfo = userArray.getJSONObject(position);
                String userId = userInfo.getString("userID");
                Glide.with(SwitchAccountActivity.this).load(ServerUrl.of("http://uc.example/avatar.php?size=big&uid=") + userId).into(holder.head);
                holder.name.setText(userInfo.getString("userNick"));
                holder.id.setText(userInfo.getString("userName"));
                // The delete handler removes the row from the database and from the array, then
                // rebinds everything so the later rows shift up.
                holder.delete.setOnClickListener(click -> {
                    UserSQL.getInstance(SwitchAccountActivity.this).deleteUser(userId);
                    userArray.remove(position);
                    notifyDataSetChanged();
                });
            } catch (JSONException e) {
                e.printStackTrace();
            }


            holder.contentLayout.setOnClickListener(click -> {
                try {
                    final JSONObject userJosn = userArray.getJSONObject(position);
                    String userName = userJosn.getString("userName");
                    String uid = userJosn.getString("userID");
                    String ltoken = userJosn.getString("ltoken");
                    // A stored ltoken allows silent login; an empty one or a JSON error falls back
                    // to the full login screen (prefilled with the user name when it was read).
                    if (!TextUtils.isEmpty(ltoken)) {
                        login(userName, uid, ltoken);
                    } else {
                        startLogin(userName);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    startLogin();
                }
            });
        }

        @Override
        public int getItemCount() {
            // Shows at most five rows even if the array briefly holds more.
            return userArray.length() <= 5 ? userArray.length() : 5;
        }
    }

    public static void startAction(Activity activity) {
        activity.startActivityForResult(new Intent(activity, SwitchAccountActivity.class), 0x11001);
    }

    /**
     * Opens a blank login for adding an account; the extras mark it as a switch-account flow.
     */
    public void startLogin() {
        Intent intent = new Intent(this, LoginActivity.class);
        intent.putExtra("remember", true);
        intent.putExtra("切换帐号", true);
        startActivityForResult(intent, 0x11001);
    }

    /**
     * Saves the user name under save_user and passes savePass=false to the data_local_push route
     * before opening login, so the login screen starts from that account.
     */
    public void startLogin(String user) {
        Router.getRouter().setLocalString("save_user", user);
        RouterList.get().value("data_local_push").open("savePass", false);
        Intent intent = new Intent(this, LoginActivity.class);
        intent.putExtra("切换帐号", true);
        startActivityForResult(intent, 0x11001);
    }

    /**
     * Shows the progress dialog and calls the SDK client_login request synchronously on an io
     * thread with an empty token and the saved ltoken. The response must have value.ret == 0 and
     * value.data.rst == true; otherwise a JSONException sends the chain to the error handler. On
     * success, loginSet runs on the io thread, then the main thread reloads the list and restarts
     * the socket service.
     */
    private void login(String userName, String uid, String ltoken) {
        progressManager.show();

        subscribe = Observable.create((ObservableEmitter<String> emitter) -> {
            JSONObject json = new JSONObject();
            json.put("user", userName);
            json.put("userid", uid);
            json.put("token", "");
            json.put("ltoken", ltoken);
            emitter.onNext(Sdk.getSdk().req_Now("client_login", json.toString()));
        })
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .map(data -> {
                    JSONObject json = new JSONObject(data);
                    JSONObject value = json.getJSONObject("value");
                    JSONObject data1 = value.getJSONObject("data");
                    if (value.getInt("ret") == 0) {
                        if (data1.getBoolean("rst")) {
                            return data1;
                        } else {
                            throw new JSONException("登录出错");
                        }
                    } else {
                        throw new JSONException("登录出错");
                    }
                })
                .observeOn(Schedulers.io())
                .doOnNext(data -> loginSet(data, ltoken))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        data -> {
                            int length = userArray.length();
                            for (int i = 0; i < length; i++) {
                                userArray.remove(0);
                            }
                            UserSQL.getInstance(this).selectAll(userArray);
                            mAccountAdapter.notifyDataSetChanged();

                            SocketService.CloseSocket();
                            Intent socket = new Intent(this, SocketService.class);
                            startService(socket);
                            handler.sendEmptyMessageDelayed(CLOSELOAD , 1000);
                        },
                        err -> {
                            // On failure the user is sent to the password login for the same
                            // account, and the dialog still closes after one second.
                            UiUtils.Toast(this, "登录出错");
                            startLogin(userName);
                            handler.sendEmptyMessageDelayed(CLOSELOAD , 1000);
                        }
                );
    }


    /**
     * Builds mystr as userid_token, for example userid 42 and token abc give 42_abc; the passed
     * ltoken is kept only if either value is null. It then fetches user info over HTTP and stores
     * it in the two static holders. It unbinds the push account of the previous user when one was
     * set and writes the new user into the SDK config and Router local strings. Finally it
     * notifies the web bridge, binds push to the new id, starts token checking, saves the new
     * ltoken to the database, and schedules the page to close.
     */
    private void loginSet(JSONObject data1, String mystr) throws JSONException {
        String user = data1.getString("user");
        String token = data1.getString("token");
        String userid = data1.getString("userid");
        if (userid != null && token != null) {
            mystr = userid + "_" + token;
        }
        String re = Fhttp.POSTHttpAsy(AllPublicData.RequestUrl + "?sign=GetUserInfo&userid=" + data1.getInt("userid") + "&mystr=" + mystr);
        MainViewAvtivity.mUserInfo = UserInfo.objectFromData(re);
        UserInfor.userInfor = com.ixnebex.jufeng.base.data.UserInfor.objectFromData(re);
        // UserId is read here before being overwritten below, so delAccount targets the previously
        // logged-in user.
        if (AllPublicData.UserId != 0) {
            XGPushManager.delAccount(getBaseContext(), String.valueOf(AllPublicData.UserId));
        }
        UserConfig userConfig = new UserConfig(getApplicationContext());
        SdkUser user2 = userConfig.getUser();
        user2._id = data1.getInt("userid");
        user2.name = user;
        user2.isLogin = true;
        user2.isVisitor = false;
        //保存上次登录的用户id
        AllPublicData.UserId = user2._id;
        userConfig.putUser(user2);

        final String ltoken = data1.getString("ltoken");
        Router.getRouter().setLocalString("mystr", mystr);

        Router.getRouter().setLocalString("ltoken", ltoken);
        Router.getRouter().setLocalString("user_token", token);
        Router.getRouter().setLocalString("user_userid", String.valueOf(user2._id));
        Router.getRouter().setLocalString("user_token", token);
        Utils.setLoginCookie(token);

        MainViewAvtivity.getmJs().UpWeb();
        MainViewAvtivity.getmJs().MyDiID();
        MainViewAvtivity.getmJs().SendMessage("", "user_login", 0);
        //登陆腾讯推送
        XGPushManager.deleteTag(getBaseContext(), "unLogin");
        XGPushManager.bindAccount(getBaseContext(), String.valueOf(user2._id));
        Intent intent = new Intent(getBaseContext(), CheckTokenService.class);
        startService(intent);

        // Stores the ltoken returned by this login against the user id, so the next silent switch
        // uses the fresh token.
        UserSQL.getInstance(this).upDate(MainViewAvtivity.mUserInfo.getUserid(), ltoken);

        setResult(0x11001);
        handler.sendEmptyMessageDelayed(CLOSEPAGE , 1000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(subscribe != null && !subscribe.isDisposed()){
            subscribe.dispose();
        }
        if(subscribeClick != null && !subscribeClick.isDisposed()){
            subscribeClick.dispose();
        }
    }

    /**
     * Schedules job id 1 to run PromptService only while the device is charging; scheduling the
     * same id again replaces the pending job.
     */
    @TargetApi(value = 21)
    public static void openPromptLogin() {
        Object systemService = BaseApplication.getCont().getSystemService(Context.JOB_SCHEDULER_SERVICE);
        if (systemService != null) {
            JobScheduler jobScheduler = (JobScheduler) systemService;
            JobInfo.Builder builder = new JobInfo.Builder(1, new ComponentName(BaseApplication.getCont(), PromptService.class));
            builder.setRequiresCharging(true);
            jobScheduler.schedule(builder.build());
        }
    }

    /**
     * Animates a view's width from open to close over 200 ms. It makes the view visible at the
     * start when opening from 0 and gone at the end when closing to 0, and skips the animation
     * when the view is already in that target state.
     */
    private void animateOpen(final View v, final int open, final int close) {
        if (!(open == 0 && v.getVisibility() == View.VISIBLE) && !(close == 0 && v.getVisibility() == View.GONE)) {
            ValueAnimator va = ValueAnimator.ofInt(open, close);
            va.addUpdateListener(animation -> {
                int value = (Integer) animation.getAnimatedValue();
                ViewGroup.LayoutParams layoutParams = v.getLayoutParams();
                layoutParams.width = value;
                v.setLayoutParams(layoutParams);
            });
            va.setDuration(200);
            va.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    if (open == 0) {
                        v.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    if (close == 0) {
                        v.setVisibility(View.GONE);
                    }
                }
            });
            va.start();
        }
    }


}
