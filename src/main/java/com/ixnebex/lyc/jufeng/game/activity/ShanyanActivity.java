/*
 * Runs a login flow chosen by the "type" intent extra, shown as a dialog-style screen. Type "3"
 * asks for a password, type "4" shows an account-exists notice, and any other type logs in at once
 * from a server reply the caller passes in "req". flashLogin does the network and parsing work on
 * a ThreadManager worker. LoginSett then completes the login or reports what is still missing.
 * Results that need UI go to the main thread through handler messages, which open the ID-card,
 * nickname or binding dialogs. Finishing the ID check or the nickname step calls flashLogin again
 * with the same type, so the user info is checked anew.
 */
package com.ixnebex.lyc.jufeng.game.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.google.gson.Gson;
import com.ixnebex.jufeng.routing.Router;
import com.ixnebex.jufeng.routing.RouterList;
import com.ixnebex.lyc.app.App.AllPublicData;
import com.ixnebex.lyc.app.tools.Fhttp;
import com.ixnebex.lyc.jufeng.game.R;
import com.ixnebex.lyc.jufeng.game.data.UserInfo;
import com.ixnebex.lyc.jufeng.game.manager.Run;
import com.ixnebex.lyc.jufeng.game.manager.ThreadManager;
import com.ixnebex.lyc.jufeng.game.mvp.BaseException;
import com.ixnebex.lyc.jufeng.game.server.CheckTokenService;
import com.ixnebex.lyc.jufeng.game.server.SocketService;
import com.ixnebex.lyc.jufeng.game.sql.UserSQL;
import com.ixnebex.lyc.jufeng.game.utils.HandlerUtils;
import com.ixnebex.lyc.jufeng.game.utils.Log;
import com.ixnebex.lyc.jufeng.game.utils.Utils;
import com.net1798.sdk.Sdk;
import com.net1798.sdk.user.SdkUser;
import com.net1798.sdk.user.UserConfig;
import com.net1798.sdk.utils.Md5;
import com.tencent.android.tpush.XGPushManager;

import org.json.JSONException;
import org.json.JSONObject;

public class ShanyanActivity extends Activity implements View.OnClickListener{
    /**
     * Decides both the panel shown in changeView and the request built in flashLogin; it must be
     * present, since both call equals on it.
     */
    String type;
    TextView cancle_three,ok_three,forget,tip_one,cancle_ok;
    EditText pass_three;
    ProgressBar progressBar;
    LinearLayout type_three,type_cancle,type_one,flash_all;

    /**
     * Sent as "mobile" only for type "3".
     */
    String phone;
    String username;
    /**
     * Used as-is, unhashed, for types other than "3", and stored locally as "mystr".
     */
    String pass;
    /**
     * Raw reply from an earlier request, parsed instead of making a request when type is not "3".
     */
    String req;
    private ToggleButton password_eye;
    /**
     * Zero doubles as LoginSett's "login finished" mark, which flashLogin compares against.
     */
    private static final int USED_NULL = 0;
    private int usedThree = USED_NULL;
    /**
     * Static, so it is shared by every instance; after a completed login it is run once on the UI
     * thread and then cleared.
     */
    public static Run LoadingOver = null;
    private int flag = 0;
    ImageView close,title_icon;
    TextView title;
    private static  final  int HAVE_IDCARD=4;
    private static  final  int CHECK_BIND=5;
    private static  final  int HAVE_NICK=6;
    /**
     * Filled by LoginSett when the ID card is empty and handed to VerifiedActivity.
     */
    private String VerifiedUserID="";


