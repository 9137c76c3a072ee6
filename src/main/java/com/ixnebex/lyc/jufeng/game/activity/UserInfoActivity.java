/*
 * Shows and edits the signed-in user's profile: the avatar plus rows for account, nickname, sex,
 * real-name ID, phone and email, all read from the shared MainViewAvtivity.mUserInfo. onResume
 * sends one handler message per row id, and handleMessage redraws that row through setItem, so any
 * code that changes mUserInfo can refresh a row by sending its id. Taps reach onClick, which opens
 * the bind or verify activities, the nickname or account dialogs built once in creatDialog, or an
 * unbind confirmation in tost. Edits end in upDate, which branches on the changeItem field set
 * just before each call; requests run as ThreadManager tasks and UI changes are posted back to the
 * main thread.
 */
package com.ixnebex.lyc.jufeng.game.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixnebex.jufeng.base.BaseApplication;
import com.ixnebex.lyc.app.App.AllPublicData;
import com.ixnebex.lyc.jufeng.game.R;
import com.ixnebex.lyc.jufeng.game.data.UserInfo;
import com.ixnebex.lyc.jufeng.game.manager.Run;
import com.ixnebex.lyc.jufeng.game.manager.ThreadManager;
import com.ixnebex.lyc.jufeng.game.manager.ToastManager;
import com.ixnebex.lyc.jufeng.game.sql.UserSQL;
import com.ixnebex.lyc.jufeng.game.utils.HandlerUtils;
import com.ixnebex.lyc.jufeng.game.utils.UiUtils;
import com.ixnebex.lyc.jufeng.game.utils.Utils;
import com.ixnebex.lyc.jufeng.game.view.TouchSelect;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfoActivity extends Activity implements View.OnClickListener
{
    /**
     * Values for changeItem; upDate only acts on CHANGE_NICK and CHANGE_ACCOUNT, while
     * unBindAccount stores whatever bind code it is passed.
     */
    private static final int CHANGE_SEX = 2;
    private static final int CHANGE_NAME = 3;
    private static final int BIND_QQ = 4;
    private static final int BIND_WX = 5;
    private static final int BIND_WB = 6;
    private static final int CHANGE_ACCOUNT = 7;
    private ImageView icon;
    public static final int CHANGE_NICK = 1;//昵称

    private static final String TAG = "UserInfoActivity";

    private View inputSettingView;
    private TextView inputTitle;
    private EditText inputEdit;
    private View inputAffirm;
    private View inputCancel;
    /**
     * Picks the branch upDate takes; every caller writes it immediately before calling upDate,
     * including from ThreadManager tasks, so upDate sees the last value written.
     */
    private int changeItem;
    /**
     * Both dialogs are created once in creatDialog during onCreate, and onClick and upDate show
     * and dismiss these same instances.
     */
    private AlertDialog changeNick;
    private AlertDialog changeAccount;

    private TouchSelect inputGroup;
    private ToastManager manager;
    private TextView select_tip;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_userinfo);
        setView();
        // Adds the status bar height to the title bar's layout height, so the bar also covers the
        // area under the status bar.
        findViewById(R.id.title_cont).getLayoutParams().height += Utils.getStatusBarHeight
                (getBaseContext());//获取状态栏高度
        // Must run before any click handling, because the account branch of onClick and both
        // upDate branches use changeAccount and changeNick without a null check.
        creatDialog();
        // Paired with unregisterReceiver in onDestroy; unregistering a receiver that was never
        // registered throws IllegalArgumentException, so these two calls must stay together.
        registerReceiver(receiver, new IntentFilter("app.funcation.action"));//注册用户信息更新通知
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        unregisterReceiver(receiver);
    }

    private BroadcastReceiver receiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            // Only the "UP_IMAGE" command is handled; any other broadcast on this action is
            // ignored. The avatar is reloaded from whatever head icon mUserInfo holds at that
            // moment.
            if ("UP_IMAGE".equals(intent.getStringExtra("cmd")))
            {
                UiUtils.HttpDrawView(icon, MainViewAvtivity.mUserInfo.getHaedIcon(), UserInfo
                        .defIcon);
            }
        }
    };

    /**
     * Fills one included row: finds the title, content, icon and arrow views inside the view with
     * the given id, and makes this activity its click listener, so onClick receives the row's id.
     * Calling it again for the same id just overwrites the texts and listener.
     */
    private void setItem(int id, String title, String content, int iconId, boolean isShowNext)
    {
        View includeV = findViewById(id);
        TextView titleTV = (TextView) includeV.findViewById(R.id.userinfor_title);
        titleTV.setText(title);
        TextView contentTV = (TextView) includeV.findViewById(R.id.userinfor_cont);
        contentTV.setText(content);
        ImageView icon = (ImageView) includeV.findViewById(R.id.userinfor_icon);
        icon.setImageResource(iconId);
        ImageView next_icon = (ImageView) includeV.findViewById(R.id.userinfor_next_icon);
        next_icon.setVisibility(isShowNext ? View.VISIBLE : View.GONE);
        includeV.setOnClickListener(this);
    }

    private void setView()
    {
        // The views below belong to the inline input panel, which unBindAccount shows and the
        // inout_setting_cancel branch of onClick hides again.
        icon = (ImageView) findViewById(R.id.icon);
        icon.setOnClickListener(this);
        ((TextView) findViewById(R.id.title_name)).setText("个人资料");
        findViewById(R.id.title_back).setOnClickListener(this);

        inputSettingView = findViewById(R.id.input_setting_view);
        inputTitle = (TextView) findViewById(R.id.select_title);
        select_tip = (TextView) findViewById(R.id.select_tip);
        inputCancel = findViewById(R.id.inout_setting_cancel);
        inputAffirm = findViewById(R.id.inout_setting_affirm);
        inputEdit = (EditText) findViewById(R.id.select_input);
        inputGroup = (TouchSelect) findViewById(R.id.menu_group);

        inputCancel.setOnClickListener(this);
        inputAffirm.setOnClickListener(this);

        //输入狂的软件盘隐藏
        inputEdit.setOnFocusChangeListener(new View.OnFocusChangeListener()
        {
            @Override
            public void onFocusChange(View v, boolean hasFocus)
            {
                // The soft keyboard is hidden as soon as the edit field loses focus.
                if (!hasFocus)
                {
                    InputMethodManager method = (InputMethodManager) getSystemService(Context
                            .INPUT_METHOD_SERVICE);
                    method.hideSoftInputFromWindow(inputEdit.getWindowToken(), 0);
                }
            }
        });
        // First avatar load; the receiver repeats this same call when "UP_IMAGE" arrives.
        UiUtils.HttpDrawView(icon, MainViewAvtivity.mUserInfo.getHaedIcon(), UserInfo.defIcon);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Each message's what value is the row's own view id, which handleMessage maps back to
        // setItem. Because this runs on every resume, rows show whatever mUserInfo holds whenever
        // the activity returns to the foreground.
        handler.sendEmptyMessage(R.id.account);
        handler.sendEmptyMessage(R.id.nick);
        handler.sendEmptyMessage(R.id.phone);
        handler.sendEmptyMessage(R.id.sex);
        handler.sendEmptyMessage(R.id.name_number);
        handler.sendEmptyMessage(R.id.email);
    }

    /**
     * Created without a Looper argument while the activity is constructed, so the handler runs on
     * the main thread and sendEmptyMessage from a background task still updates the views safely
     * there.
     */
    Handler handler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                case R.id.account:
                    setItem(R.id.account, "账号", MainViewAvtivity.mUserInfo.getAccount(), R.mipmap.account_icon, true);
                    break;
                case R.id.nick:
                    setItem(R.id.nick, "昵称", MainViewAvtivity.mUserInfo.getNick(), R.mipmap.userinfor_nick, true);
                    break;
                case R.id.sex:
                    setItem(R.id.sex, "性别", MainViewAvtivity.mUserInfo.getSex(), R.mipmap.userinfor_sex, true);
                    break;
                case R.id.name_number:
                    setItem(R.id.name_number, "实名认证", MainViewAvtivity.mUserInfo.getIdcard(true), R.mipmap.userinfor_namenumber, true);
                    break;
                case R.id.phone:
                    setItem(R.id.phone, "电话", MainViewAvtivity.mUserInfo.getTelnum(true), R.mipmap.userinfor_phone, true);
                    break;
                case R.id.email:
                    setItem(R.id.email, "邮箱", MainViewAvtivity.mUserInfo.getEmail(), R.mipmap.userinfor_email, true);
                    break;
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        Log.i(TAG, String.format("onActivityResult: %s %s %s " + "value:%s", requestCode,
                resultCode, data, data == null ? null : data.getStringExtra("value")));
    }

    @Override
    public void onClick(View v)
    {
        // Row views and the inline panel's buttons share this one listener, so the view id alone
        // decides the action.
        switch (v.getId())
        {
            //修改头像
            case R.id.icon:
                MainViewAvtivity.getmJs().OpUpLoadHead();
                break;
            case R.id.account:
                // Asks the server how many account edits remain. The account dialog opens only
                // when code is 0 and data is above 0; a count of 0 does nothing visible, and any
                // exception, including an unparsable response, shows "获取失败".
                ThreadManager.init().exe(new Run() {
                    @Override
                    public void exe() {
                        String data = "user_id=" + MainViewAvtivity.mUserInfo.getUserid();
                        String reqData = MainViewAvtivity.getmJs().encryptionPost("User", "getUserAllowEditAccountCount", data);
                        try {
                            JSONObject object = new JSONObject(reqData);
                            int code = object.getInt("code");
                            if (code == 0) {
                                int num = object.getInt("data");
                                if (num> 0) {
                                    UserInfoActivity.this.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // Dialogs must be shown on the UI thread, hence
                                            // runOnUiThread from the background task.
                                            changeAccount.show();
                                        }
                                    });
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            MainViewAvtivity.getmJs().showToast("获取失败");
                        }
                    }
                });
                break;
            // 返回
            case R.id.title_back:
                finish();
                break;
            //修改昵称
            case R.id.nick:
                // The user id is parsed as an int, so a null or non-numeric id throws
                // NumberFormatException before the dialog opens.
                new SetNickDialog(this, Integer.parseInt(MainViewAvtivity.mUserInfo.getUserid()), 1) {
                    @Override
                    public void setNickCall(String nick) {
                        // The callback closes the dialog, trims the text and sets changeItem
                        // before upDate runs on the caller's thread.
                        dismiss();
                        String trim = nick.trim();
                        changeItem = CHANGE_NICK;
                        upDate(trim);
                    }
                }.show();
                break;
            //性别
            case R.id.sex:
                // Sex cannot be edited here: with no ID card stored only a hint toast is posted
                // through HandlerUtils, and once an ID card exists the tap does nothing.
                if (TextUtils.isEmpty(MainViewAvtivity.mUserInfo.getIdcard())) {
                    Message msg = new Message();
                    msg.what = HandlerUtils.TOAST;
                    msg.obj = "请完善实名认证，性别将同步实名信息";
                    HandlerUtils.postMain(msg);
                }
                break;
            //设置电话
            case R.id.phone:
                // An empty phone opens the bind flow; otherwise the user is asked to confirm
                // unbinding.
                if(TextUtils.isEmpty(MainViewAvtivity.mUserInfo.getTelnum(true))){
                    Intent intent2 = new Intent(getBaseContext(), BindPhoneActivity.class);
                    intent2.putExtra("cmd","bind");
                    startActivity(intent2);
                }else{
                    tost("phone");
                }
                break;
            case R.id.name_number:
                // Verification can only start while no ID card is stored; afterwards it is locked.
                if (TextUtils.isEmpty(MainViewAvtivity.mUserInfo.getIdcard()))
                    startActivity(new Intent(this, VerifiedActivity.class).putExtra("userID", MainViewAvtivity.mUserInfo.getUserid()));
                else
                    UiUtils.Toast(getBaseContext(), "实名认证后不可更改");
                break;
            case R.id.email:
                // Same pattern as phone: empty email opens the bind flow, otherwise an unbind
                // confirmation.
                if (TextUtils.isEmpty(MainViewAvtivity.mUserInfo.getEmail())) {
                    Intent intent1 = new Intent(getBaseContext(), BindEmailActivity.class);
                    intent1.putExtra("cmd", "bind");
                    startActivity(intent1);
                } else {
                    tost("email");
                }
                break;
            case R.id.inout_setting_cancel:
                inputEdit.setVisibility(View.GONE);
                inputGroup.setVisibility(View.GONE);
                inputSettingView.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    /**
     * Builds a fresh ToastManager into the manager field on each call, so the button lambdas close
     * the instance just shown. The mark argument picks the request: "phone" or "email" each start
     * their own unbind step, and any other value only closes the prompt.
     */
    private void tost(final String mark) {
        manager = new ToastManager();
        manager.clear();
        manager.setContext("确定要解除绑定吗");
        manager.setBtnLeft("取消", 6, v -> manager.close());
        manager.setBtnRight("解除绑定", 6, v -> {
            if (mark.equals("phone")) {
                ThreadManager.init().exe(new Run() {
                    @Override
                    public void exe() {
                        Intent intent2 = new Intent(getBaseContext(), BindPhoneActivity.class);
                        String safety = MainViewAvtivity.getmJs().PostDataSafety(AllPublicData.RequestUrl, "sign=ChangePhoneCode");
                        try {
                            JSONObject object = new JSONObject(safety);
                            int code = object.getInt("code");
                            // Codes 0 and 122 both open BindPhoneActivity in "unbind" mode; any
                            // other code shows the server's "info" text. Only JSONException is
                            // caught here.
                            if (code == 0 || code == 122) {
                                intent2.putExtra("cmd", "unbind");
                                startActivity(intent2);
                            } else {
                                UiUtils.Toast(getBaseContext(), object.getString("info"));
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            UiUtils.Toast(UserInfoActivity.this.getBaseContext(), "解绑失败");
                        }
                    }
                });
            } else if (mark.equals("email")) {
                ThreadManager.init().exe(new Run() {
                    @Override
                    public void exe() {
                        Intent intent1 = new Intent(getBaseContext(), BindEmailActivity.class);
                        String data = "user_id=" + UserInfo.init().getUserid();
                        String safety = MainViewAvtivity.getmJs().encryptionPost("UserEdit", "unbindSendEmailCode", data);
                        try {
                            JSONObject object = new JSONObject(safety);
                            int code = object.getInt("code");
                            // Codes 0 and 109 both continue to the unbind screen; other codes show
                            // the server's "msg" field, unlike the phone branch, which reads
                            // "info".
                            if (code == 0 || code == 109) {
                                intent1.putExtra("cmd", "unbind");
                                startActivity(intent1);
                            } else {
                                UiUtils.Toast(getBaseContext(), object.getString("msg"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            UiUtils.Toast(UserInfoActivity.this.getBaseContext(), "解绑失败");
                        }
                    }
                });
            }
            // Closes the prompt right after the task is queued, without waiting for the response.
            manager.close();
        });
        manager.show();
    }

    /**
     * Opens the inline panel in password mode only when the row's content text is non-blank,
     * recording the bind code in changeItem; a blank row just shows "未绑定".
     */
    private void unBindAccount(View v, String txt, int bind)
    {
        TextView textView = (TextView) v.findViewById(R.id.setting_item_content);
        if (!TextUtils.isEmpty(textView.getText().toString().trim()))
        {
            changeItem = bind;
            inputTitle.setText(txt + "(请输入密码)");
            inputEdit.setVisibility(View.VISIBLE);
            inputSettingView.setVisibility(View.VISIBLE);
        }
        else
        {
            Toast.makeText(getBaseContext(), "未绑定", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 计算字符串长度
     */
    private int getStrlength(String str) {
        // Each character that isChinese accepts counts twice: "ab中文" has length 4 plus 2 such
        // characters, giving 6, which just passes the minimum upDate checks for accounts.
        int china = 0;
        for (int j = 0; j < str.length(); j++) {
            if (isChinese(str.charAt(j))) {
                china++;
            }
        }
        return str.length() + china;
    }

    private void upDate(String input)
    {
        // req is filled only by the nick branch; the account branch finishes in its own task, so
        // the "succeed" check below can only ever act on a nickname response.
        String req = "";
        switch (changeItem)
        {
            case CHANGE_NICK://昵称
                String trim = input;
                // An empty nickname returns early, which also skips clearing inputEdit at the end.
                if (TextUtils.isEmpty(trim))
                {
                    MainViewAvtivity.getmJs().showToast("昵称不能为空");
                    return;
                }
                // Success is detected only by the returned string containing "succeed".
                req = MainViewAvtivity.getmJs().SetUserInfoOne("&nick=" + trim);
                break;
            case CHANGE_ACCOUNT:
                String account = input;
                if (TextUtils.isEmpty(account)) {
                    MainViewAvtivity.getmJs().showToast("账号不能为空");
                    return;
                }
                // Uses the weighted length from getStrlength, so three ideographs such as "中文字"
                // count as 6 and are accepted.
                if (getStrlength(account) < 6) {
                    MainViewAvtivity.getmJs().showToast("账号长度不能低于6个字符");
                    return;
                }
                ThreadManager.init().exe(new Run() {
                    @Override
                    public void exe() {
                        // Uri.encode escapes the new account before it is placed in the form body.
                        String req = MainViewAvtivity.getmJs().encryptionPost("UserEdit", "editAccount", "new_account=" + Uri.encode(account));
                        try {
                            JSONObject object = new JSONObject(req);
                            int code = object.getInt("code");
                            if (code == 0) {
                                // On code 0, the new account is written to BaseApplication,
                                // mUserInfo and the account row on the UI thread before the dialog
                                // closes; other codes show the server's msg, and any exception
                                // shows "修改失败".
                                UserInfoActivity.this.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        BaseApplication.setAccount(account);
                                        MainViewAvtivity.mUserInfo.setAccount(account);
                                        handler.sendEmptyMessage(R.id.account);
                                        changeAccount.dismiss();
                                    }
                                });
                            } else {
                                MainViewAvtivity.getmJs().showToast(object.getString("msg"));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            MainViewAvtivity.getmJs().showToast("修改失败");
                        }
                    }
                });
                break;
        }
        //成功则刷新界面
        if (req.contains("succeed"))
        {
            // Runs only for a nickname response: closes the nick dialog, sends "UP_IMAGE", stores
            // the nick in mUserInfo and UserSQL, then redraws the nick row through the handler.
            changeNick.dismiss();
            MainViewAvtivity.getmJs().SendMessage("", "UP_IMAGE");
            switch (changeItem)
            {
                case CHANGE_NICK:
                    MainViewAvtivity.mUserInfo.setNick(input);
                    UserSQL.getInstance(this).upNick(MainViewAvtivity.mUserInfo.getUserid(), MainViewAvtivity.mUserInfo.getNick());
                    handler.sendEmptyMessage(R.id.nick);
                    break;
            }
        }
        // Posted to the main thread because upDate can run on a background task; it runs for every
        // outcome that is not an early return.
        HandlerUtils.postMain(() -> inputEdit.setText(""));
    }

    private void toast(String text){
        Toast.makeText(getBaseContext(), text, Toast.LENGTH_SHORT).show();
    }

    /**
     * Counts characters in CJK ideograph blocks, and also general punctuation, CJK symbols and
     * punctuation, and half-width or full-width forms, so '，' or '—' return true as well.
     * Characters outside the BMP arrive as surrogate halves and return false.
     */
    public static boolean isChinese(char c) {
        Character.UnicodeBlock ub = Character.UnicodeBlock.of(c);
        return ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS
                || ub == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS
                || ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A
                || ub == Character.UnicodeBlock.GENERAL_PUNCTUATION
                || ub == Character.UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION
                || ub == Character.UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS;
    }

    /**
     * Keeps an inserted chunk only if every character is an ASCII letter, a digit, '|' (literal
     * inside the class) or in U+4E00–U+9FA5; otherwise it returns "" and drops the whole
     * insertion. Deletions pass an empty source, which also yields "", so they still work.
     */
    InputFilter typeFilter=new InputFilter() {
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend)
        {
            Pattern p = Pattern.compile("[a-zA-Z0-9|\\u4E00-\\u9FA5]+");
            Matcher m = p.matcher(source.toString());
            if(!m.matches()) return "";
            return null;
        }
    };

    /**
     * Builds both dialogs: non-cancelable, with their confirm buttons running upDate in a
     * ThreadManager task after setting changeItem. Only the nickname field gets typeFilter plus a
     * 12-character limit.
     */
    private void creatDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = View.inflate(this, R.layout.input_setting_dialog, null);
        final EditText edit_input = (EditText) view.findViewById(R.id.select_input);
        edit_input.setFilters(new InputFilter[]{typeFilter, new InputFilter.LengthFilter(12)});
        view.findViewById(R.id.inout_setting_cancel).setOnClickListener(v -> changeNick.dismiss());
        view.findViewById(R.id.inout_setting_affirm).setOnClickListener(v -> ThreadManager.init().exe(new Run() {
            @Override
            public void exe() {
                String trim = edit_input.getText().toString().trim();
                changeItem = CHANGE_NICK;
                upDate(trim);
            }
        }));
        builder.setView(view);
        builder.setCancelable(false);
        changeNick = builder.create();
        // Both dialogs are the window width minus 40dp: if dp2px(40) gives 120 on a 1080-pixel
        // window, they are 960 pixels wide.
        int px = UiUtils.dp2px(40);
        changeNick.getWindow().setLayout(UiUtils.getWindowWidth() - px, ViewGroup.LayoutParams
                .WRAP_CONTENT);

        AlertDialog.Builder accountBuilder = new AlertDialog.Builder(this);
        View accountView = View.inflate(this, R.layout.input_account_dialog, null);
        final EditText accountEdit = (EditText) accountView.findViewById(R.id.select_input);
        accountView.findViewById(R.id.inout_setting_cancel).setOnClickListener(v -> changeAccount.dismiss());
        accountView.findViewById(R.id.inout_setting_affirm).setOnClickListener(v -> ThreadManager.init().exe(new Run() {
            @Override
            public void exe() {
                String trim = accountEdit.getText().toString().trim();
                changeItem = CHANGE_ACCOUNT;
                upDate(trim);
            }
        }));
        accountBuilder.setView(accountView);
        accountBuilder.setCancelable(false);
        changeAccount = accountBuilder.create();
        changeAccount.getWindow().setLayout(UiUtils.getWindowWidth() - px, ViewGroup.LayoutParams
                .WRAP_CONTENT);
    }
}
