/*
 * Builds a dialog where the user either logs in to an existing account or registers a new one,
 * switching between the two modes in place. setView inflates the layout, and settingView
 * configures every field for the current state. onClick dispatches on each view's int tag: 5
 * submits, 4 flips the mode and reruns settingView, and 2 and 3 toggle password visibility. A
 * submit reads the EditTexts, checks them and hands them to the LoginFunc from setOnclick, along
 * with a Run that re-enables the button and dismisses the dialog. The text and focus callbacks
 * mirror the focused field's text into StrOne to StrThree.
 */
package com.ixnebex.lyc.jufeng.game.manager;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewParent;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixnebex.lyc.jufeng.game.R;
import com.ixnebex.lyc.jufeng.game.utils.HandlerUtils;
import com.ixnebex.lyc.jufeng.game.view.LimitInputTextWatcher;

public class LoginRegistManager implements TextWatcher, View.OnFocusChangeListener, View.OnClickListener {

    /**
     * Mode constants; state starts in login mode and is public, so it can be set before setView
     * builds the views.
     */
    private final int STATE_LOGIN = 1;
    private final int STATE_REGIST = 2;
    public int state = STATE_LOGIN;
    /**
     * Updated by the text watcher for whichever field has focus; onClick reads the EditTexts
     * directly through locals of the same names instead.
     */
    private String StrOne;
    private String StrTwo;
    private String StrThree;
    /**
     * Tag of the focused field (1 account, 2 password, 3 repeat), or 0 when none has focus; it
     * picks which string the watcher updates.
     */
    private int mEditView = 0;
    /**
     * 0 while the matching password is masked, 1 while it is shown.
     */
    private int ImgTwo;
    private int ImgThree;

    private Context cont;
    private View mainView;
    private LoginFunc loginFunc;
    private InputMethodManager inputMethodManager;
    private AlertDialog alertDialog;

    private EditText acc;
    private EditText pass;
    private EditText passReq;
    private LimitInputTextWatcher accChanged;
    private LimitInputTextWatcher passChanged;
    private LimitInputTextWatcher reqChanged;

    public LoginRegistManager(InputMethodManager inputMethodManager) {
        this.inputMethodManager = inputMethodManager;
    }

    /**
     * Views are configured before the dialog is built so their listeners are in place; tran runs
     * after show, once mainView has window parents whose backgrounds it can clear.
     */
    public void setView(Context cont) {
        this.cont = cont;
        mainView = View.inflate(cont, R.layout.alert_lr, null);
        settingView();
        AlertDialog.Builder builder = new AlertDialog.Builder(cont, R.style.AlertDialog);
        builder.setView(mainView);
        alertDialog = builder.create();
        // Dims the screen behind the dialog to 45%.
        alertDialog.getWindow().setDimAmount(0.45f);
        alertDialog.show();
        tran(mainView);
    }

    /**
     * Reapplied on every mode switch; each setItem method resets its field's text, hint and
     * listeners for the current state.
     */
    private void settingView() {
        setItemOne(mainView.findViewById(R.id.login_regist_one));
        setItemTwo(mainView.findViewById(R.id.login_regist_two));
        setItemThree(mainView.findViewById(R.id.login_regist_three));
        setItemFour((TextView) mainView.findViewById(R.id.login_regist_four));
        setItemFive(mainView);
        ((TextView) mainView.findViewById(R.id.login_regist_title)).setText(getTitle());
    }

    public String getTitle() {
        return "请绑定我去玩账号";
    }

    public void setItemOne(View view) {
        acc = (EditText) view.findViewById(R.id.login_regist_account);
        // Tag 1 links this field to StrOne through onFocusChange and the text callbacks.
        acc.setTag(1);
        acc.setText("");
        if (accChanged == null) {
            // The pattern matches any character outside printable ASCII '!' to '~'; the watcher is
            // created once and reused across mode switches.
            accChanged = new LimitInputTextWatcher(acc, "[^!-~]");
        }
        // Removing both watchers first keeps repeated settingView calls from stacking duplicate
        // listeners; the limiting watcher is added back only in register mode.
        acc.removeTextChangedListener(this);
        acc.removeTextChangedListener(accChanged);
        acc.addTextChangedListener(this);
        acc.setOnFocusChangeListener(this);
        switch (state) {
            case STATE_LOGIN: {
                acc.setHint("账号/手机号");
            }
            break;
            case STATE_REGIST: {
                acc.setHint("账号");
                acc.addTextChangedListener(accChanged);
            }
            break;
        }
    }