    /**
     * Created with the activity on the main thread, so the dialogs built here run on the UI thread
     * even though the messages come from the login worker.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case HAVE_NICK:
                    Log.e("SetUserInfo",""+msg.arg1);
                    // arg1 carries the numeric user id; once a nickname is set, login runs again
                    // so LoginSett re-reads the user info.
                    new SetNickDialog(ShanyanActivity.this,msg.arg1) {
                        @Override
                        public void setNickCall(String nick) {
                            Log.e("LZW","asdasdfdsf");
                            this.dismiss();
                            flashLogin(type);
                        }
                    }.show();
                    break;
                case HAVE_IDCARD:
                    new SelectDialogActivity(ShanyanActivity.this){
                        @Override
                        public void dialogSubmit() {
                            Intent intent = new Intent(ShanyanActivity.this, VerifiedActivity.class);
                            intent.putExtra("userID",VerifiedUserID);
                            // Request code 110 is matched in onActivityResult, where result 111
                            // retries the login.
                            startActivityForResult(intent,110);

                        }

                        @Override
                        public void dialogCancel() {
                            ShanyanActivity.this.finish();

                        }
                    }.show();

                break;

                case CHECK_BIND:
                // arg2 is a bit mask from accountBind: 1 is phone, 2 is security question, 4 is
                // email, and each set bit names one missing binding. For example, 5 = 4 + 1 lists
                // phone and email. Values above 7 leave show empty.
                int arg = msg.arg2;
                Log.e("LZW","arg是多少"+arg);
                    String show="";
                    if(arg==7){
                         show="手机号,密保，邮箱";
                    }else  if(arg==6){
                         show="密保,邮箱";

                    }else  if(arg==5){
                         show="手机号,邮箱";

                    }else  if(arg==4){
                         show="邮箱";

                    }else  if(arg==3){
                        show="手机号,密保";
                    }else  if(arg==2){
                        show="密保";
                    }else  if(arg==1){
                        show="手机";
                    }
                    // Not cancelable, so the user must choose a button, and both buttons finish
                    // this screen.
                    new AlertDialog.Builder(ShanyanActivity.this)
                            .setIcon(R.mipmap.icon_login)
                            .setTitle("账号绑定")
                            .setMessage("未绑定"+show)
                            .setPositiveButton("前往绑定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    startActivity(new Intent(getBaseContext(), UserBindActivity.class));
                                    finish();

                                }
                            })
                            .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    finish();
                                }
                            }).setCancelable(false).show();


                    break;
            }
        }
    };
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shanyan_dialog);

        // Extras are read before changeView, because changeView may start flashLogin at once and
        // that reads these fields.
        type = getIntent().getStringExtra("type");
        phone = getIntent().getStringExtra("phone");
        username = getIntent().getStringExtra("username");
        pass = getIntent().getStringExtra("pass");
        req = getIntent().getStringExtra("req");
        initView();
        setView();
        changeView(type);
    }

    /**
     * Views must be bound before setView attaches listeners and before changeView toggles
     * visibility.
     */
    private void initView(){
        flash_all = (LinearLayout) findViewById(R.id.flash_all_lay);
        title_icon = (ImageView) findViewById(R.id.title_icon);
        title= (TextView) findViewById(R.id.protocol_title);
        close= (ImageView) findViewById(R.id.close_bind);

        type_three = (LinearLayout)findViewById(R.id.flash_type_three);
        type_cancle = (LinearLayout)findViewById(R.id.flash_type_three_cancel);
        type_one = (LinearLayout)findViewById(R.id.flash_type_one);

        pass_three = (EditText) findViewById(R.id.dialog_password);
        cancle_three = (TextView) findViewById(R.id.dialog_cancel);
        ok_three = (TextView) findViewById(R.id.dialog_ok);
        password_eye=(ToggleButton) findViewById(R.id.set_password_eye);
        cancle_ok= (TextView) findViewById(R.id.cancel_dialog_ok);
        progressBar = (ProgressBar) findViewById(R.id.flash_progress);
        forget= (TextView)findViewById(R.id.forget_pass);
        /*tip*/
        tip_one=(TextView) findViewById(R.id.tip_one);
    }
    private void setView(){
        close.setOnClickListener(this);
        cancle_three.setOnClickListener(this);
        ok_three.setOnClickListener(this);
        cancle_ok.setOnClickListener(this);
        forget.setOnClickListener(this);
        pass_three.setTransformationMethod(PasswordTransformationMethod.getInstance());  //隐藏输入
        // Returning true consumes Done or Enter, so the keyboard action does nothing; login starts
        // only from the OK button.
        pass_three.setOnEditorActionListener((v, actionId, event) -> actionId == EditorInfo.IME_ACTION_DONE || (event != null && event.getKeyCode()== KeyEvent.KEYCODE_ENTER ));
        //眼睛
        password_eye.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    password_eye.setBackgroundResource(R.drawable.open_eye);
                    pass_three.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    // Changing the transformation method moves the cursor to the start, so it is
                    // put back at the end.
                    pass_three.setSelection(pass_three.getText().length());
                } else {
                    password_eye.setBackgroundResource(R.drawable.close_eye);
                    pass_three.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    pass_three.setSelection(pass_three.getText().length());
                }
            }
        });
    }
    /**
     * "3" shows the password form; "4" shows the warning panel; anything else hides the whole
     * layout behind the progress bar and logs in straight away.
     */
    private void changeView(String type){
        if(  type.equals("3")){
            type_one.setVisibility(View.GONE);
            type_cancle.setVisibility(View.GONE);
            type_three.setVisibility(View.VISIBLE);
            title.setText("该账号已存在");
        }else if(type.equals("4")){
            title_icon.setImageResource(R.mipmap.icon_warn);
            type_one.setVisibility(View.GONE);
            type_cancle.setVisibility(View.VISIBLE);
            type_three.setVisibility(View.GONE);
            tip_one.setText("账号已存在");
        }else{
            flash_all.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
            flashLogin(type);
        }
    }
    private void flashLogin(String type) {

        // The login runs off the main thread because it makes blocking requests through Sdk and
        // Fhttp.
        ThreadManager.init().exe(new Run() {
            @Override
            public void exe() {
                try {
                    JSONObject jsonObject = new JSONObject();
                    String passWd = "";
                    if (type.equals("3")){
                        // The typed password is MD5-hashed and lower-cased before sending, and the
                        // same hash is later saved as "mystr".
                        passWd = Md5.exec(pass_three.getText().toString()).toLowerCase();
                        jsonObject.put("mobile", phone);
                        jsonObject.put("pass", passWd);
                    }else{
                        passWd = pass;
                        jsonObject.put("user", username);
                        jsonObject.put("pass", pass);
                    }
                    String json_data = jsonObject.toString();
                    String req_report = "";
                    if (type.equals("3"))
                        req_report = Sdk.getSdk().req_Now("flash_login_banding", json_data);
                    else
                        req_report = req;
                    // A null or empty reply becomes a BaseException, whose message is toasted as
                    // is.
                    if (req_report == null || req_report.isEmpty()) {
                        throw new BaseException("网络连接错误");
                    }
                    JSONObject jsonObject1 = new JSONObject(req_report);
                    // Only when the outer ret is "0" is a missing "value" mapped to the
                    // network-error message. For other ret values, the getJSONObject call below
                    // throws a JSONException instead, and the user sees the generic login error.
                    if (jsonObject1.getString("ret").equals("0")) {
                        try {
                            jsonObject1.getString("value");
                        } catch (Exception e) {
                            throw new BaseException("网络连接错误");

                        }
                    }
                    JSONObject jsonObject2 = jsonObject1.getJSONObject("value");
                    if (req_report == null || req_report.isEmpty()) {
                        throw new BaseException("网络连接错误");
                    } else {
                        // A nonzero inner ret is a rejected login, which the catch block reports
                        // as a wrong username or password.
                        if (jsonObject2.getInt("ret") != 0) {
                            Log.i("ret", jsonObject2.getString("ret"));
                            throw new LoginErrorException("login native error");
                        } else {
                            JSONObject jsonObject_data = jsonObject2.getJSONObject("data");
                            if (jsonObject_data.getBoolean("rst")) {
                                // These are stored before LoginSett runs, because LoginSett reads
                                // "mystr" and "ltoken" back from the local store.
                                Router.getRouter().setLocalString("mystr", passWd);
                                Router.getRouter().setLocalString("ltoken", jsonObject_data.getString("ltoken"));
                                int mark = LoginSett(jsonObject_data);
                                if (mark == 1) {
                                    // VerifiedUserID has already been set inside LoginSett, so an
                                    // empty message is enough.
                                    handler.sendEmptyMessage(HAVE_IDCARD);


                                }else if (mark == 2) {
                                    Message message = Message.obtain();
                                    message.what = HAVE_NICK;
                                    message.arg1 = jsonObject_data.getInt("userid");
                                    handler.sendMessage(message);
                                }else if (mark == USED_NULL){
                                    // The password is kept only when the "savePass" setting is
                                    // true; the lookup defaults to false.
                                    boolean savePass = RouterList.get().value("data_local_pull").callBack(Boolean.class, false, "savePass");
                                    if (savePass) Router.getRouter().setLocalString("userPassRSA", passWd);
                                    try {
                                        // The socket service is closed and then started again for
                                        // the new user; a failure here is only logged and does not
                                        // stop the login.
                                        SocketService.CloseSocket();
                                        startService(new Intent(ShanyanActivity.this,SocketService.class));
                                    }catch (Exception e){
                                        Log.e("LZW","让我看看"+e.getMessage());
                                    }
                                    // If accountBind reports missing bindings, the screen stays
                                    // open and the binding dialog finishes it instead.
                                    if (accountBind()) {
                                        flag = 2;
                                        ShanyanActivity.this.finish();
                                    }

                                }
                            } else {
                                throw new LoginErrorException("login error");
                            }
                        }
                    }
                } catch (Exception e) {
                    if (e instanceof BaseException) {
                        toast(e.getMessage());
                    } else if (e instanceof LoginErrorException) {
                        toast("用户名或密码错误");
                    } else {
                        toast("登录错误");
                        Log.e("LZW", e.getMessage());
                    }
                    if (!type.equals("3")) ShanyanActivity.this.finish();
                    e.printStackTrace();
                }

                // Runs after both success and failure because it sits outside the try block.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressBar.setVisibility(View.GONE);
                    }
                });
            }
        });
    }
    /**
     * Lets the catch block tell a login the server rejected apart from network or parse errors.
     */
    private class LoginErrorException extends Exception {
        public LoginErrorException(String str) {
            super(str);
        }
    }
    // Returns 1 when the ID card is missing, 2 when the nickname still has to be set, 0 when logged in.
    private int LoginSett(JSONObject loginData) throws JSONException {
        // Each getString throws JSONException when its key is absent, which flashLogin reports as
        // the generic login error.
        String uname = loginData.getString("uname");
        String uid = loginData.getString("uid");
        String user = loginData.getString("user");
        String token = loginData.getString("token");
        String mybang = loginData.getString("bang");
        UserConfig userConfig = new UserConfig(getApplicationContext());

        int flag=0;
        String mys = Router.getRouter().getLocalString("mystr");
        String ltoken = Router.getRouter().getLocalString("ltoken");
        // The user info request sends the "mystr" value saved just before, and its reply string is
        // used directly.
        String USER_userinfo = Fhttp.POSTHttpAsy(AllPublicData.RequestUrl + "?sign=GetUserInfo" + "&userid=" + loginData.getInt("userid") + "&mystr=" + mys);
        Log.e("VVV",USER_userinfo);
        Gson gson= new Gson();
        UserInfo userInfo= gson.fromJson(USER_userinfo,UserInfo.class);
        if (!TextUtils.isEmpty(USER_userinfo)) {

            // Checks run in order: an empty ID card gives 1; otherwise a nickname that is null,
            // empty, equal to the account or equal to the default player name gives 2; only then
            // is the login completed. For example, account "abc" with nick "abc" returns 2.
            if (userInfo.getIdcard().isEmpty()){
                VerifiedUserID=userInfo.getUserid();
                flag=1;

            }else if (userInfo.getNick()==null||userInfo.getNick().isEmpty()||userInfo.getNick().equals(userInfo.getAccount())||userInfo.getNick().equals("社区玩家")){

                flag=2;
            }else{
                // Unbinds the push account of any previously logged-in user before binding the new
                // one below.
                if (AllPublicData.UserId != 0)
                    XGPushManager.delAccount(getBaseContext(), String.valueOf(AllPublicData.UserId));
                MainViewAvtivity.mUserInfo = UserInfo.objectFromData(USER_userinfo);
                SdkUser user1 = userConfig.getUser();
                user1._id = loginData.getInt("userid");
                user1.name = user;
                user1.isLogin = true;
                user1.isVisitor = false;
                // Updates the static app-wide user id together with the stored SdkUser.
                AllPublicData.UserId = user1._id;
                userConfig.putUser(user1);

                Router.getRouter().setLocalString("user_token", token);
                Router.getRouter().setLocalString("user_userid", String.valueOf(user1._id));
                Router.getRouter().setLocalString("user_token", token);
                setResult(1);
                Utils.setLoginCookie(token);
                MainViewAvtivity.getmJs().UpWeb();
                MainViewAvtivity.getmJs().MyDiID();
                MainViewAvtivity.getmJs().SendMessage("", "user_login", 0);
                XGPushManager.deleteTag(getBaseContext(), "unLogin");
                XGPushManager.bindAccount(getBaseContext(), String.valueOf(user1._id));
                startService(new Intent(getBaseContext(), CheckTokenService.class));
                // Deleting first makes the insert replace any existing row for this user.
                UserSQL.getInstance(this).deleteUser(MainViewAvtivity.mUserInfo.getUserid());
                UserSQL.getInstance(this).insertUser(MainViewAvtivity.mUserInfo.getUserid(), MainViewAvtivity.mUserInfo.getAccount(), MainViewAvtivity.mUserInfo.getNick(), mys,true,ltoken,false);
                setResult(69633);
                // Runs the pending callback once and then clears it, so a later login does not run
                // it again.
                if (LoadingOver != null) {
                    runOnUiThread(LoadingOver);
                    LoadingOver = null;
                }
            }

        } else {
            throw new JSONException("user info empty");
        }
        return flag;

    }
    /**
     * Posts to the main thread through HandlerUtils, so the login worker can call it.
     */
    private void toast(String obj){
        Message msg = new Message();
        msg.what = HandlerUtils.TOAST;
        msg.obj = obj;
        HandlerUtils.postMain(msg,new long[]{});
    }
    private boolean accountBind() {
        // The reply is split on ":::" and its fourth field is the missing-binding mask. For
        // example, "a:::b:::c:::3" gives 3, meaning phone and security question. A reply with
        // fewer fields throws, which flashLogin's catch reports as a login error.
        String result = MainViewAvtivity.getmJs().getQuestion2(MainViewAvtivity.mUserInfo.getAccount());
        String[] split = result.split(":::");
        Log.e("LZW",split[3]);
        // A positive mask posts the CHECK_BIND dialog and returns false; zero or below means
        // nothing is missing.
        if (Integer.parseInt(split[3]) > 0) {
            int bind = Integer.parseInt(split[3]);
            Message message = Message.obtain();
            message.what = CHECK_BIND;
            message.arg2 = bind;
            handler.sendMessage(message);
            return false;
        } else {
            return true;
        }
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.forget_pass:
                startActivity(new Intent(getBaseContext(), ForgetPassActivity.class));
                break;
            case R.id.dialog_cancel:
                // Swaps the password form for the warning panel without leaving the screen.
                title_icon.setImageResource(R.mipmap.icon_warn);
                type_one.setVisibility(View.GONE);
                type_cancle.setVisibility(View.VISIBLE);
                type_three.setVisibility(View.GONE);
                break;
            case R.id.close_bind:
                finish();
                break;
            case R.id.dialog_ok:
                // Retries the login with the password now typed.
                progressBar.setVisibility(View.VISIBLE);
                flashLogin(type);
                break;
            case R.id.cancel_dialog_ok:
                startActivity(new Intent(ShanyanActivity.this,LoginActivity.class));
                finish();
                break;
        }
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is swallowed, so the screen closes only through its own buttons or the
        // login outcome.
        if(keyCode == KeyEvent.KEYCODE_BACK){
            return true;
        }else{
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.e("LZW", "requestCode:"+requestCode+"resultCode:"+resultCode);
        // Only a 111 result for request 110 retries the login; any other result, including backing
        // out of verification, closes this screen.
        if (requestCode == 110 && resultCode == 111){
           flashLogin(type);
        }else{
            finish();
        }
    }
}
