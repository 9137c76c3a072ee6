/*
 * Shows the signed-in user's account-binding screen and lets the user bind or unbind each login
 * method. The rows are the user's own account, phone, WeChat, Weibo, QQ, email and security
 * questions, and setItemShow draws each one from the shared MainViewAvtivity.mUserInfo object and
 * the fetched security question. Tapping an empty row starts a bind: phone, email and security
 * questions open their own activities, while WeChat, Weibo and QQ run the platform SDK login. That
 * login's callback hands an id to bind, which posts it on a worker thread, then upItem stores it
 * in mUserInfo and redraws the row on the UI thread. Tapping a filled row opens the unbind
 * confirmation built by tost, and the isClick flag blocks further taps until the current branch or
 * SDK callback clears it.
 */
package com.ixnebex.lyc.jufeng.game.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.ixnebex.jufeng.base.data.ServerUrl;
import com.ixnebex.jufeng.routing.RouterList;
import com.ixnebex.lyc.app.App.AllPublicData;
import com.ixnebex.lyc.app.App.MyAppcation;
import com.ixnebex.lyc.app.tools.Fhttp;
import com.ixnebex.lyc.app.tools.StringUtils;
import com.ixnebex.lyc.jufeng.game.R;
import com.ixnebex.lyc.jufeng.game.data.BindUser;
import com.ixnebex.lyc.jufeng.game.data.UserInfo;
import com.ixnebex.lyc.jufeng.game.manager.Run;
import com.ixnebex.lyc.jufeng.game.manager.ThreadManager;
import com.ixnebex.lyc.jufeng.game.manager.ToastManager;
import com.ixnebex.lyc.jufeng.game.utils.UiUtils;
import com.ixnebex.lyc.jufeng.game.wxapi.CallBack;
import com.ixnebex.lyc.jufeng.game.wxapi.WXEntryActivity;
import com.net1798.sdk.Sdk;
import com.net1798.sdk.utils.JFConstants;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.auth.WbConnectErrorMessage;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

public class UserBindActivity extends Activity implements View.OnClickListener {

    private static final String TAG = "UserBindActivity";
    /**
     * 防止重复点击
     */
    boolean isClick = false;
    /**
     * 微信是否注册
     */
    private boolean registerWX;

    /**
     * 微信接口
     */
    private IWXAPI wxapi;

    /**
     * QQ绑定接口
     */
    private Tencent tencent;
    /**
     * 微博登录接口
     */
    private SsoHandler ssoHandler;

    /**
     * 吐司
     */
    private ToastManager manager;