    public void setItemTwo(View view) {
        pass = (EditText) view.findViewById(R.id.login_regist_pass);
        pass.setHint("密码");
        pass.setTag(2);
        if (passChanged == null) {
            passChanged = new LimitInputTextWatcher(pass, "[^!-~]");
        }
        pass.removeTextChangedListener(this);
        pass.removeTextChangedListener(passChanged);
        pass.addTextChangedListener(this);
        pass.setOnFocusChangeListener(this);
        pass.setText("");
        ImageView img = (ImageView) view.findViewById(R.id.login_regist_pass_st);
        img.setTag(2);
        img.setOnClickListener(this);
        ImgTwo = 0;
        img.setImageResource(R.mipmap.alert_lr_see_off);
        // 129 is TYPE_CLASS_TEXT | TYPE_TEXT_VARIATION_PASSWORD (1 + 128), the masked mode, so
        // every reset starts hidden with ImgTwo at 0.
        pass.setInputType(129);
        switch (state) {
            case STATE_LOGIN: {
            }
            break;
            case STATE_REGIST: {
                pass.addTextChangedListener(passChanged);
            }
            break;
        }
    }

    public void setItemThree(View view) {
        // In login mode the repeat row is only hidden and passReq keeps its earlier value.
        // Register mode falls through into default, which sets that field up as setItemTwo does.
        switch (state) {
            case STATE_LOGIN: {
                view.setVisibility(View.GONE);
            }
            break;
            case STATE_REGIST: {
                view.setVisibility(View.VISIBLE);
            }
            default: {
                passReq = (EditText) view.findViewById(R.id.login_regist_pass_req);
                passReq.setHint("重复密码");
                passReq.setTag(3);
                if (reqChanged == null) {
                    reqChanged = new LimitInputTextWatcher(passReq, "[^!-~]");
                }
                passReq.removeTextChangedListener(this);
                passReq.removeTextChangedListener(reqChanged);
                passReq.setOnFocusChangeListener(this);
                passReq.addTextChangedListener(this);
                passReq.setText("");
                ImageView img = (ImageView) view.findViewById(R.id.login_regist_pass_req_st);
                img.setTag(3);
                img.setOnClickListener(this);
                ImgThree = 0;
                img.setImageResource(R.mipmap.alert_lr_see_off);
                passReq.setInputType(129);
                switch (state) {
                    case STATE_LOGIN: {
                    }
                    break;
                    case STATE_REGIST: {
                        passReq.addTextChangedListener(reqChanged);
                    }
                    break;
                }
            }
            break;
        }
    }

    public void setItemFour(TextView view) {
        view.setTag(4);
        view.setOnClickListener(this);
        switch (state) {
            case STATE_LOGIN: {
                view.setText("马上注册");
            }
            break;
            case STATE_REGIST: {
                view.setText("绑定旧账户");
            }
            break;
        }
    }

    public void setItemFive(View view) {
        TextView btn = ((TextView) view.findViewById(R.id.login_regist_btn));
        btn.setTag(5);
        btn.setOnClickListener(this);
        switch (state) {
            case STATE_LOGIN: {
                btn.setText("绑定");
            }
            break;
            case STATE_REGIST: {
                btn.setText("注册并绑定");
            }
            break;
        }
    }

