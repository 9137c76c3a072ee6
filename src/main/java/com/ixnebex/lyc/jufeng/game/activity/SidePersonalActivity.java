/*
 * Shows a side personal panel for the logged-in user: the current avatar with its head frame and
 * nick, a second stored account, and entries that open wallet, sign-in, gift, task, ranking,
 * trade, invite and settings screens. Each resume clears the in-memory account list, reloads it
 * from UserSQL, fetches the head frame on a worker thread and loads avatars through Glide. Tapping
 * the second avatar plays a slide-and-grow animation, swaps the two cached bitmaps, and logs in as
 * that account with its stored ltoken, or opens LoginActivity when none is stored. A successful
 * login rewrites global user state, push binding and local strings, then the CLOSELOAD and
 * CLOSEPAGE messages close the spinner and refresh the panel.
 */
package com.ixnebex.lyc.jufeng.game.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ixnebex.jufeng.base.data.UserInfor;
import com.ixnebex.jufeng.routing.Router;
import com.ixnebex.jufeng.routing.RouterList;
import com.ixnebex.lyc.app.App.AllPublicData;
import com.ixnebex.lyc.app.tools.Fhttp;
import com.ixnebex.lyc.jufeng.game.R;
import com.ixnebex.lyc.jufeng.game.data.UserInfo;
import com.ixnebex.lyc.jufeng.game.manager.ProgressManager;
import com.ixnebex.lyc.jufeng.game.manager.Run;
import com.ixnebex.lyc.jufeng.game.manager.ThreadManager;
import com.ixnebex.lyc.jufeng.game.server.CheckTokenService;
import com.ixnebex.lyc.jufeng.game.server.SocketService;
import com.ixnebex.lyc.jufeng.game.sql.UserSQL;
import com.ixnebex.lyc.jufeng.game.utils.Log;
import com.ixnebex.lyc.jufeng.game.utils.UiUtils;
import com.ixnebex.lyc.jufeng.game.utils.Utils;
import com.ixnebex.lyc.jufeng.game.view.CircleImage;
import com.net1798.sdk.Sdk;
import com.net1798.sdk.user.SdkUser;
import com.net1798.sdk.user.UserConfig;
import com.tencent.android.tpush.XGPushManager;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SidePersonalActivity extends Activity implements View.OnClickListener{
    CircleImage account_now;
    CircleImage account_ago;
    CircleImage account_add;
    TextView account_name;
    /**
     * Rows from UserSQL, read here by userID, userName, userNick and ltoken; index 0 is never
     * picked as the other account, only index 1 or 2.
     */
    JSONArray userArray;
    ImageView head_f;
    /**
     * Filled by worker threads in initUserinfo as 360x360 bitmaps of the current and other avatar,
     * then swapped into the views on an account_ago tap; until a load finishes they stay null or
     * hold an earlier load's image.
     */
    Bitmap now_image,ago_image;
    AnimationSet animationSet;
    Disposable subscribe;
    int mark = 0;
    /**
     * Message codes for handler; each is sent with a 1000 ms delay, CLOSELOAD to hide the spinner
     * and CLOSEPAGE to rebuild the panel after a login.
     */
    int CLOSELOAD = 6;
    int CLOSEPAGE = 7;
    String head_img_f;
    /** the nick of the account switched to, shown when the avatars swap */
    String switchNick;
    private ProgressManager progressManager;
    /**
     * Created during construction on the main thread, so this callback runs on the main looper
     * even when loginSet sends CLOSEPAGE from an io thread.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if(msg.what==CLOSELOAD){
                progressManager.close();
            }else if(msg.what == CLOSEPAGE){
                // Same clear-then-reload order as onResume, so selectAll fills an emptied array.
                removeUserData();
                initHeadFrame();
                initUserinfo();
            }
            return false;
        }
    });
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.personal_dialog);
        // Created once; later loads clear and refill this same instance instead of replacing it.
        userArray = new JSONArray();
        initView();
        setClick();
        setAnimation();

    }

    private void initView() {
        account_now = (CircleImage) findViewById(R.id.account_now);
        account_ago = (CircleImage) findViewById(R.id.account_ago);
        account_add = (CircleImage) findViewById(R.id.account_add);
        account_add.setBackgroundResource(R.drawable.account_add);
        account_name = (TextView) findViewById(R.id.account_name);
        head_f = (ImageView) findViewById(R.id.head_f);
        progressManager=new ProgressManager(this);
    }


    private void setClick() {
        findViewById(R.id.close_layout).setOnClickListener(this);
        findViewById(R.id.my_wallet).setOnClickListener(this);
        findViewById(R.id.sign_everyday).setOnClickListener(this);
        findViewById(R.id.my_gift).setOnClickListener(this);
        findViewById(R.id.my_task).setOnClickListener(this);
        findViewById(R.id.game_life).setOnClickListener(this);
        findViewById(R.id.my_invite).setOnClickListener(this);
        findViewById(R.id.my_setting).setOnClickListener(this);
        findViewById(R.id.my_trade).setOnClickListener(this);
        account_add.setOnClickListener(this);
        account_ago.setOnClickListener(this);

    }

    public static  void startAct(Context context){
        context.startActivity(new Intent(context,SidePersonalActivity.class));
    }

    /**
     * Reads stored accounts into userArray, then loads the current avatar twice: as a bitmap on a
     * ThreadManager worker for the later swap, and straight into account_now. The other account is
     * row 1, or row 2 when row 1 is the current user; with rows A, B, C and current user B it
     * shows C, with current user A it shows B. With one row or fewer account_ago is cleared; with
     * two rows where row 1 is current, account_ago keeps its old image.
     */
    private void initUserinfo() {
        UserSQL.getInstance(this).selectAll(userArray);
        try {
            Log.e("LZW",userArray.toString());
            if(!Utils.isDestroy(this)) {
                ThreadManager.init().exe(new Run() {
                    @Override
                    public void exe() {
                        try {
                            // The current time in milliseconds makes each URL distinct, so Glide's
                            // URL-keyed cache does not return an older avatar; submit(...).get()
                            // blocks, which is why this runs off the main thread.
                            now_image = Glide.with(SidePersonalActivity.this).asBitmap().load(AllPublicData.RequestHeadURL+"?size=big&uid="+ MainViewAvtivity.mUserInfo.getUserid()+"&time="+new Date().getTime()).submit(360,360).get();
                        } catch (Exception e) {
                        }

                    }
                });
                Glide.with(this).load(AllPublicData.RequestHeadURL+"?size=big&uid="+ MainViewAvtivity.mUserInfo.getUserid()+"&time="+new Date().getTime()).into(account_now);
                Log.e("LZWHEAD",AllPublicData.RequestHeadURL+"?size=big&uid="+ MainViewAvtivity.mUserInfo.getUserid());
            }
            if(userArray.length()>1){
                if(MainViewAvtivity.mUserInfo.getUserid().equals(userArray.getJSONObject(1).getString("userID"))){
                    if(userArray.length()>2){
                        if(!Utils.isDestroy(this)) {
                            ThreadManager.init().exe(new Run() {
                                @Override
                                public void exe() {
                                    try {
                                        ago_image = Glide.with(SidePersonalActivity.this).asBitmap().load(AllPublicData.RequestHeadURL + "?size=big&uid=" + userArray.getJSONObject(2).getString("userID")+"&time="+new Date().getTime()).submit(360, 360).get();
                                    } catch (Exception e) {
                                    }

                                }
                            });
                            Glide.with(this).load(AllPublicData.RequestHeadURL + "?size=big&uid=" + userArray.getJSONObject(2).getString("userID")+"&time="+new Date().getTime()).into(account_ago);
                            Log.e("LZWHEAD2", AllPublicData.RequestHeadURL + "?size=big&uid=" + userArray.getJSONObject(2).getString("userID")+"&time="+new Date().getTime());
                        }
                    }
                }else {
                    if(!Utils.isDestroy(this)) {
                        ThreadManager.init().exe(new Run() {
                            @Override
                            public void exe() {
                                try {
                                    ago_image = Glide.with(SidePersonalActivity.this).asBitmap().load(AllPublicData.RequestHeadURL + "?size=big&uid=" + userArray.getJSONObject(1).getString("userID")+"&time="+new Date().getTime()).submit(360, 360).get();
                                } catch (Exception e) {

                                }

                            }
                        });
                        Glide.with(this).load(AllPublicData.RequestHeadURL + "?size=big&uid=" + userArray.getJSONObject(1).getString("userID")+"&time="+new Date().getTime()).into(account_ago);
                        Log.e("LZWHEAD1", AllPublicData.RequestHeadURL + "?size=big&uid=" + userArray.getJSONObject(1).getString("userID")+"&time="+new Date().getTime());
                    }

                }
            }else{
                // Resource id 0 clears the drawable.
                account_ago.setImageResource(0);
            }
        }catch (Exception e){
            Log.e("LZW",e.getMessage());
        }
        // Outside the try, so the nick is still set when the avatar work threw.
        if(MainViewAvtivity.mUserInfo!=null) {
            account_name.setText(MainViewAvtivity.mUserInfo.getNick());
        }
    }

    /**
     * Sends the VersusImg/currentImg request through getmJs() on a worker thread; only when code
     * is "0" is head_frame_img taken and applied on the UI thread, where an empty string clears
     * head_f. Other codes leave the frame as it was, and parse errors are only logged.
     */
    private void initHeadFrame() {
        ThreadManager.init().exe(new Run() {
            @Override
            public void exe() {
                String data = MainViewAvtivity.getmJs().encryptionPost("VersusImg", "currentImg", "");
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    if(jsonObject.getString("code").equals("0")){
                        head_img_f = jsonObject.getJSONObject("data").getString("head_frame_img");
                           runOnUiThread(new Run() {
                               @Override
                               public void exe() {
                                   if(head_img_f.equals("")){
                                       head_f.setImageResource(0);
                                   }else if(!Utils.isDestroy(SidePersonalActivity.this)) {
                                       Glide.with(SidePersonalActivity.this).load(head_img_f).into(head_f);
                                   }
                               }
                           });
                    }
                } catch (Exception e) {
                    Log.e("LZW",e.getMessage());
                }
            }
        });
    }

    /**
     * Removes index 0 once per element, with the count taken before the loop because each remove
     * shrinks the array; three rows take three removals and leave it empty.
     */
    private void removeUserData() {
        if(userArray.length()>0){
            int length = userArray.length();
            for(int i=0;i<length;i++){
                userArray.remove(0);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.my_wallet:
                MainViewAvtivity.getmJs().OpenUrl("myWallet.html", "");
                break;
            case R.id.sign_everyday:
                MainViewAvtivity.getmJs().OpenUrl("sign.html", "");
                break;
            case R.id.my_gift:
                MainViewAvtivity.getmJs().OpenUrl("mygift.html","");
                break;
            case R.id.my_task:
                RouterList.get().value("activity_task_module_open").open();
                break;
            case R.id.game_life:
                startActivity(new Intent(this,My_Ranking.class));
                break;
            case R.id.my_trade:
                // Trading needs a logged-in user, so a missing or empty user opens the login
                // screen instead.
                if(MainViewAvtivity.mUserInfo==null || MainViewAvtivity.mUserInfo.isEmpty()){
                   MainViewAvtivity.getmJs().StartLoginActivity();
                }else {
                    MainViewAvtivity.getmJs().OpenUrl("accountSale/FourList.html", "0");
                }
                break;
            case R.id.my_invite:
                RouterList.get().value("smallfeatures_invite_open").open(this);
                break;
            case R.id.my_setting:
                startActivity(new Intent(this,SettingsActivity.class));
                // The panel closes once settings opens, so returning from settings does not show
                // it again.
                finish();
                break;
            case R.id.close_layout:
                finish();
                break;
            case R.id.account_add:
                SwitchAccountActivity.startAction(this);
                break;
            // Needs at least two stored rows. The 600 ms animation runs first and the swap is
            // posted at 660 ms, after it ends; switchNick is assigned below before that delayed
            // run reads it.
            case R.id.account_ago:
                if(userArray.length()>1) {
                    account_ago.startAnimation(animationSet);
                    handler.postDelayed(new Run() {
                        @Override
                        public void exe() {
                            try {
                                account_name.setText(switchNick);
                                if (!Utils.isDestroy(SidePersonalActivity.this)) {
                                    Log.e("LZW", userArray.toString());
                                    account_now.setImageBitmap(ago_image);
                                    account_ago.setImageBitmap(now_image);
                                }
                            } catch (Exception e) {

                            }
                        }
                    }, 660);
                    // m picks the target row with the same rule as initUserinfo; if row 1 is the
                    // current user but only two rows exist, m stays 1, the current user's own row.
                    int m = 1;
                    try {
                        if(MainViewAvtivity.mUserInfo != null && MainViewAvtivity.mUserInfo.getUserid().equals(userArray.getJSONObject(1).getString("userID")) && userArray.length()>2){
                            m = 2;
                        }
                        JSONObject userJosn = userArray.getJSONObject(m);
                        switchNick = userJosn.optString("userNick");
                        String userName = userJosn.getString("userName");
                        String uid = userJosn.getString("userID");
                        String ltoken = userJosn.getString("ltoken");
                        // Without a stored ltoken the login screen opens for that username;
                        // otherwise login tries to sign in with the stored ltoken.
                        if (TextUtils.isEmpty(ltoken)) {
                            startLogin(userName);
                        } else {
                            login(userName, uid, ltoken);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        startLogin();
                    }

                    break;
                }
        }
    }

    /**
     * Saves the username under save_user and sends savePass false through data_local_push, then
     * opens LoginActivity for a result with request code 0x00011001, the same value loginSet
     * passes to setResult.
     */
    public void startLogin(String userName) {
            Router.getRouter().setLocalString("save_user",userName);
            RouterList.get().value("data_local_push").open("savePass",false);
            Intent intent = new Intent(this, LoginActivity.class);
            intent.putExtra("切换帐号",true);
            startActivityForResult(intent,0x00011001);
    }

    /**
     * Variant with no known username: sets the remember extra instead of saving a name.
     */
    public void startLogin() {
        Intent intent = new Intent(this,LoginActivity.class);
        intent.putExtra("remember",true);
        intent.putExtra("切换帐号",true);
        startActivityForResult(intent,0x00011001);
    }
    /**
     * Grows the avatar from 1.0 to 1.4 about its top-left corner while moving it right by 1.5
     * times its own width over 600 ms; a 100 px avatar ends 140 px wide and 150 px to the right.
     * No fill-after is set, so the view snaps back when the animation ends, just before the
     * bitmaps swap.
     */
    private void setAnimation() {
        animationSet = new AnimationSet(true);
        ScaleAnimation scaleAnimation = new ScaleAnimation(1f,1.4f,1f,1.4f);
        TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF,0f,Animation.RELATIVE_TO_SELF,1.5f,Animation.RELATIVE_TO_SELF,0,Animation.RELATIVE_TO_SELF,0);
        animationSet.addAnimation(scaleAnimation);
        animationSet.addAnimation(translateAnimation);
        animationSet.setDuration(600);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Clearing comes first so the reload starts from an empty list.
        removeUserData();
        initHeadFrame();
        initUserinfo();

    }

    /**
     * Sends client_login to the Sdk with the stored ltoken on an io thread. map accepts the reply
     * only when value.ret is 0 and data.rst is true, otherwise it throws so the error consumer
     * runs; loginSet then runs on io before the main-thread consumer reloads userArray and
     * restarts SocketService. Both outcomes close the spinner after 1000 ms; a failure also toasts
     * and opens the login screen for that username.
     */
    private void login(String user, String uid, String pass) {
        progressManager.show();
        subscribe = Observable.<String>create(emitter -> {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("user", user);
            jsonObject.put("userid", uid);
            jsonObject.put("token", "");
            jsonObject.put("ltoken", pass);
            Log.e("LZW看看", "Uid" + uid);
            String reqNow = Sdk.getSdk().req_Now("client_login", jsonObject.toString());
            Log.e("LZW看看返回数据", reqNow);
            emitter.onNext(reqNow);
        }).subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .map(s -> {
                    // Any missing key here also throws and takes the error path.
                    JSONObject value = new JSONObject(s).getJSONObject("value");
                    JSONObject data = value.getJSONObject("data");
                    if (value.getInt("ret") == 0 && data.getBoolean("rst")) {
                        return data;
                    }
                    throw new JSONException("登录出错");
                })
                .observeOn(Schedulers.io())
                .doOnNext(data -> {
                    // An exception from loginSet likewise ends in the error consumer.
                    loginSet(data,pass);
                }).observeOn(AndroidSchedulers.mainThread())
                .subscribe(data -> {
                    // Cleared before reloading because loginSet has just written a new ltoken to
                    // UserSQL.
                    int length = userArray.length();
                    for (int i = 0; i < length; i++) {
                        userArray.remove(0);
                    }
                    UserSQL.getInstance(this).selectAll(userArray);
                    // The old socket is closed before the service is started again for the new
                    // account.
                    SocketService.CloseSocket();
                    startService(new Intent(this, SocketService.class));
                    handler.sendEmptyMessageDelayed(CLOSELOAD, 1000);
                },throwable -> {
                            UiUtils.Toast(this, "登录出错");
                            startLogin(user);
                            handler.sendEmptyMessageDelayed(CLOSELOAD, 1000);
                        });
    }


    /**
     * Runs on an io thread and blocks on the GetUserInfo request. pass becomes userid and token
     * joined by an underscore, so userid 42 and token abc give 42_abc, which is sent as mystr and
     * stored under that key.
     */
    private void loginSet(JSONObject data,String pass) throws JSONException {
        String user = data.getString("user");
        String token = data.getString("token");
        String uid = data.getString("userid");
        if (uid != null && token != null) {
            pass = uid + "_" + token;
        }
        String userString = Fhttp.POSTHttpAsy(AllPublicData.RequestUrl + "?sign=GetUserInfo&userid=" + data.getInt("userid") + "&mystr=" + pass);
        //set global user info
        MainViewAvtivity.mUserInfo = UserInfo.objectFromData(userString);
        UserInfor.userInfor = UserInfor.objectFromData(userString);
        // Runs before AllPublicData.UserId is overwritten below, so the previous account is
        // unbound from push; 0 means there is no previous account to unbind.
        if (AllPublicData.UserId != 0) {
            XGPushManager.delAccount(getBaseContext(), String.valueOf(AllPublicData.UserId));
        }
        UserConfig config = new UserConfig(getApplicationContext());
        SdkUser myUser = config.getUser();
        myUser._id = data.getInt("userid");
        myUser.name = user;
        myUser.isLogin = true;
        myUser.isVisitor = false;
        // Global user id now follows the switched account; the SDK config is saved with the same
        // values.
        AllPublicData.UserId = myUser._id;
        MainViewAvtivity.getmJs().getquestionData();
        config.putUser(myUser);
        String ltoken = data.getString("ltoken");
        Router.getRouter().setLocalString("mystr",pass);
        Router.getRouter().setLocalString("ltoken",ltoken);
        Router.getRouter().setLocalString("user_token",token);
        Router.getRouter().setLocalString("user_userid",String.valueOf(myUser._id));
        Router.getRouter().setLocalString("user_token",token);
        Utils.setLoginCookie(token);
        MainViewAvtivity.getmJs().UpWeb();
        MainViewAvtivity.getmJs().MyDiID();
        MainViewAvtivity.getmJs().SendMessage("", "user_login", 0);
        XGPushManager.deleteTag(getBaseContext(), "unLogin");
        XGPushManager.bindAccount(getBaseContext(), String.valueOf(myUser._id));
        startService(new Intent(getBaseContext(),CheckTokenService.class));
        // Stores the new ltoken against this account, so a later tap on its avatar can log in with
        // it.
        UserSQL.getInstance(this).upDate(MainViewAvtivity.mUserInfo.getUserid(),ltoken);
        setResult(0x00011001);
        // The delayed CLOSEPAGE message clears and reloads the panel on the main thread a second
        // later.
        handler.sendEmptyMessageDelayed(CLOSEPAGE,1000);
    }



}
