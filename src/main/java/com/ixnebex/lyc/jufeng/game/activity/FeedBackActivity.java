/*
 * Feedback form: the user writes a description, ticks one or more feedback types, gives a phone
 * number or email, and may attach up to four pictures picked through LocalAlbum. Picked images
 * come back through onActivityResult into showImages, which fills the four thumbnails and the
 * shared AllPublicData.picturespath list. On submit, once validation passes, a worker thread runs
 * subData, which uploads each path and collects the returned image URLs into
 * AllPublicData.UserDyImg. It then runs sendFeedBack, which turns those URLs into pic parameters
 * and posts the form. A "succ" reply shows thanks and closes the screen; any other reply shows a
 * failure message.
 */
package com.ixnebex.lyc.jufeng.game.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.gson.JsonArray;
import com.ixnebex.jufeng.routing.Router;
import com.ixnebex.lyc.app.App.AllPublicData;
import com.ixnebex.lyc.app.publish.LocalAlbum;
import com.ixnebex.lyc.app.publish.LocalImageHelper;
import com.ixnebex.lyc.app.tools.Fhttp;
import com.ixnebex.lyc.app.tools.ImageUtils;
import com.ixnebex.lyc.jufeng.game.R;
import com.ixnebex.lyc.jufeng.game.manager.Run;
import com.ixnebex.lyc.jufeng.game.manager.ThreadManager;
import com.ixnebex.lyc.jufeng.game.utils.HandlerUtils;
import com.ixnebex.lyc.jufeng.game.utils.Log;
import com.ixnebex.lyc.jufeng.game.utils.UiUtils;
import com.ixnebex.lyc.jufeng.game.utils.Utils;
import com.net1798.sdk.user.SdkUser;
import com.net1798.sdk.user.UserConfig;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 反馈
 */
public class FeedBackActivity extends Activity implements View.OnClickListener, View.OnLongClickListener {
    /**
     * Static handle to the live instance, set in onCreate and cleared in onDestroy, so it is null
     * outside that span.
     */
    public static FeedBackActivity Me;

    public static final String TAG = "FeedBackActivity";
    private EditText feedbackPhoneET, feedbackEmailET, feedbackContentET;
    private CheckBox checkboxOne, checkboxTwo, checkboxThree, checkboxFour, checkboxFive, checkboxSix,
            checkboxSeven;
    /**
     * JSON array text of the ticked feedback types, for example ["游戏相关","其他"]. It is set in
     * onClick just before the worker starts, and sendFeedBack sends it as the type parameter.
     */
    private String selectItem;

    private View add;
    private ImageView img0, img1, img2, img3;
    HorizontalScrollView scrollView;
    /**
     * Checked album items currently shown, in slot order. Its size drives the "n/4" counter and
     * the size reported to LocalImageHelper.
     */
    private List<LocalImageHelper.LocalFile> pictures = new ArrayList<LocalImageHelper.LocalFile>();
    private TextView picRemain;

    private TextView sub;

    int size;
    int padding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The translucent status bar lets the layout draw beneath it, so the title container's
        // height is raised further down to make up for it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        // Android requires window features to be requested before setContentView, so this call
        // must stay ahead of it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.activity_feed_back);
        setView();