    @Override
    public void onClick(final View v) {
        // Dispatches on the tag that setItemTwo to setItemFive gave the clicked view.
        int t = (int) v.getTag();
        if (t == 5) {
            // The button stays disabled until the request's Run fires or validation fails, which
            // blocks double submits.
            v.setClickable(false);
            String StrThree = "";
            String StrTwo = "";
            String StrOne = "";
            if (passReq != null) {
                StrThree = passReq.getText().toString().trim();
            }
            if (pass != null) {
                StrTwo = pass.getText().toString().trim();
            }
            if (acc != null) {
                StrOne = acc.getText().toString().trim();
            }
            // An empty account or password after trimming posts a toast and re-enables the button
            // instead.
            if (!TextUtils.isEmpty(StrOne) && !TextUtils.isEmpty(StrTwo)) {
                if (state == STATE_LOGIN) {
                    if (loginFunc != null) {
                        loginFunc.login(StrOne, StrTwo, new Run() {
                            @Override
                            public void exe() {
                                // Re-enabling is posted to the main looper so it happens on the UI
                                // thread whatever thread calls exe; dismiss is called directly on
                                // that calling thread.
                                new Handler(Looper.getMainLooper()).post(new Run() {
                                    @Override
                                    public void exe() {
                                        v.setClickable(true);
                                    }
                                });
                                alertDialog.dismiss();
                            }
                        });
                    }
                } else if (state == STATE_REGIST) {
                    // Checked only in register mode. A mismatch posts a TOAST message and stops here.
                    if (!StrTwo.equals(StrThree)) {
                        Message msg = new Message();
                        msg.what = HandlerUtils.TOAST;
                        msg.obj = "密码不一致";
                        HandlerUtils.postMain(msg);
                        v.setClickable(true);
                        return;
                    }
                    if (loginFunc != null) {
                        loginFunc.regist(StrOne, StrTwo, new Run() {
                            @Override
                            public void exe() {
                                new Handler(Looper.getMainLooper()).post(new Run() {
                                    @Override
                                    public void exe() {
                                        v.setClickable(true);
                                    }
                                });
                                alertDialog.dismiss();
                            }
                        });
                    }
                }
                // Runs as soon as the request is handed off, without waiting for its Run.
                inputMethodManager.hideSoftInputFromWindow(mainView.getWindowToken(), 0);
            } else {
                Message msg = new Message();
                msg.what = HandlerUtils.TOAST;
                msg.obj = "请输入账号和密码";
                HandlerUtils.postMain(msg);
                v.setClickable(true);
            }
        } else if (t == 4) {
            // Switches between the two modes; settingView then clears all fields and rewires their
            // listeners.
            state = (STATE_REGIST == state ? STATE_LOGIN : STATE_REGIST);
            settingView();
        } else if (t == 3) {
            ImageView iv = (ImageView) v;
            // Finds the field through the icon's parent, so the icon and its EditText must share a
            // parent in the layout.
            EditText edit = (EditText) ((View) v.getParent()).findViewById(R.id.login_regist_pass_req);
            if (ImgThree == 0) {
                ImgThree = 1;
                iv.setImageResource(R.mipmap.alert_lr_see_on);
                edit.setInputType(InputType.TYPE_CLASS_TEXT);
            } else {
                ImgThree = 0;
                iv.setImageResource(R.mipmap.alert_lr_see_off);
                edit.setInputType(129);
            }
        } else if (t == 2) {
            ImageView iv = (ImageView) v;
            EditText edit = (EditText) ((View) v.getParent()).findViewById(R.id.login_regist_pass);
            if (ImgTwo == 0) {
                ImgTwo = 1;
                iv.setImageResource(R.mipmap.alert_lr_see_on);
                edit.setInputType(InputType.TYPE_CLASS_TEXT);
            } else {
                ImgTwo = 0;
                iv.setImageResource(R.mipmap.alert_lr_see_off);
                edit.setInputType(129);
            }
        }
    }

    /**
     * Clears the background of each ancestor up to the root, so only the inflated layout's own
     * background shows.
     */
    private static void tran(View v) {
        ViewParent p = v.getParent();
        if (p != null && p instanceof View) {
            ((View) p).setBackgroundColor(0x00000000);
            tran((View) p);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Only the field whose tag is in mEditView updates its string; when no field has focus
        // (0), changes are ignored.
        switch (mEditView) {
            case 1: {
                StrOne = s.toString().trim();
            }
            break;
            case 2: {
                StrTwo = s.toString().trim();
            }
            break;
            case 3: {
                StrThree = s.toString().trim();
            }
            break;
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        switch (mEditView) {
            case 1: {
                StrOne = s.toString().trim();
            }
            break;
            case 2: {
                StrTwo = s.toString().trim();
            }
            break;
            case 3: {
                StrThree = s.toString().trim();
            }
            break;
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Losing focus resets the selection to 0, so text set on an unfocused field leaves the
        // stored strings alone.
        int t = (int) v.getTag();
        if (hasFocus) {
            mEditView = t;
        } else {
            mEditView = 0;
        }
    }

    public void setOnclick(LoginFunc loginFunc) {
        this.loginFunc = loginFunc;
    }

    /**
     * Implementations receive the trimmed account and password; the button stays disabled and the
     * dialog open until they call run.exe().
     */
    public interface LoginFunc {
        void login(String acc, String pass, Run run);

        void regist(String acc, String pass, Run run);
    }
}