    /**
     * Security questions from the getUserInfo response. Only question decides whether the security
     * row counts as bound, and both are handed to BindSecretActivity on unbind. They stay null
     * until initData's worker has parsed a successful response.
     */
    private String question, question2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Every row reads from mUserInfo, so without a non-empty user object the screen is never
        // built; the user sees a "user info empty" toast and the activity finishes.
        if (MainViewAvtivity.mUserInfo != null && !MainViewAvtivity.mUserInfo.isEmpty()) {
            // The content view must be set before initData, because initData calls setItemShow,
            // which looks rows up with findViewById.
            setContentView(R.layout.activity_bind_account);

            initCard();

            initData();

            initView();
        } else {
            UiUtils.Toast(getBaseContext(), "用户信息为空");
            finish();
        }
    }


    /**
     * On a worker thread, posts the account to User/getUserInfo through encryptionPost. On code 0
     * it reads question1 and question2 out of the nested "data" string. It then sets mUserInfo's
     * secret to empty when both are empty, or to the "密保" marker otherwise. Finally it posts a
     * redraw of the security row to the UI thread. A non-zero code changes nothing, and JSON
     * errors are only printed.
     */
    private void initData() {
        ThreadManager.init().exe(new Run() {
            @Override
            public void exe() {
                String datas = "account=" + UserInfo.init().getAccount();
                String json = MainViewAvtivity.getmJs().encryptionPost("User", "getUserInfo", datas);
                try {
                    JSONObject object = new JSONObject(json);
                    int code = object.getInt("code");
                    if (code == 0) {
                        String data = object.getString("data");
                        JSONObject object1 = new JSONObject(data);
                        question = object1.getString("question1");
                        question2 = object1.getString("question2");

                        // Example: question1 "" and question2 "pet name" still marks the secret as
                        // set, because only the case where both are empty clears it.
                        if (question.isEmpty() && question2.isEmpty()) {
                            MainViewAvtivity.mUserInfo.setSecret("");
                        } else {
                            MainViewAvtivity.mUserInfo.setSecret("密保");
                        }

                        runOnUiThread(new Runnable() {
                            public void run() {
                                setItemShow(R.id.secret_account);
                            }
                        });
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        // Runs at once on the calling thread, without waiting for the worker. The security row is
        // therefore drawn from whatever question holds now (null on the first create, which shows
        // it unbound), and the redraw posted at the end of the worker updates it.
        setItemShow(R.id.secret_account);
    }

    /**
     * 初始化第三方app
     */
    private void initCard() {
        // Creates the QQ and WeChat handles on the application context. onClick relies on tencent,
        // wxapi and registerWX, so this must run before any row can be tapped.
        tencent = Tencent.createInstance("YOUR_QQ_APP_ID",
                MyAppcation.appContext.getApplicationContext());
        // create open api
        wxapi = WXAPIFactory.createWXAPI(
                MyAppcation.appContext.getApplicationContext(), "YOUR_WX_APP_ID",
                true);
        // register to weixin
        registerWX = wxapi.registerApp("YOUR_WX_APP_ID");

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Logs out the QQ session and unregisters WeChat so the handles made in initCard do not
        // outlive this screen.
        if (tencent != null) {
            tencent.logout(MyAppcation.appContext.getApplicationContext());
        }

        if (wxapi != null) {
            wxapi.unregisterApp();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The phone, security and email rows can change in the separate bind activities, so they
        // are redrawn and the questions re-fetched each time the screen returns to the front; the
        // social rows are refreshed by upItem instead.
        setItemShow(R.id.phone_account);
        setItemShow(R.id.secret_account);
        setItemShow(R.id.email_account);
        initData();
        // The ToastManager is created lazily here, so it exists only from the first onResume
        // onward; tost and onKeyDown both use it.
        if (manager == null) {
            manager = new ToastManager();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The QQ SDK result is forwarded only for this request code, with no listener given here;
        // the QQ login outcome arrives through loginIUI.
        if (requestCode == 11101) {
            // QQ回调
            Tencent.onActivityResultData(requestCode, resultCode, data, null);

        }

        // Once a Weibo authorize has started, ssoHandler is set and receives every later activity
        // result, whatever its request code.
        if (ssoHandler != null) {
            //微博回调
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While the ToastManager dialog is showing, Back closes only the dialog; super is skipped,
        // so the activity stays open.
        if (keyCode == KeyEvent.KEYCODE_BACK && manager.isShow()) {
            manager.close();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 第三方绑定
     *
     * @param platform 第三方平台标识
     * @param openid   第三方用户id
     */
    private void bind(final String platform, final String openid) {
        // Maps the platform key to the server field: "qq" to qqopenid, "wx" to wxunionid and "wb"
        // to wbopenid, leaving type empty for any other key. It then sends type, openid and userid
        // as JSON through Sdk.req_Now on a worker thread.
        ThreadManager.init().exe(new Run() {
            @Override
            public void exe() {

                String type = "";
                switch (platform) {
                    case "qq":
                        type = "qqopenid";
                        break;
                    case "wx":
                        type = "wxunionid";
                        break;
                    case "wb":
                        type = "wbopenid";
                        break;
                }

                try {
                    JSONObject json = new JSONObject();
                    json.put("type", type);
                    json.put("openid", openid);
                    json.put("userid", MainViewAvtivity.mUserInfo.getUserid());

                    // The reply is nested: the outer object's "value" string is itself JSON
                    // holding ret, and when ret is 0 its "data" string is JSON holding code and
                    // msg.
                    String bind = Sdk.getSdk().req_Now("" + JFConstants.REQ_OP_SET_USER_OPENIDS, json.toString());

                    JSONObject jsonObject = new JSONObject(bind);
                    JSONObject value = new JSONObject(jsonObject.getString("value"));
                    // A non-zero ret ends the request silently, with no toast and no row change.
                    if (value.getInt("ret") == 0) {

                        JSONObject dat = new JSONObject(value.getString("data"));
                        if (dat.getInt("code") == 0) {
                            UiUtils.Toast(getBaseContext(), "绑定成功");

                            // upItem is called from this worker thread; it stores the id and posts
                            // the row redraw to the UI thread itself.
                            upItem(platform, openid);
                        } else {

                            // A non-zero code shows the server's msg text and leaves the row
                            // unbound.
                            UiUtils.Toast(getBaseContext(), dat.getString("msg"));
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();

                    // Any malformed layer of the nested reply lands here and shows the generic
                    // "binding failed" toast.
                    UiUtils.Toast(getBaseContext(), "账号绑定失败");
                }
            }
        });
    }

    /**
     * 为了接收微信的回调，传递自定义的CallBack
     */
    private CallBack getWXCallBack() {
        // The WeChat result object is not read. On success the id is fetched under the WX_UNIONID
        // key through the "data_local_pull" route, and an empty result is reported as a binding
        // error. Both outcomes clear isClick.
        return new CallBack() {
            @Override
            public void success(Object baseResp) {

                String string = RouterList.get().value("data_local_pull").callBack(String.class, "", "WX_UNIONID");
                if (!StringUtils.isEmpty(string)) {

                    bind("wx", string);
                } else {
                    UiUtils.Toast(getBaseContext(), "账号绑定错误");
                }
                isClick = false;
            }

            @Override
            public void err(Object baseResp) {

                UiUtils.Toast(getBaseContext(), "账号绑定错误");
                isClick = false;
            }
        };
    }

    /**微博回调接口*/
    private WbAuthListener weiboAuthListener = new WbAuthListener() {
        @Override
        public void onSuccess(Oauth2AccessToken token) {

            bind("wb", token.getUid());
            isClick = false;
        }

        @Override
        public void cancel() {

            UiUtils.Toast(getBaseContext(), "取消绑定");
            isClick = false;
        }

        @Override
        public void onFailure(WbConnectErrorMessage errorMessage) {

            UiUtils.Toast(getBaseContext(), "账号绑定错误");
            isClick = false;
        }
    };


    /**
     * qq回调接口
     */
    IUiListener loginIUI = new IUiListener() {
        @Override
        public void onComplete(final Object response) {

            // The token lookup does network I/O, so the whole success path runs on a worker
            // thread.
            ThreadManager.init().exe(new Run() {
                @Override
                public void exe() {
                    try {
                        // The login response is cast straight to JSONObject. Only ret 0 goes on to
                        // read access_token; any other ret skips binding and just clears isClick.
                        JSONObject object = (JSONObject) response;
                        if (object.getInt("ret") == 0) {
                            String token = object.getString("access_token");
                            // Queries QQ's OAuth "me" endpoint with unionid=1 and the token
                            // appended. The reply is wrapped as a JSONP-style call, so it is
                            // parsed from the text between the brackets.
                            String url = ServerUrl.of("https://graph.qq.com/oauth2.0/me?unionid=1&access_token=")
                                    + token;
                            byte[] bytes = Fhttp.HttpBytes(url);
                            String callBack = new String(bytes);
                            // Strips everything up to the first "(" and from the first ")" onward.
                            // For example, callback( {"openid":"A","unionid":"U"} ); becomes
                            // {"openid":"A","unionid":"U"}, and "U" is bound as the QQ id.
                            callBack = callBack.substring(callBack.indexOf("(") + 1);
                            callBack = callBack.substring(0, callBack.indexOf(")")).trim();
                            JSONObject jsonObject = new JSONObject(callBack);
                            String openid = jsonObject.getString("unionid");

                            bind("qq", openid);
                        }
                    } catch (Exception e) {
                        // Any failure in the lookup or parsing, including a missing bracket or a
                        // failed cast, ends up here.
                        UiUtils.Toast(getBaseContext(), "账号绑定失败");
                    }
                    isClick = false;
                }
            });
        }

        @Override
        public void onError(UiError uiError) {

            isClick = false;
            UiUtils.Toast(getBaseContext(), "账号绑定错误");
        }

        @Override
        public void onCancel() {

            isClick = false;
            UiUtils.Toast(getBaseContext(), "取消绑定");
        }
    };

    /**
     * 初始化控件
     */
    private void initView() {

        // 1.中间主界面item

        setItemShow(R.id.phone_account);
        setItemShow(R.id.wx_account);
        setItemShow(R.id.wb_account);
        setItemShow(R.id.qq_account);
        setItemShow(R.id.account);
        setItemShow(R.id.email_account);
        setItemShow(R.id.secret_account);
        // The title back button shares this activity's onClick and is handled by the title_back
        // case.
        findViewById(R.id.title_back).setOnClickListener(this);

        TextView title_name = (TextView) findViewById(R.id.title_name);
        title_name.setText("绑定账户");

    }

    /**
     * 设置item的显示状态
     *
     * @param id item的控件id
     */
    public void setItemShow(int id) {
        // Each row is an included layout that reuses the same child ids, so the children are
        // looked up inside the row's view. The first switch picks the label and value for the row.
        // An empty or null value draws the unbound look, and anything else draws the bound look.
        // The click listener is reattached on every call.
        View view = findViewById(id);

        ImageView icon = (ImageView) view.findViewById(R.id.bind_item_icon);
        TextView name = (TextView) view.findViewById(R.id.bind_item_name);
        TextView value = (TextView) view.findViewById(R.id.bind_item_value);

        ImageView statusImg = (ImageView) view.findViewById(R.id.status_img);
        TextView statusCont = (TextView) view.findViewById(R.id.status_cont);

        String data = "";

        switch (id) {

            case R.id.account:
                name.setText("我去玩");
                data = MainViewAvtivity.mUserInfo.getAccount();

                break;
            case R.id.phone_account:
                name.setText("手机");
                data = MainViewAvtivity.mUserInfo.getTelnum(true);

                break;
            case R.id.wx_account:
                name.setText("微信");
                data = MainViewAvtivity.mUserInfo.getWx();
                break;
            case R.id.wb_account:
                name.setText("微博");
                data = MainViewAvtivity.mUserInfo.getWb();
                break;
            case R.id.qq_account:
                name.setText("QQ");
                data = MainViewAvtivity.mUserInfo.getQq();
                break;
            case R.id.email_account:
                name.setText("邮箱");
                data = MainViewAvtivity.mUserInfo.getEmail();
                break;
            case R.id.secret_account:
                name.setText("密保");
                // The security row is driven by the fetched question, not by mUserInfo's secret
                // field.
                data = question;
                break;
        }

        // TextUtils.isEmpty treats null and "" alike. A null question before the fetch, or a
        // cleared social id after an unbind, both draw the unbound state.
        if (TextUtils.isEmpty(data)) {

            /*
             * 未绑定
             */
            // 1.1设置前置图片
            switch (id) {

                case R.id.account:
                    icon.setImageResource(R.drawable.ic_launcher);
                    break;
                case R.id.phone_account:
                    icon.setImageResource(R.mipmap.phone_xj);
                    break;
                case R.id.wx_account:
                    icon.setImageResource(R.mipmap.wx_xj);
                    break;
                case R.id.wb_account:
                    icon.setImageResource(R.mipmap.wb_xj);
                    break;
                case R.id.qq_account:
                    icon.setImageResource(R.mipmap.qq_xj);
                    break;
                case R.id.email_account:
                    icon.setImageResource(R.mipmap.email_xj);
                    break;
                case R.id.secret_account:
                    icon.setImageResource(R.mipmap.secret_xj);
                    break;
            }

            // 1.2设置内容区域
            value.setVisibility(View.GONE);

            // 1.3.右边item
            statusImg.setImageResource(R.mipmap.bind_no);
            statusCont.setText("绑定");
            // getColor(int, Theme) exists only from API 23. Older devices use the one-argument
            // form, which takes no theme.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                statusCont.setTextColor(getResources().getColor(R.color.bind_jj, null));
            } else {
                statusCont.setTextColor(getResources().getColor(R.color.bind_jj));
            }

        } else {
            /*
             * 已绑定
             */

            // 1.1设置前置图片
            switch (id) {

                case R.id.account:
                    // The own-account row hides its whole status area, and its click case does
                    // nothing, so it never offers bind or unbind.
                    view.findViewById(R.id.status).setVisibility(View.GONE);
                    icon.setImageResource(R.drawable.ic_launcher);
                    break;
                case R.id.phone_account:
                    icon.setImageResource(R.mipmap.phone_jj);
                    break;
                case R.id.wx_account:
                    icon.setImageResource(R.mipmap.wx_jj);
                    break;
                case R.id.wb_account:
                    icon.setImageResource(R.mipmap.wb_jj);
                    break;
                case R.id.qq_account:
                    icon.setImageResource(R.mipmap.qq_jj);
                    break;
                case R.id.email_account:
                    icon.setImageResource(R.mipmap.email_jj);
                    break;
                case R.id.secret_account:
                    icon.setImageResource(R.mipmap.secret_jj);
                    break;
            }

            // 1.2设置内容区域
            value.setVisibility(View.VISIBLE);
            // The value text is shown only for the phone, email and own-account rows. They are
            // picked by the label set in the first switch, so changing one of those label strings
            // hides its value. Social and security rows show blank text even when bound.
            if (name.getText().toString().equals("手机")
                    || name.getText().toString().equals("邮箱")
                    || name.getText().toString().equals("我去玩")
                    ) {
                value.setText(data);
            } else {
                value.setText("");
            }

            // 1.3.右边item
            statusImg.setImageResource(R.mipmap.bind_ok);
            statusCont.setText("已绑定");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                statusCont.setTextColor(getResources().getColor(R.color.bind_xj, null));
            } else {
                statusCont.setTextColor(getResources().getColor(R.color.bind_xj));
            }

        }

        // 设置监听 实现跳转
        view.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // isClick is set before the switch. Branches that finish at once clear it straight away,
        // while the Weibo and QQ login branches leave it set until their listener clears it.
        if (isClick) {
            UiUtils.Toast(getBaseContext(), "请勿重复点击");
        } else {
            //设置状态
            isClick = true;

            String data = "";
            switch (v.getId()) {
                case R.id.account:
                    isClick = false;
                    break;
                case R.id.phone_account:

                    // Two forms of getTelnum are used: the true form decides whether the phone is
                    // bound, matching what the row shows, and the false form is the value handed
                    // to tost.
                    data = MainViewAvtivity.mUserInfo.getTelnum(false);

                    if (TextUtils.isEmpty(MainViewAvtivity.mUserInfo.getTelnum(true))) {

                        Intent intent = new Intent(getBaseContext(), BindPhoneActivity.class);
                        intent.putExtra("cmd", "bind");
                        startActivity(intent);
                    } else {
                        tost("phone", data);
                    }
                    isClick = false;
                    break;
                case R.id.wx_account:
                    data = MainViewAvtivity.mUserInfo.getWx();
                    if (TextUtils.isEmpty(data)) {

                        if (registerWX) {
                            SendAuth.Req req = new SendAuth.Req();
                            req.scope = "snsapi_userinfo";
                            // The auth state is the current time in milliseconds as text.
                            req.state = String
                                    .valueOf(System.currentTimeMillis());
                            // The callback is registered before sendReq so WXEntryActivity already
                            // holds it when WeChat returns.
                            WXEntryActivity.setWXCallBack(getWXCallBack());
                            wxapi.sendReq(req);
                            isClick = false;
                        } else {
                            UiUtils.Toast(getBaseContext(), "未安装微信,或版本过低");
                            isClick = false;
                        }
                    } else {
                        tost("wx", data);
                        isClick = false;
                    }
                    break;
                case R.id.wb_account:
                    data = MainViewAvtivity.mUserInfo.getWb();

                    if (TextUtils.isEmpty(data)) {

                        // A new SsoHandler is made for each attempt and kept in the field so
                        // onActivityResult can forward the result to it.
                        ssoHandler = new SsoHandler(this);
                        ssoHandler.authorize(weiboAuthListener);
                    } else {
                        tost("wb", data);
                        isClick = false;
                    }
                    break;
                case R.id.qq_account:
                    data = MainViewAvtivity.mUserInfo.getQq();
                    if (TextUtils.isEmpty(data)) {

                        // Requests the "all" scope; the outcome reaches loginIUI after
                        // onActivityResult forwards it.
                        tencent.login(UserBindActivity.this, "all", loginIUI);
                    } else {
                        tost("qq", data);
                        isClick = false;
                    }
                    break;
                case R.id.email_account:
                    data = MainViewAvtivity.mUserInfo.getEmail();
                    // Email reads getEmail twice; data is passed to tost when the email is bound,
                    // and an empty value opens BindEmailActivity in bind mode.
                    if (TextUtils.isEmpty(MainViewAvtivity.mUserInfo.getEmail())) {

                        Intent intent = new Intent(getBaseContext(), BindEmailActivity.class);
                        intent.putExtra("cmd", "bind");
                        startActivity(intent);
                    } else {
                        tost("Email", data);
                        isClick = false;
                    }
                    isClick = false;
                    break;

                case R.id.secret_account:
                    data = question;
                    // An empty first question opens BindSecretActivity in bind mode; otherwise
                    // both questions go to the unbind flow.
                    if (TextUtils.isEmpty(data)) {

                        Intent intent = new Intent(getBaseContext(),
                                BindSecretActivity.class);
                        intent.putExtra("cmd", "bind");
                        startActivity(intent);
                    } else {
                        tost("secret", data);
                    }
                    isClick = false;
                    break;
                case R.id.title_back:
                    isClick = false;
                    finish();
                    break;

            }
        }
    }

    private void tost(final String types, final String id) {

        // One ToastManager is reused for every confirmation, so it is cleared first to drop the
        // previous message and buttons.
        manager.clear();
        manager.setContext("确定要解除绑定吗");
        manager.setBtnLeft("取消", 6, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                manager.close();
            }
        });
        manager.setBtnRight("解除绑定", 6, new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // WeChat, Weibo and QQ unbind directly on the server; phone, security questions
                // and email hand off to their own activities in unbind mode.
                if ("wx".equals(types)
                        || "wb".equals(types)
                        || "qq".equals(types)) {
                    ThreadManager.init().exe(new Run() {

                        @Override
                        public void exe() {

                            // id is the stored binding value, e.g. type "qq" with id "U" sends
                            // sign=unbindaccount&type=qq&id=U.
                            String params = "sign=unbindaccount" + "&type="
                                    + types + "&id=" + id;
                            String dataSafety = MainViewAvtivity.getmJs()
                                    .PostDataSafety(AllPublicData.RequestUrl,
                                            params);

                            BindUser bindUser = BindUser
                                    .objectFromData(dataSafety);

                            // A null BindUser, meaning the reply could not be turned into one,
                            // gets a separate "unbind error" toast through getmJs.
                            if (bindUser != null) {
                                if (bindUser.getCode() == 0) {

                                    UiUtils.Toast(getBaseContext(), "解绑成功");
                                    // Storing "" clears the binding in mUserInfo, so the redraw
                                    // shows the row as unbound.
                                    upItem(types, "");
                                } else {
                                    UiUtils.Toast(getBaseContext(), bindUser.getMsg());
                                }
                            } else {
                                MainViewAvtivity.getmJs().showToast("解绑出错");
                            }
                        }

                    });


                } else if ("phone".equals(types)) {

                    ThreadManager.init().exe(new Run() {
                        @Override
                        public void exe() {
                            String safety = MainViewAvtivity.getmJs().PostDataSafety(
                                    AllPublicData.RequestUrl, "sign=isPhoneUser");
                            try {
                                // Boolean.valueOf is true only for the text "true", ignoring case,
                                // and false for null or anything else. When it is true, the
                                // set-password dialog is shown instead of opening the phone
                                // screen.
                                if (Boolean.valueOf(safety)) {
                                    // Run is passed here as a Runnable, so the dialog is built and
                                    // shown on the UI thread.
                                    runOnUiThread(new Run() {
                                        @Override
                                        public void exe() {
                                            showSetPassDialog(UserBindActivity.this);
                                        }
                                    });
                                } else {
                                    Intent intent = new Intent(getBaseContext(),
                                            BindPhoneActivity.class);
                                    String safety1 = MainViewAvtivity.getmJs().PostDataSafety(
                                            AllPublicData.RequestUrl, "sign=ChangePhoneCode");
                                    try {
                                        JSONObject object = new JSONObject(safety1);
                                        int code = object.getInt("code");
                                        // Codes 0 and 109 pass silently and any other code shows
                                        // the server's info text. BindPhoneActivity is opened in
                                        // unbind mode in every case, even after an error toast.
                                        if (code != 0 && code != 109) {
                                            UiUtils.Toast(getBaseContext(), object.getString("info"));
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        UiUtils.Toast(getBaseContext(), "解绑失败");
                                    }
                                    intent.putExtra("cmd", "unbind");
                                    startActivity(intent);
                                }
                            } catch (Exception e) {

                            }
                        }
                    });


                } else if ("secret".equals(types)) {
                    // Unbinding the security questions needs no request; both questions go to
                    // BindSecretActivity in unbind mode.
                    Intent intent = new Intent(getBaseContext(),
                            BindSecretActivity.class);
                    intent.putExtra("cmd", "unbind");
                    intent.putExtra("question1", question);
                    intent.putExtra("question2", question2);
                    startActivity(intent);

                } else if ("Email".equals(types)) {
                    ThreadManager.init().exe(new Run() {
                        @Override
                        public void exe() {
                            Intent intent = new Intent(getBaseContext(),
                                    BindEmailActivity.class);
                            String data = "user_id=" + UserInfo.init().getUserid();
                            // Requests the email unbind code with the user id. The same 0/109 rule
                            // applies, but this reply's text is read from "msg" rather than
                            // "info".
                            String safety = MainViewAvtivity.getmJs().encryptionPost("UserEdit", "unbindSendEmailCode", data);
                            try {
                                JSONObject object = new JSONObject(safety);
                                int code = object.getInt("code");
                                if (code != 0 && code != 109) {
                                    UiUtils.Toast(getBaseContext(), object.getString("msg"));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                UiUtils.Toast(getBaseContext(), "解绑失败");
                            }
                            intent.putExtra("cmd", "unbind");
                            startActivity(intent);
                        }
                    });
                }

                // The dialog closes as soon as the work is started; it does not wait for the
                // worker's result.
                manager.close();

            }
        });

        manager.show();
    }

    /**
     * The set-password dialog and its two controls are built once and kept for reuse, so later
     * calls only show the existing dialog.
     */
    AlertDialog setDialog;
    EditText pass_three;
    private ToggleButton password_eye;

    /**
     * On the first call it inflates dialog_setpass, wires the controls and sizes the window; later
     * calls skip that setup and just show the same dialog. The dialog cannot be cancelled by Back
     * or by touching outside it, so its close and cancel buttons are the ways to dismiss it.
     */
    public void showSetPassDialog(final Context context) {
        if (setDialog == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            final View view1 = View.inflate(context, R.layout.dialog_setpass, null);
            pass_three = (EditText) view1.findViewById(R.id.dialog_password);
            password_eye = (ToggleButton) view1.findViewById(R.id.set_password_eye);
            pass_three.setTransformationMethod(PasswordTransformationMethod.getInstance());

            // Returns true for the Done action or an Enter key event, marking that editor action
            // as handled; any other action returns false.
            pass_three.setOnEditorActionListener((v, actionId, event) -> (actionId == EditorInfo.IME_ACTION_DONE) || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER));

            password_eye.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Checked shows the plain password and unchecked masks it. Each change resets
                    // the cursor to the end of the text so it does not move when the display
                    // changes.
                    if (isChecked) {
                        password_eye.setBackgroundResource(R.drawable.open_eye);
                        pass_three.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                        pass_three.setSelection(pass_three.getText().length());
                    } else {
                        password_eye.setBackgroundResource(R.drawable.close_eye);
                        pass_three.setTransformationMethod(PasswordTransformationMethod.getInstance());
                        pass_three.setSelection(pass_three.getText().length());
                    }

                }
            });


            view1.findViewById(R.id.close_bind).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (setDialog != null) {
                        setDialog.dismiss();
                    }
                }
            });


            view1.findViewById(R.id.dialog_cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (setDialog != null) {
                        setDialog.dismiss();
                    }
                }
            });
            view1.findViewById(R.id.dialog_ok).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {

                    // Input shorter than 6 characters is rejected with a toast and the dialog
                    // stays open; no other check is made here.
                    if (pass_three.getText().toString().length() < 6) {
                        UiUtils.Toast(context, "密码需要为6-20个数字，字母");
                    } else {
                        // The OK button is disabled and the dialog dismissed before the request
                        // starts. The button is re-enabled only on the failure path.
                        v.setClickable(false);
                        if (setDialog != null) {
                            setDialog.dismiss();
                        }
                        ThreadManager.init().exe(new Run() {
                            @Override
                            public void exe() {
                                // Uri.encode percent-escapes the password, so "a b&c" is sent as
                                // a%20b%26c and cannot break the form fields.
                                String passAc = "sign=ModPass&pass=" + Uri.encode(pass_three.getText().toString());
                                String modPass = MainViewAvtivity.getmJs().PostDataSafety(
                                        AllPublicData.RequestUrl, passAc);
                                try {
                                    JSONObject json = new JSONObject(modPass);
                                    int code = json.getInt("code");
                                    if (code == 0) {
                                        runOnUiThread(new Runnable() {
                                            public void run() {
                                                UiUtils.Toast(context,
                                                        "修改成功");
                                            }
                                        });
                                        // On success the user is logged out, the login screen
                                        // starts and this activity finishes. The return skips the
                                        // failure toast below.
                                        MainViewAvtivity.getmJs().Logout();
                                        MainViewAvtivity.getmJs().StartLoginActivity();
                                        finish();
                                        return;
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                // Reached for any non-zero code or an unparsable reply.
                                runOnUiThread(new Runnable() {
                                    public void run() {
                                        UiUtils.Toast(context,
                                                "修改失败");
                                        v.setClickable(true);
                                    }
                                });
                            }
                        });
                    }
                }
            });

            builder.setView(view1);
            builder.setCancelable(false);
            setDialog = builder.create();
            // The dialog width is the window width minus 80dp, with its height wrapping the
            // content.
            int px = UiUtils.dp2px(80);
            setDialog.getWindow().setLayout(UiUtils.getWindowWidth() - px,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            setDialog.getWindow().setBackgroundDrawableResource(R.drawable.background);
        }
        setDialog.show();
    }

    /**
     * 更新item的值
     *
     * @param type 类型
     * @param text 值
     */
    private void upItem(String type, String text) {

        // Only "wx", "qq" and "wb" are handled, and any other type changes nothing. It is called
        // from worker threads, so the new value is stored first and the row redraw is posted to
        // the UI thread.
        String value = text;
        if ("wx".equals(type)) {
            MainViewAvtivity.mUserInfo.setWx(value);
            runOnUiThread(new Runnable() {
                public void run() {
                    setItemShow(R.id.wx_account);
                }
            });

        } else if ("qq".equals(type)) {
            MainViewAvtivity.mUserInfo.setQq(value);
            runOnUiThread(new Runnable() {
                public void run() {
                    setItemShow(R.id.qq_account);
                }
            });

        } else if ("wb".equals(type)) {
            MainViewAvtivity.mUserInfo.setWb(value);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    setItemShow(R.id.wb_account);
                }
            });
        }
    }
}
