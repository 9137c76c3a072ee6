/*
 * Binds, unbinds, or links ("verify") an account using two security questions, with the mode taken
 * from the "cmd" extra. Two CustomSpinner views built over one fixed question list are added to
 * layout containers. A question passed in the "question1" or "question2" extra preselects that
 * spinner. Pressing next checks that both questions and both answers are present, builds a form
 * string, and posts it with encryptionPost inside a ThreadManager task. A reply "code" of 0 shows
 * the mode's tip, updates the stored questions for bind or unbind, and closes the screen; any
 * other code shows the reply's "msg".
 */
package com.ixnebex.lyc.jufeng.game.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixnebex.jufeng.base.BaseApplication;
import com.ixnebex.lyc.jufeng.game.R;
import com.ixnebex.lyc.jufeng.game.data.UserInfo;
import com.ixnebex.lyc.jufeng.game.manager.Run;
import com.ixnebex.lyc.jufeng.game.manager.ThreadManager;
import com.ixnebex.lyc.jufeng.game.utils.UiUtils;
import com.ixnebex.lyc.jufeng.game.view.CustomSpinner;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;
import org.reactivestreams.Subscriber;
import org.reactivestreams.Subscription;

public class BindSecretActivity extends Activity {
    /**
     * 解绑accuont的标识
     */
    private static final int UNBIND_ACCOUTN = 0x0001;
    /**
     * 绑定accuont的标识
     */
    private static final int BIND_ACCOUTN_SEND_CODE = 0x00002;
    private static final int BIND_ACCOUTN_CODE = 0x00003;
    private int state = UNBIND_ACCOUTN;
    /**
     * The intent extra key. onCreate and MyClick act on "bind", "unbind" or "verify".
     */
    public static final String CODE = "cmd";

    private TextView title;
    private ImageView title_back;
    private TextView next;
    private LinearLayout spinner_layout_one;
    private LinearLayout spinner_layout_two;
    private EditText answer_one;
    private EditText answer_two;

    private CustomSpinner levelSpinner;
    private CustomSpinner levelSpinner_two;

    /**
     * The other account's id, from the "muid" extra. It is sent as to_user_id only in verify mode.
     */
    private String muid;

    /**
     * A spinner's selected index is a position in this array. Preselection compares incoming
     * question strings against these entries by exact equality.
     */
    private static final String[] question_one = new String[]{
            "我的家乡是哪里？",
            "我喜欢的网页游戏？",
            "我的中学名称？",
            "我最喜欢的女孩子？",
            "我母亲的生日？",
            "我父亲的名字？",
            "我的手机号码？",
            "我的曾用名？"};

    private ArrayAdapter<String> adapter;
    private ArrayAdapter<String> adapter_two;
    private Subscription subscribe;
    private Subscriber<Long> 重新发送;
    private Observable<Long> longObservable;

