/*
 * Shows a one-line comment input bar at the bottom of the activity's content view and posts its
 * text as a comment or reply. The target (type, tarId, parId), the success callback, the view and
 * the send state are static, so constructing a new bar replaces the previous one's target and
 * detaches its view. The constructor inflates and attaches the bar, opens the keyboard, and
 * registers a layout listener that keeps the bar above the keyboard and a focus listener that
 * closes it. Every close goes through the handler message HANDLE_CLOSE_INPUT_WINDOW, which clears
 * the target, hides the keyboard, detaches the view and removes both listeners.
 */
package com.ixnebex.lyc.jufeng.game.popupwindow;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixnebex.lyc.app.App.MyAppcation;
import com.ixnebex.lyc.jufeng.game.R;
import com.ixnebex.lyc.jufeng.game.activity.MainViewAvtivity;
import com.ixnebex.lyc.jufeng.game.manager.Run;
import com.ixnebex.lyc.jufeng.game.manager.ThreadManager;
import com.ixnebex.lyc.jufeng.game.utils.HandlerUtils;
import com.ixnebex.lyc.jufeng.game.utils.UiUtils;
import com.ixnebex.lyc.jufeng.game.view.InputView;
import com.ixnebex.lyc.jufeng.game.view.LimitInputTextWatcher;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class CommentWindow {

    private static View view;
    // 常量
    private static final String TAG = "CommentWindow";
    private Activity context;
    private ViewGroup content;
    private static LinearLayout inputView;
    private static InputView input;
    public static TextView send;
    private static View inputComnnt;
    private static InputMethodManager inputM;
    private static boolean isShow = false;
    private String hintText;
    private static String type, tarId, parId;
    private ViewTreeObserver viewTreeObserver;
    private static Run run;
    private ViewTreeObserver.OnGlobalFocusChangeListener listener;
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;

    private static final int HANDLE_CLOSE_INPUT_WINDOW = 1;
    private static final int HANDLE_SHOW_INPUT_WINDOW = 2;
    /**
     * True while the input holds text; it decides whether the send button posts or closes the bar.
     */
    private static boolean canSend;

    public CommentWindow(Activity context, String type, String tarId,
                         String parId, String hintText, final Run run) {
        this.context = context;
        CommentWindow.type = type;
        CommentWindow.tarId = tarId;
        CommentWindow.parId = parId;
        this.hintText = hintText;
        CommentWindow.run = run;
        canSend = true;
        // Detaches a bar left over from an earlier instance before the static view is replaced.
        if (view != null && view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        inputM = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);

        view = View.inflate(context, R.layout.popup_input, null);
        // initView resets canSend to false, so the button starts as cancel despite the assignment
        // above.
        initView();
        // The 47 dp height here matches the 47 dp the layout listener subtracts when positioning
        // the bar.
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(UiUtils.getWindowWidth(),
                UiUtils.dp2px(47));
        view.setLayoutParams(params);
        content = (ViewGroup) context.findViewById(android.R.id.content);
        viewTreeObserver = content.getViewTreeObserver();
        layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                SystemClock.sleep(10);
                Rect outRect = new Rect();
                view.getWindowVisibleDisplayFrame(outRect);
                // Moves the bar so its bottom meets the visible frame's bottom; e.g. a visible
                // bottom of 1200 px and a 141 px bar give a translation of 1059 px, which tracks
                // the keyboard as it opens and closes.
                view.setTranslationY(outRect.bottom - UiUtils.dp2px(47));
            }
        };
        viewTreeObserver.addOnGlobalLayoutListener(layoutListener);
        showInput();
        // Toggles the keyboard after showInput has requested focus on the field, so it opens for
        // that field.
        inputM.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);

        // Focus leaving the input closes the bar.
        listener = (oldFocus, newFocus) -> {
            if (oldFocus != null&&oldFocus instanceof InputView) {
                // Closing is posted as a message instead of run inside the focus callback.
                handler.sendEmptyMessage(HANDLE_CLOSE_INPUT_WINDOW);
            }
        };
        viewTreeObserver.addOnGlobalFocusChangeListener(listener);
    }

    // 初始化
    private void initView() {
        inputView = (LinearLayout) view.findViewById(R.id.input_view);
        input = (InputView) view.findViewById(R.id.input_text);
        send = (TextView) view.findViewById(R.id.input_send);
        inputComnnt = view.findViewById(R.id.input_comnnt);
        canSend = false;
        send.setText("取消");
        setView();
    }

    /**
     * After this the instance no longer follows layout or focus changes; a new CommentWindow must
     * be built to show the bar again.
     */
    private void hintInput() {
        ViewParent parent = view.getParent();
        if (parent != null) {
            ((ViewGroup) parent).removeView(view);
            ((ViewGroup) parent).requestLayout();
        }
        if (viewTreeObserver != null) {
            viewTreeObserver.removeOnGlobalFocusChangeListener(listener);
            viewTreeObserver.removeOnGlobalLayoutListener(layoutListener);
        }
    }

    private void showInput() {
        // Reuses the bar if it is still a child of the content view instead of adding it twice.
        if (content.indexOfChild(view) != -1) {
            view.setVisibility(View.VISIBLE);
        } else {
            content.addView(view);
        }
        input.setHint(hintText);
        input.requestFocus();
    }

    /**
     * Created without a looper, so messages run on the constructing thread's looper; this is how
     * the worker thread in Replycomment reaches UI code.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case HANDLE_CLOSE_INPUT_WINDOW:
                    // Clears the static target fields that Replycomment reads when it builds the
                    // request.
                    parId = "";
                    tarId = "";
                    type = "";
                    isShow = false;
                    canSend = false;
                    inputM.isActive();
                    View focused = context.getCurrentFocus();
                    if (focused != null) {
                        inputM.hideSoftInputFromWindow(focused
                                .getWindowToken(), 0);
                    }
                    hintInput();
                    break;
                case HANDLE_SHOW_INPUT_WINDOW:
                    inputM.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                    showInput();
                    break;
            }
        }
    };

    // 设置视图
    private void setView() {
        // Besides the text filtering done by LimitInputTextWatcher, every change switches the
        // button between grey "取消" (cancel) when empty and white "发送" (send) otherwise.
        input.addTextChangedListener(new LimitInputTextWatcher(input, "[^\u4E00-\u9FA5!-/\u3000-\u3020\uFF00-\uFF20]") {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                super.onTextChanged(s, start, before, count);
                if (TextUtils.isEmpty(s)) {
                    canSend = false;
                    send.setTextColor(Color.rgb(204, 204, 204));
                    send.setBackgroundResource(R.drawable.popup_input_send_no);
                    send.setText("取消");
                } else {
                    canSend = true;
                    send.setTextColor(Color.rgb(255, 255, 255));
                    send.setBackgroundResource(R.drawable.popup_input_send_yes);
                    send.setText("发送");
                }
            }
        });

        input.setKeyPreIme(new InputView.KeyPre() {
            @Override
            public void onKeyDown(int keyCode, KeyEvent event) {

            }

            @Override
            public void onkeyPreIme(int keyCode, KeyEvent event) {
                // Back is caught before the IME sees it, so one press closes the whole bar rather
                // than only the keyboard.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    handler.sendEmptyMessage(HANDLE_CLOSE_INPUT_WINDOW);
                }
            }

            @Override
            public void onEditorAction(int imeId) {

            }
        });
        input.setOnKeyListener((v, keyCode, event) -> {
            boolean handled = false;
            // Enter is consumed on both down and up so the field never gets a newline, but it
            // posts only on ACTION_DOWN, once per press.
            if (keyCode == KeyEvent.KEYCODE_ENTER) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    String inputText = input.getText().toString().trim();
                    // This path skips the canSend check; Replycomment rejects empty text itself.
                    Replycomment(inputText);
                }
                handled = true;
            }
            return handled;
        });
        send.setOnClickListener(v -> {
            if (canSend) {
                String inputText = input.getText().toString().trim();
                Replycomment(inputText);
            } else {
                handler.sendEmptyMessage(HANDLE_CLOSE_INPUT_WINDOW);
            }
        });
    }

    /**
     * 评论与回复评论
     */
    public void Replycomment(String content) {
        // Empty or whitespace-only text (callers trim first) shows a toast and posts nothing.
        if (TextUtils.isEmpty(content)) {
            UiUtils.Toast(MyAppcation.appContext, "内容不能为空");
            return;
        }
        // The body is form-encoded key=value pairs, so the text is URL-encoded; e.g. "a&b" is sent
        // as "a%26b" and cannot split into an extra field.
        final String encodedContent = encodeFormValue(content);
        // The request runs on a ThreadManager worker.
        ThreadManager.init().exe(new Run() {
            @Override
            public void exe() {
                String str = MainViewAvtivity.getmJs().DT_Post("comment", String.format("comment=%s&type=%s&target_id=%s&parent_id=%s&" +
                        "user_id=%s&account=%s", encodedContent, CommentWindow.type, CommentWindow.tarId, CommentWindow.parId, MainViewAvtivity.mUserInfo.getUserid(), MainViewAvtivity.mUserInfo.getAccount()));
                try {
                    JSONObject json_rzt = new JSONObject(str);
                    // errno 0 means success: the stored callback runs on the main thread, and a
                    // parId of "0" gets the comment toast while any other value gets the reply
                    // toast.
                    if (json_rzt.getInt("errno") == 0) {
                        HandlerUtils.postMain(CommentWindow.run);
                        if ("0".equals(CommentWindow.parId)) {
                            MainViewAvtivity.getmJs().showToast("评论成功");
                        } else {
                            MainViewAvtivity.getmJs().showToast("回复成功");
                        }
                    } else {
                        MainViewAvtivity.getmJs().showToast(
                                json_rzt.getString("message"));
                    }
                } catch (JSONException e) {
                    if ("0".equals(CommentWindow.parId)) {
                        MainViewAvtivity.getmJs().showToast("评论失败");
                    } else {
                        MainViewAvtivity.getmJs().showToast("回复失败");
                    }
                }
                // Sent whatever the outcome, so the bar closes after every attempt.
                CommentWindow.this.handler.sendEmptyMessage(HANDLE_CLOSE_INPUT_WINDOW);
            }
        });
    }

    private static String encodeFormValue(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is a charset every Java platform must support, so this wrap is not expected to
            // run.
            throw new IllegalStateException(e);
        }
    }
}
