/*
 * Shows one earlier feedback thread and lets the user send a new message on it, with up to four
 * attached photos. The activity loads the thread's history on a worker thread, then hands it to
 * the main thread through a Handler that fills the header fields and a collapsed history list.
 * Picked images live in the shared LocalImageHelper and AllPublicData.picturespath, and showImages
 * rebuilds the four preview slots from them. Submitting first uploads each picked file and
 * collects the returned image URLs, then posts the text with those URLs, and finishes the activity
 * if the server answers "succ".
 */
package com.ixnebex.lyc.jufeng.game.activity.message.FeedBack;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.ixnebex.jufeng.routing.Router;
import com.ixnebex.lyc.app.App.AllPublicData;
import com.ixnebex.lyc.app.publish.LocalAlbum;
import com.ixnebex.lyc.app.publish.LocalImageHelper;
import com.ixnebex.lyc.app.tools.Fhttp;
import com.ixnebex.lyc.app.tools.ImageUtils;
import com.ixnebex.lyc.jufeng.game.R;
import com.ixnebex.lyc.jufeng.game.activity.MainViewAvtivity;
import com.ixnebex.lyc.jufeng.game.manager.Run;
import com.ixnebex.lyc.jufeng.game.manager.ThreadManager;
import com.ixnebex.lyc.jufeng.game.utils.HandlerUtils;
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