    String code;
    private LinearLayout ceshi;
    /**
     * The success toast, chosen by mode in onCreate. It stays "" when the mode is none of the
     * three.
     */
    private String tip = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_secret);
        longObservable=Observable.interval(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread());
        //绑定处理逻辑
        code = getIntent().getStringExtra(CODE);
        muid=getIntent().getStringExtra("muid");
        // initView must run before setAdapter, because setAdapter adds views to the containers and
        // sets listeners on title_back and next. setAdapter must run before the loop below,
        // because the loop uses both spinners.
        initView();
        setAdapter();

            String question1 = getIntent().getStringExtra("question1");
            String question2 = getIntent().getStringExtra("question2");
            // Both extras are checked against every question. A missing extra is null and never
            // matches, because equals(null) is false. On a match, that spinner selects the index
            // and gets setUnClickAble(false).
            for (int i = 0;i < question_one.length; i++){
                if ((question_one[i]).equals(question1)){
                    levelSpinner.setSelectionItem(i);
                    levelSpinner.setUnClickAble(false);
                }
                if ((question_one[i]).equals(question2)){
                    levelSpinner_two.setSelectionItem(i);
                    levelSpinner_two.setUnClickAble(false);
                }
            }

        // The mode only sets the title, the button text and `tip`. An unknown mode leaves the
        // layout defaults in place.
        if ("bind".equals(code)){
            title.setText("绑定密保");
            next.setText("绑定");
            tip = "绑定成功";
        }else if ("unbind".equals(code)){
            title.setText("解绑密保");
            next.setText("解绑");
            tip = "解绑成功";
        }else if ("verify".equals(code)){
            title.setText("用户关联");
            next.setText("关联");
            tip = "关联成功";
        }
    }

    private void initView() {
        title = (TextView) findViewById(R.id.title_name);
        spinner_layout_one = (LinearLayout) findViewById(R.id.Spinner_one);
        spinner_layout_two = (LinearLayout) findViewById(R.id.Spinner_two);
        title_back = (ImageView) findViewById(R.id.title_back);
        answer_one = (EditText) findViewById(R.id.answer);
        answer_two = (EditText) findViewById(R.id.answer_two);
        // Each answer takes plain text on one line.
        answer_one.setInputType(InputType.TYPE_CLASS_TEXT);
        answer_one.setMaxLines(1);
        answer_two.setInputType(InputType.TYPE_CLASS_TEXT);
        answer_two.setMaxLines(1);
        next = (TextView)findViewById(R.id.bind_secret_next);
        ceshi = (LinearLayout) findViewById(R.id.ceshi);

    }
     private void  setAdapter() {


         // Both spinners read the same list, and the submit check does not stop the same question
         // being picked twice.
         List<String> levelList = Arrays.asList(question_one);
         levelSpinner = new CustomSpinner(getBaseContext(),"请输入问题一", levelList);
         levelSpinner_two = new CustomSpinner(getBaseContext(), "请输入问题二",levelList);
         spinner_layout_one.addView(levelSpinner);
         spinner_layout_two.addView(levelSpinner_two);



            // Each button gets its own MyClick instance, and onClick tells them apart by view id.
            title_back.setOnClickListener(new MyClick());
            next.setOnClickListener(new MyClick());

     }
    class MyClick implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.title_back:
                    finish();
                    break;
                case R.id.bind_secret_next:
                    final String ques1 = levelSpinner.getShowText();
                    final String ques2 = levelSpinner_two.getShowText();
                    // An answer made only of spaces becomes "" and is rejected. Any other answer
                    // is sent unchanged, spaces included, so " a b " goes out as " a b ".
                    final String ans1 = (answer_one.getText().toString().replace(" ","").equals("")?"":answer_one.getText().toString());
                    final String ans2 = (answer_two.getText().toString().replace(" ","").equals("")?"":answer_two.getText().toString());
                    // Any empty question or answer stops here with "请完善信息", before a request is
                    // made.
                    if (ans1.isEmpty() || ans2.isEmpty() || ques1.isEmpty() || ques2.isEmpty()) {
                        UiUtils.Toast(getBaseContext(), "请完善信息");

                        return;
                    }
                    ThreadManager.init().exe(new Run() {

                        @Override
                        public void exe() {
                            String json = "";
                            if ("bind".equals(code)){
                                // Bind and unbind send the same fields and differ only in the
                                // action name passed to encryptionPost.
                                String datas = "question1=" + ques1 + "&answer1=" + ans1
                                        + "&question2=" + ques2 + "&answer2=" + ans2
                                        + "&user_id=" + UserInfo.init().getUserid();
                                json = MainViewAvtivity.getmJs().encryptionPost("UserEdit", "secretGuard", datas);

                            }else if ("unbind".equals(code)){
                                String datas = "question1=" + ques1 + "&answer1=" + ans1
                                            + "&question2=" + ques2 + "&answer2=" + ans2
                                            + "&user_id=" + UserInfo.init().getUserid();
                                json = MainViewAvtivity.getmJs().encryptionPost("UserEdit", "unSecretGuard", datas);

                            }else if ("verify".equals(code)){
                                // Verify mode puts user_id first and adds to_user_id from muid,
                                // and posts under "TraderBindingAccount".
                                String datas = "user_id=" + UserInfo.init().getUserid() +
                                        "&to_user_id=" + muid + "&question1="
                                        + ques1 + "&answer1=" + ans1
                                        + "&question2=" + ques2 + "&answer2=" + ans2;
                                json = MainViewAvtivity.getmJs().encryptionPost("TraderBindingAccount","bindingAccount  ", datas);
                            }


                            try {
                                // If no mode matched, `json` is still "", so parsing throws a
                                // JSONException that is only printed.
                                JSONObject jsonObject = new JSONObject(json);
                                        int urlcode = jsonObject.getInt("code");
                                        if (urlcode == 0) {
                                            UiUtils.Toast(getBaseContext(), tip);
                                            // Bind stores the chosen questions in BaseApplication,
                                            // unbind resets both to "", and verify leaves them
                                            // unchanged.
                                            if ("bind".equals(code)){
                                                BaseApplication.setQuestion(ques1);
                                                BaseApplication.setQuestion2(ques2);
                                            }else if ("unbind".equals(code)){
                                                BaseApplication.setQuestion("");
                                                BaseApplication.setQuestion2("");
                                            }else if ("verify".equals(code)){

                                            }

                                            finish();
                                        } else if (urlcode != 0) {
                                            // Failure text is read from "msg" here, while the
                                            // phone screen reads "info".
                                            UiUtils.Toast(getBaseContext(), jsonObject.getString("msg") );
                                        }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }


                        }
                    });
                    break;

            }
        }
    }


    class SpinnerSelectedListener implements AdapterView.OnItemSelectedListener {

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }
}