        // Clears the shared text and image buffers so that values from an earlier use are not sent
        // with this feedback.
        AllPublicData.UserDycontent = "";
        AllPublicData.UserDyImg = "";
        Me = this;
        // Empties the picker's selection so the album and the thumbnails start with no pictures.
        LocalImageHelper.getInstance().clear();
        View v = findViewById(R.id.title_cont);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Adds the status bar height to the title container so its content sits below the
            // translucent status bar.
            v.getLayoutParams().height += Utils.getStatusBarHeight(getBaseContext());
        }

    }

    private void setView() {

        size = UiUtils.dp2px(60);
        padding = UiUtils.dp2px(5);
        sub = (TextView) findViewById(R.id.sub);
        findViewById(R.id.title_back).setOnClickListener(this);
        findViewById(R.id.post_add_pic).setOnClickListener(this);
        ((TextView) findViewById(R.id.title_name)).setText("反馈");

        add = findViewById(R.id.post_add_pic);
        picRemain = (TextView) findViewById(R.id.post_pic_remain);
        feedbackContentET = (EditText) findViewById(R.id.feedback_content);
        feedbackPhoneET = (EditText) findViewById(R.id.feedback_phone);
        feedbackEmailET = (EditText) findViewById(R.id.feedback_email);

        scrollView = (HorizontalScrollView) findViewById(R.id.post_scrollview);
        checkboxOne = (CheckBox) findViewById(R.id.checkbox_one);
        checkboxTwo = (CheckBox) findViewById(R.id.checkbox_two);
        checkboxThree = (CheckBox) findViewById(R.id.checkbox_three);
        checkboxFour = (CheckBox) findViewById(R.id.checkbox_four);
        checkboxFive = (CheckBox) findViewById(R.id.checkbox_five);
        checkboxSix = (CheckBox) findViewById(R.id.checkbox_six);
        checkboxSeven = (CheckBox) findViewById(R.id.checkbox_seven);

        img0 = (ImageView) findViewById(R.id.img_0);
        img1 = (ImageView) findViewById(R.id.img_1);
        img2 = (ImageView) findViewById(R.id.img_2);
        img3 = (ImageView) findViewById(R.id.img_3);

        img0.setOnLongClickListener(this);
        img1.setOnLongClickListener(this);
        img2.setOnLongClickListener(this);
        img3.setOnLongClickListener(this);
        sub.setOnClickListener(this);


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Me = null;
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_back:
                finish();
                break;
            case R.id.sub:
                // Checks run in this order: description, then at least one type, then at least one
                // contact. The first failing check shows its message and nothing is sent.
                if (TextUtils.isEmpty(feedbackContentET.getText().toString().trim())) {
                    Toast.makeText(this, "请输入问题描述", Toast.LENGTH_SHORT).show();
                } else {
                    // Each ticked box adds its label in the fixed order one to seven, so two ticks
                    // give a two-element array.
                    JsonArray jsonArray = new JsonArray();
                    if (checkboxOne.isChecked())
                        jsonArray.add("H币相关");
                    if (checkboxTwo.isChecked())
                        jsonArray.add("游戏相关");
                    if (checkboxThree.isChecked())
                        jsonArray.add("积分相关");
                    if (checkboxFour.isChecked())
                        jsonArray.add("游戏盒Bug");
                    if (checkboxFive.isChecked())
                        jsonArray.add("怼游戏盒程序猿");
                    if (checkboxSix.isChecked())
                        jsonArray.add("意见反馈");
                    if (checkboxSeven.isChecked())
                        jsonArray.add("其他");
                    if (jsonArray.size() == 0) {
                        MainViewAvtivity.getmJs().showToast("请选择反馈类型");

                    } else {
                        selectItem = jsonArray.toString();
                        String email = feedbackEmailET.getText().toString().trim();
                        String phoneString = feedbackPhoneET.getText().toString().trim();
                        if (TextUtils.isEmpty(phoneString) && TextUtils.isEmpty(email)) {
                            MainViewAvtivity.getmJs().showToast("请填写联系方式，至少一个");

                        } else {
                            Toast.makeText(this, "提交问题中", Toast.LENGTH_SHORT).show();
                            // Both steps run one after the other on a single worker. subData
                            // blocks until every upload has finished and UserDyImg is complete,
                            // and only then does sendFeedBack read it.
                            ThreadManager.init().exe(new Run() {
                                @Override
                                public void exe() {
                                    subData();
                                    sendFeedBack();
                                }
                            });

                        }
                    }
                }
                break;
            case R.id.post_add_pic:
                Intent localAlbum = new Intent(this, LocalAlbum.class);
                // Tells the album the picture limit is 4, which matches the four thumbnail slots.
                localAlbum.putExtra("picture_size", 4);
                // Request code 2 is the only one onActivityResult handles.
                startActivityForResult(localAlbum, 2);
                // Marks a result as pending. showImages acts only while this flag is set, and it
                // clears the flag.
                LocalImageHelper.getInstance().setResultOk(true);
                break;

        }
    }

    /**
     * Uploads each path in AllPublicData.picturespath to the uploadFankuiImg endpoint, one
     * blocking request per file on the calling thread. For each reply whose code is 0 it appends
     * ImgServer plus the returned image name to UserDyImg, joining the entries with '#'.
     */
    private void subData() {

        // Reset so that a second submit does not append to the URLs from the first one.
        AllPublicData.UserDyImg = "";
        UserConfig config = new UserConfig(this.getApplicationContext());
        SdkUser user = config.getUser();
        String mys = Router.getRouter().getLocalString("mystr");
        String url = AllPublicData.RequestUrl + "?sign=uploadFankuiImg&userid=" + user._id + "&mystr=" + mys + "&&key=123&channel=" + AllPublicData.Channel;

        for (String pic : AllPublicData.picturespath) {
            File picture = new File(pic);
            // A failed request or an unparseable reply is printed and that picture is left out.
            // The remaining files still upload.
            try {
                String rst = Fhttp.POSTFile(url, picture);
                JSONObject j = null;
                try {
                    j = new JSONObject(rst);

                    if (j.getInt("code") == 0) {
                        AllPublicData.UserDyImg += AllPublicData.ImgServer + j.getString("image") + "#";
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (!TextUtils.isEmpty(AllPublicData.UserDyImg)) {
            // Drops the trailing '#', so two successes "Ua#Ub#" become "Ua#Ub". If every upload
            // failed, UserDyImg stays empty.
            AllPublicData.UserDyImg = AllPublicData.UserDyImg.substring(0, AllPublicData.UserDyImg.length() - 1);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // resultCode is not checked here; showImages relies on the helper's result flag instead.
        if (requestCode == 2) {
            LocalImageHelper instance = LocalImageHelper.getInstance();
            // Initialises the helper when getInstance returns null, so that showImages always has
            // an instance to read.
            if (instance == null) {
                LocalImageHelper.init(this);
                instance = LocalImageHelper.getInstance();
            }
            showImages(instance);

        }

    }

    /**
     * Rebuilds the four thumbnail slots from the helper's checked items. Both pictures and
     * AllPublicData.picturespath are cleared and refilled in order. Slot k is shown when there are
     * more than k items and hidden otherwise. With three items, img0 to img2 load through Glide,
     * img3 is gone, and the counter reads "3/4". Items past the fourth are not shown.
     */
    private void showImages(LocalImageHelper instance) {
        if (instance.isResultOk()) {
            instance.setResultOk(false);

            // 获取选中的图片
            List<LocalImageHelper.LocalFile> files = instance.getCheckedItems();
            AllPublicData.picturespath.clear();
            pictures.clear();

            if (files.size() > 0) {
                pictures.add(files.get(0));

                Uri uri = Uri.parse(files.get(0).getOriginalUri());
                // Converts the content URI to a file path, which subData later opens as a File.
                String path = ImageUtils.getImagePath(uri, this);
                AllPublicData.picturespath.add(path);

                Glide.with(getBaseContext()).load(files.get(0).getOriginalUri()).into(img0);
                img0.setVisibility(View.VISIBLE);
            } else {
                img0.setVisibility(View.GONE);

            }


            if (files.size() > 1) {
                pictures.add(files.get(1));

                Uri uri = Uri.parse(files.get(1).getOriginalUri());
                String path = ImageUtils.getImagePath(uri, this);
                AllPublicData.picturespath.add(path);

                Glide.with(getBaseContext()).load(files.get(1).getOriginalUri()).into(img1);
                img1.setVisibility(View.VISIBLE);
            } else {
                img1.setVisibility(View.GONE);

            }

            if (files.size() > 2) {
                pictures.add(files.get(2));
                Uri uri = Uri.parse(files.get(2).getOriginalUri());
                String path = ImageUtils.getImagePath(uri, this);
                AllPublicData.picturespath.add(path);
                Glide.with(getBaseContext()).load(files.get(2).getOriginalUri()).into(img2);
                img2.setVisibility(View.VISIBLE);
            } else {
                img2.setVisibility(View.GONE);

            }

            if (files.size() > 3) {
                pictures.add(files.get(3));
                Uri uri = Uri.parse(files.get(3).getOriginalUri());
                String path = ImageUtils.getImagePath(uri, this);
                AllPublicData.picturespath.add(path);
                Glide.with(getBaseContext()).load(files.get(3).getOriginalUri()).into(img3);
                img3.setVisibility(View.VISIBLE);
            } else {
                img3.setVisibility(View.GONE);
            }

            // Reports to the helper how many slots are now in use.
            instance.setCurrentSize(pictures.size());
            picRemain.setText(pictures.size() + "/4");
            // Posted with a 50 ms delay rather than run at once, so the row has its visibility
            // changes applied before it scrolls to its right end.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    scrollView.fullScroll(HorizontalScrollView.FOCUS_RIGHT);
                }
            }, 50);
        }
    }

    /**
     * Builds and posts the form on another worker thread, reading the field text from that thread.
     * It expects UserDyImg to be already filled by subData.
     */
    public void sendFeedBack() {
        ThreadManager.init().exe(new Run() {
            @Override
            public void exe() {
                Log.i(TAG, "反馈:" + feedbackContentET.getText().toString().trim());

                // Splits UserDyImg back into URLs. Each non-empty piece becomes picN, where N is
                // its 1-based position, so "u1#u2" gives "&pic1=u1&pic2=u2". An empty UserDyImg
                // splits into one empty string, which adds no pic parameters.
                String[] pics = AllPublicData.UserDyImg.split("#");
                String tosend = "";
                for (int i = 0; i < pics.length; i++) {
                    if (!TextUtils.isEmpty(pics[i])) {
                        tosend += "&pic" + (i + 1) + "=" + pics[i];
                    }
                }

                UserConfig config = new UserConfig(getBaseContext());

                // Phone, email and description are URL-encoded. selectItem and the user id are
                // inserted as they are, and the pic parameters follow desc.
                String rpost = MainViewAvtivity.getmJs().PostData(AllPublicData.RequestUrl, String
                        .format("sign=feedback&phone=%s&ext_contact=%s&type=%s&userid=%s&desc=%s%s",
                        Uri.encode(feedbackPhoneET.getText().toString().trim()),
                        Uri.encode(feedbackEmailET.getText().toString().trim()), selectItem, config.getUser()._id,
                        Uri.encode(feedbackContentET.getText().toString().trim()), tosend));
                Message message = Message.obtain();
                message.what = HandlerUtils.TOAST;
                // Only the exact reply "succ" counts as success. finish is posted to the main
                // thread rather than called from this worker.
                if ("succ".equals(rpost)) {
                    message.obj = "提交成功，感谢您的反馈";
                    HandlerUtils.postMain(new Runnable() {
                        @Override
                        public void run() {
                            finish();
                        }
                    });
                } else {
                    message.obj = "提交失败";
                }
                // The message, tagged HandlerUtils.TOAST with its text as obj, is posted to the
                // main thread in both cases.
                HandlerUtils.postMain(message);
            }
        });
    }

    @Override
    public boolean onLongClick(View view) {
        switch (view.getId()) {
            case R.id.img_0:

                LocalImageHelper.getInstance().getCheckedItems().remove(0);
                break;
            case R.id.img_1:

                LocalImageHelper.getInstance().getCheckedItems().remove(1);
                break;
            case R.id.img_2:

                LocalImageHelper.getInstance().getCheckedItems().remove(2);
                break;
            case R.id.img_3:

                LocalImageHelper.getInstance().getCheckedItems().remove(3);
                break;
            default:
                break;
        }
        LocalImageHelper localimage = LocalImageHelper.getInstance();
        localimage.setResultOk(true);
        showImages(localimage);
        return false;
    }
}