public class MessageFeedBackActivity extends Activity implements View.OnClickListener {
    /**
     * Written by the worker thread in initData and read on the main thread; null until the history
     * has loaded, which onClick checks before expanding or submitting.
     */
    private MessageFeedBackBean dataBeans;
    private final String TAG = "MessageFeedBackActivity";
    /**
     * -50 is both the initial value and the default for the "fb_id" extra, so it means the extra
     * was absent.
     */
    private int fb_id = -50;
    private TextView typeTv;
    private TextView phoneTv;
    private TextView moreTv;
    private TextView rvSwitchTv;
    private TextView mSubmit;
    private EditText mBackContent;
    private ImageView rvSwitchImg;
    private RecyclerView mRecyclerView;
    private LinearLayout rvSwitch;
    private MessageFeedBackAdapter mAdapter;
    private Handler handler;
    private final int LOAD_SUCCESS = 559;
    /**
     * Full content height of the history list, measured once in the layout listener and used as
     * the target height when expanding.
     */
    int mRecyclerViewHeight = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_feed_back);
        // On API 21 and later the status bar is made translucent; initView then enlarges the title
        // container by the status bar height so the title is not drawn under it.
        if (Build.VERSION.SDK_INT >= 21) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        fb_id = getIntent().getIntExtra("fb_id", -50);
        // Without a thread id there is nothing to load or reply to, so the activity closes at
        // once.
        if (fb_id == -50) {
            finish();
            UiUtils.Toast(MessageFeedBackActivity.this, "未知错误！");
            return;
        }


        /**
         清空获取随拍照选图列表
         * */
        LocalImageHelper.getInstance().clear();
        // Order matters: views must be bound before the handler can fill them, and the handler
        // must exist before initData's worker can send LOAD_SUCCESS to it.
        initView();
        initHandler();
        initData();
    }

    @SuppressLint("HandlerLeak")
    private void initHandler() {
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Runs on the main thread, so the views are touched here rather than in the worker
                // that parsed dataBeans.
                switch (msg.what) {
                    case LOAD_SUCCESS:
                        typeTv.setText(dataBeans.getType());
                        phoneTv.setText(dataBeans.getPhone());
                        moreTv.setText(dataBeans.getExt_contact());
                        mAdapter = new MessageFeedBackAdapter(MessageFeedBackActivity.this, dataBeans.getData());
                        mRecyclerView.setAdapter(mAdapter);
                        break;
                    default:
                        break;
                }
            }
        };
    }

    private void initData() {
        ThreadManager.init().exe(new Run() {
            @Override
            public void exe() {
                // Blocking request made off the main thread. Its response is parsed into dataBeans
                // before the handler is signalled.
                String reqData = MainViewAvtivity.getmJs().PostDataSafety("", "sign=getHistoryUserFeedBack&fb_id=" + fb_id);
                dataBeans = MessageFeedBackBean.arrayFromString(reqData);
                handler.sendEmptyMessage(LOAD_SUCCESS);
            }
        });
    }

    private void initView() {

        TextView title = (TextView) findViewById(R.id.title_name);
        title.setText("反馈");
        findViewById(R.id.title_back).setOnClickListener(this);
        findViewById(R.id.title_cont).getLayoutParams().height += Utils.getStatusBarHeight(getBaseContext());

        /**
         * 以下为 选择照片模块
         * */
        img0 = findViewById(R.id.img_0);
        img1 = findViewById(R.id.img_1);
        img2 = findViewById(R.id.img_2);
        img3 = findViewById(R.id.img_3);
        add = findViewById(R.id.post_add_pic);
        picRemain = findViewById(R.id.post_pic_remain);
        scrollView = findViewById(R.id.feedback_img_scroll);

        typeTv = findViewById(R.id.massage_feed_back_type);
        phoneTv = findViewById(R.id.massage_feed_back_phone);
        moreTv = findViewById(R.id.massage_feed_back_more);
        rvSwitch = findViewById(R.id.massage_feed_back_rv_tag);
        rvSwitchTv = findViewById(R.id.massage_feed_back_rv_tag_tv);
        rvSwitchImg = findViewById(R.id.massage_feed_back_rv_tag_img);
        mSubmit = findViewById(R.id.message_feed_back_submit);
        mBackContent = findViewById(R.id.massage_feed_back_edit);
        picLayout = findViewById(R.id.post_pic_container);

        mRecyclerView = findViewById(R.id.massage_feed_back_rv);
        mRecyclerView.setNestedScrollingEnabled(false);
        mRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL));

        add.setOnClickListener(this);
        rvSwitch.setOnClickListener(this);
        mSubmit.setOnClickListener(this);
        findViewById(R.id.close_0).setOnClickListener(this);
        findViewById(R.id.close_1).setOnClickListener(this);
        findViewById(R.id.close_2).setOnClickListener(this);
        findViewById(R.id.close_3).setOnClickListener(this);
        pictures = new ArrayList();
        // computeVerticalScrollRange stays 0 until the adapter has laid out rows, so the listener
        // keeps firing until real content exists. It then stores the full height, removes itself
        // and hides the list, so the history starts collapsed.
        mRecyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                mRecyclerViewHeight = mRecyclerView.computeVerticalScrollRange();
                if (mRecyclerViewHeight != 0) {
                    mRecyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    mRecyclerView.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.post_add_pic:
                // Request code 2 is the one onActivityResult checks. The "picture_size" extra of 4
                // matches the four preview slots.
                Intent intent = new Intent(this, LocalAlbum.class);
                intent.putExtra("picture_size", 4);
                startActivityForResult(intent, 2);
                // Sets the flag that showImages checks, so the preview is rebuilt when the picker
                // returns.
                LocalImageHelper.getInstance().setResultOk(true);
                break;

            case R.id.title_back:
                finish();
                break;

            case R.id.massage_feed_back_rv_tag:
                // Before the history has loaded there is no list height or item count for the
                // animation to use.
                if (dataBeans == null) {
                    break;
                }
                InputMethodManager imm = (InputMethodManager) getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
                }
                // The current label text records whether the list is collapsed or expanded. The
                // list is shown before growing from 0, and hidden by animateOpen after shrinking
                // to 0.
                if ("查看历史反馈".equals(rvSwitchTv.getText())) {
                    rvSwitchTv.setText("收起");
                    rvSwitchImg.setRotation(180);
                    mRecyclerView.setVisibility(View.VISIBLE);
                    animateOpen(mRecyclerView, 0, mRecyclerViewHeight);
                } else {
                    rvSwitchTv.setText("查看历史反馈");
                    rvSwitchImg.setRotation(0);
                    animateOpen(mRecyclerView, mRecyclerViewHeight, 0);
                }
                break;

            case R.id.close_0:
                // Removing index N shifts later picks down one place. For example, removing index
                // 1 of three picks moves the former index 2 into slot 1. Setting the flag again
                // forces showImages to redraw.
                LocalImageHelper.getInstance().getCheckedItems().remove(0);
                LocalImageHelper.getInstance().setResultOk(true);
                showImages(LocalImageHelper.getInstance());
                break;
            case R.id.close_1:
                LocalImageHelper.getInstance().getCheckedItems().remove(1);
                LocalImageHelper.getInstance().setResultOk(true);
                showImages(LocalImageHelper.getInstance());
                break;
            case R.id.close_2:
                LocalImageHelper.getInstance().getCheckedItems().remove(2);
                LocalImageHelper.getInstance().setResultOk(true);
                showImages(LocalImageHelper.getInstance());
                break;
            case R.id.close_3:
                LocalImageHelper.getInstance().getCheckedItems().remove(3);
                LocalImageHelper.getInstance().setResultOk(true);
                showImages(LocalImageHelper.getInstance());
                break;

            case R.id.message_feed_back_submit:
                // Needs non-blank text and loaded history, because sendFeedBack reads type, phone,
                // contact and pid from dataBeans.
                if (TextUtils.isEmpty(mBackContent.getText().toString().trim())) {
                    Toast.makeText(this, "请输入问题描述", Toast.LENGTH_SHORT).show();
                } else if (dataBeans == null) {
                    Toast.makeText(this, "提交失败", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(this, "提交问题中", Toast.LENGTH_SHORT).show();
                    ThreadManager.init().exe(new Run() {
                        @Override
                        public void exe() {
                            // subData runs to completion before sendFeedBack is called, so the
                            // worker that sendFeedBack queues reads the finished
                            // AllPublicData.UserDyImg.
                            subData();
                            sendFeedBack();
                        }
                    });
                }
                break;
        }
    }

    /**
     * 以下为 选择照片模块
     * */


    /*Activity 跳转后的返回值*/
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 2) {
            // If the helper singleton is gone when the picker returns, it is initialised again
            // with this activity before the previews are refreshed.
            LocalImageHelper instance = LocalImageHelper.getInstance();
            if (instance == null) {
                LocalImageHelper.init(this);
                instance = LocalImageHelper.getInstance();
            }
            showImages(instance);
        }
    }

    /**
     * Blocking upload, called only from a worker thread. It resets UserDyImg and fills it with one
     * server URL per upload that returns code 0, joined by "#".
     */
    private void subData() {
        AllPublicData.UserDyImg = "";

        SdkUser su = new UserConfig(this.getApplicationContext()).getUser();
        String urlString = AllPublicData.RequestUrl + '?' + "sign=uploadFankuiImg" + "&" + "userid" + "="
                + su._id + '&' + "mystr" + "=" + Router.getRouter().getLocalString("mystr") + '&' + "&key=123&channel=" + AllPublicData.Channel;
        // Iterates over a copy, so the loop is not affected when showImages clears or refills the
        // shared list.
        for (String path : new ArrayList<>(AllPublicData.picturespath)) {
            try {
                String p = Fhttp.POSTFile(urlString, new File(path));
                JSONObject js = new JSONObject(p);
                if (js.getInt("code") == 0) {
                    // Failed uploads and unreadable responses are skipped, so the string may hold
                    // fewer URLs than there were picked files.
                    AllPublicData.UserDyImg += (AllPublicData.ImgServer + js.getString("image") + "#");
                }
            } catch (IOException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Removes the trailing "#". For example, "Sa#Sb#" becomes "Sa#Sb", where S is ImgServer.
        if (!TextUtils.isEmpty(AllPublicData.UserDyImg)) {
            AllPublicData.UserDyImg = AllPublicData.UserDyImg.substring(0, AllPublicData.UserDyImg.length() - 1);
        }
    }

    public void sendFeedBack() {
        ThreadManager.init().exe(new Run() {
            @Override
            public void exe() {
                // For "Sa#Sb" the loop builds "&pic1=Sa&pic2=Sb". With no uploads, split yields a
                // single empty string, which is skipped, so pics stays empty.
                String[] split = AllPublicData.UserDyImg.split("#");
                String pics = "";

                for (int i = 0; i < split.length; i++) {
                    if (!TextUtils.isEmpty(split[i])) {
                        pics += "&pic" + (i + 1) + "=" + split[i];
                    }
                }
                // Only the description is URI-encoded. The other fields from dataBeans go into the
                // query as they are.
                String postData = MainViewAvtivity.getmJs().PostDataSafety("", String.format("sign=feedback&type=%s&desc=%s&phone=%s&ext_contact=%s&pid=%s%s",
                        dataBeans.getType(), Uri.encode(mBackContent.getText().toString().trim()), dataBeans.getPhone(), dataBeans.getExt_contact(), dataBeans.getPid(), pics));
                Message obtain = Message.obtain();
                // A HandlerUtils.TOAST message carries the toast text in obj and is posted on both
                // success and failure.
                obtain.what = HandlerUtils.TOAST;
                if ("succ".equals(postData)) {
                    obtain.obj = "提交成功，感谢您的反馈";

                    // After a successful send, the same fb_id is reported with status=2, and
                    // finish is posted to the main thread.
                    MainViewAvtivity.getmJs().GetHttpData("sign=dealwithUserFeedBack&status=2&fb_id=" + fb_id);
                    HandlerUtils.postMain(new Runnable() {
                        @Override
                        public void run() {
                            finish();
                        }
                    });
                } else {
                    obtain.obj = "提交失败";
                }
                HandlerUtils.postMain(obtain);
            }
        });
    }

    /**
     * 显示已选择图片
     */
    private List<LocalImageHelper.LocalFile> pictures;
    private TextView picRemain;
    private View add;
    private ImageView img0, img1, img2, img3;
    private LinearLayout picLayout;
    private HorizontalScrollView scrollView;

    /**
     * Does nothing unless the helper's result flag is set, and clears the flag so a later call
     * without a new pick or removal changes nothing. Each of the four slots is filled from checked
     * item N if it exists and hidden otherwise, while picturespath is rebuilt in the same order
     * for subData.
     */
    private void showImages(LocalImageHelper helper) {
        if (helper.isResultOk()) {
            helper.setResultOk(false);
            List<LocalImageHelper.LocalFile> files = helper.getCheckedItems();
            /*清空本地图片存储地址*/
            AllPublicData.picturespath.clear();
            pictures.clear();
            if (files.size() > 0) {
                pictures.add(files.get(0));//处理多次添加或删除相同的图片
                Uri uri = Uri.parse(files.get(0).getOriginalUri());//实际的路径
                String imagePath = ImageUtils.getImagePath(uri, this);//获取图片真实路径
                AllPublicData.picturespath.add(imagePath);//保存到 公共类 的 picturespath 中
                Glide.with(getBaseContext()).load(files.get(0).getOriginalUri()).into(img0);
                picLayout.getChildAt(0).setVisibility(View.VISIBLE);
            } else {
                picLayout.getChildAt(0).setVisibility(View.GONE);
            }
            if (files.size() > 1) {
                pictures.add(files.get(1));
                Uri uri = Uri.parse(files.get(1).getOriginalUri());
                String imagePath = ImageUtils.getImagePath(uri, this);
                AllPublicData.picturespath.add(imagePath);
                Glide.with(getBaseContext()).load(files.get(1).getOriginalUri()).into(img1);
                picLayout.getChildAt(1).setVisibility(View.VISIBLE);
            } else {
                picLayout.getChildAt(1).setVisibility(View.GONE);
            }
            if (files.size() > 2) {
                pictures.add(files.get(2));
                Uri uri = Uri.parse(files.get(2).getOriginalUri());
                String imagePath = ImageUtils.getImagePath(uri, this);
                AllPublicData.picturespath.add(imagePath);
                Glide.with(getBaseContext()).load(files.get(2).getOriginalUri()).into(img2);
                picLayout.getChildAt(2).setVisibility(View.VISIBLE);
            } else {
                picLayout.getChildAt(2).setVisibility(View.GONE);
            }
            if (files.size() > 3) {
                pictures.add(files.get(3));
                Uri uri = Uri.parse(files.get(3).getOriginalUri());
                String imagePath = ImageUtils.getImagePath(uri, this);
                AllPublicData.picturespath.add(imagePath);
                Glide.with(getBaseContext()).load(files.get(3).getOriginalUri()).into(img3);
                picLayout.getChildAt(3).setVisibility(View.VISIBLE);
            } else {
                picLayout.getChildAt(3).setVisibility(View.GONE);
            }

            // Tells the helper how many picks are held and shows the count, for example "2/4".
            helper.setCurrentSize(pictures.size());
            picRemain.setText(pictures.size() + "/4");
            // The 50 ms delay lets the newly shown slots lay out before scrolling to the right
            // end, where the last pick is.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    scrollView.fullScroll(HorizontalScrollView.FOCUS_RIGHT);
                }
            }, 50L);
        }
    }

    /**
     * 历史消息记录 展开
     */
    private void animateOpen(final View v, final int start, final int end) {
        // Animates the view's layout height from start to end, for example 0 to
        // mRecyclerViewHeight when expanding.
        ValueAnimator valueAnimator = ValueAnimator.ofInt(start, end);
        //addUpdateListener 执行动画的过程中的监听器
        valueAnimator.addUpdateListener(valueAnimator1 -> {
            int value = (Integer) valueAnimator1.getAnimatedValue();
            ViewGroup.LayoutParams layoutParams = v.getLayoutParams();
            //赋值给LayoutParams
            layoutParams.height = value;
            //在赋值给LayoutParams 的高度
            v.setLayoutParams(layoutParams);
        });
        // Duration grows with history length. Three records give 600 ms, and an empty history
        // gives an instant change.
        valueAnimator.setDuration(dataBeans.getData().size() * 200);
        // When collapsing, the list is hidden only after the height reaches 0, so it stays visible
        // while it shrinks.
        if (end == 0) {
            valueAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    mRecyclerView.setVisibility(View.GONE);
                }
            });
        }
        valueAnimator.start();

    }
}
