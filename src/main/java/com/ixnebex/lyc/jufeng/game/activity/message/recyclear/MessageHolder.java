/*
 * Binds one message row: it formats the timestamp, renders the HTML note, and toggles between a
 * one-line collapsed view and an expanded view that can show praise and trample feedback buttons.
 * The bound MessageData is the shared state. setData stores it, every click handler reads it, and
 * upTag, setPraise and setTrample redraw from its open flag and status code. Expanding a message
 * still flagged new posts a status change in the background and clears the flag locally. Praising
 * sends a request on a worker thread and applies the new status on the UI thread; trampling opens
 * a feedback screen instead.
 */
package com.ixnebex.lyc.jufeng.game.activity.message.recyclear;

import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixnebex.lyc.app.App.AllPublicData;
import com.ixnebex.lyc.app.App.MyAppcation;
import com.ixnebex.lyc.jufeng.game.R;
import com.ixnebex.lyc.jufeng.game.activity.MainViewAvtivity;
import com.ixnebex.lyc.jufeng.game.activity.message.FeedBack.MessageFeedBackActivity;
import com.ixnebex.lyc.jufeng.game.data.MessageData;
import com.ixnebex.lyc.jufeng.game.manager.Run;
import com.ixnebex.lyc.jufeng.game.manager.ThreadManager;
import com.ixnebex.lyc.jufeng.game.utils.UiUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

class MessageHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    private TextView                  time;
    private TextView                  more;
    private TextView                  title;
    private TextView                  content;
    /**
     * Message currently bound by setData; it is replaced when the holder is recycled, so
     * background work cannot count on it staying the same.
     */
    private MessageData               data;
    private View                      tag;
    private ImageView                 icon;
    /**
     * Holds the praise and trample buttons; it is visible only while expanded and when the status
     * code is not 0.
     */
    private LinearLayout              feedback;
    private LinearLayout              praise;
    private LinearLayout              trample;
    private View                      btn;

    public MessageHolder(View itemView) {
        super(itemView);
        time = itemView.findViewById(R.id.item_message_time);
        more = itemView.findViewById(R.id.item_message_more);
        title = itemView.findViewById(R.id.item_message_title);
        content = itemView.findViewById(R.id.item_message_content);
        btn = itemView.findViewById(R.id.item_message_more_btn);
        tag = itemView.findViewById(R.id.item_message_more_tag);
        icon = itemView.findViewById(R.id.item_message_icon);
        feedback = itemView.findViewById(R.id.item_message_feedback);
        praise = itemView.findViewById(R.id.item_message_praise);
        trample = itemView.findViewById(R.id.item_message_trample);
        btn.setOnClickListener(this);
        praise.setOnClickListener((v)->{
            // Captured so the worker-thread result is applied to the message that was tapped, even
            // if the holder is rebound to another message in the meantime.
            final MessageData tapped = data;
            // Only a status of -1 allows a new rating; upTag treats 1 as praised and 2 as
            // trampled.
            if(tapped.getStatus_code() == -1) {
                ThreadManager.init().exe(new Run() {
                    @Override
                    public void exe() {
                        // This network call runs on the ThreadManager worker, off the UI thread.
                        String str = MainViewAvtivity.getmJs().GetHttpData(
                                "sign=dealwithUserFeedBack&status=1&fb_id="+tapped.getFb_id());
                        try {
                            JSONObject jsonObject = new JSONObject(str);
                            if(jsonObject.getInt("code") == 0) {
                                UiUtils.Toast(MyAppcation.getInstance().app_activity, "感谢您的评价");
                                // The status change and redraw are posted to the UI thread, and
                                // the buttons are repainted only if this holder still shows the
                                // tapped message.
                                itemView.post(() -> { tapped.setStatus_code(1); if (data == tapped) setPraise(); });
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            } else {
                UiUtils.Toast(MyAppcation.getInstance().app_activity, "您已评价");
            }
        });
        trample.setOnClickListener((v)->{
            // Trample makes no request here; it opens MessageFeedBackActivity with the fb_id.
            if(data.getStatus_code() == -1) {
                Intent intent = new Intent(MyAppcation.getInstance().app_activity, MessageFeedBackActivity.class);
                intent.putExtra("fb_id" , data.getFb_id());
                MyAppcation.getInstance().app_activity.startActivity(intent);
            } else {
                UiUtils.Toast(MyAppcation.getInstance().app_activity, "您已评价");
            }
        });
    }

    public void setData(final MessageData data) {
        this.data = data;
        // Dateline is in seconds, so it is multiplied by 1000 for Date; for example, "1500000000"
        // becomes 1500000000000 ms. Long.valueOf throws if the field is not numeric.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        time.setText(format.format(new Date(Long.valueOf(data.getDateline()) * 1000)));
        title.setText(data.getTypeMsg());
        SpannableString spannableString = new SpannableString(Html.fromHtml(data.getNote()));

        // When the note contains this phrase, its href is stripped and a ClickableSpan over the
        // phrase opens vipdj.html instead.
        if(data.getNote().contains("我的特权")) {//特权问题
            spannableString = new SpannableString(Html.fromHtml(data.getNote().replace("href=\"/user_VIP.php\"",
                    "")));
          // The offset is taken from the rendered text, not the raw HTML, because span positions
          // count displayed characters.
          int  start = Html.fromHtml(data.getNote()).toString().indexOf("我的特权");
            spannableString.setSpan(
                    new ClickableSpan() {
                        @Override
                        public void onClick(View v) {
                            MainViewAvtivity.getmJs().OpenUrl("vipdj.html","");
                        }
                    }
                    , start, start+"我的特权".length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            // A ClickableSpan only receives taps when the TextView has LinkMovementMethod.
            content.setMovementMethod(LinkMovementMethod.getInstance());
        }
        content.setText(spannableString);
        // A newX of "1" shows the message_show_no icon; opening the row in onClick sets it to "0".
        if ("1".equals(data.getNewX())) {
            icon.setImageResource(R.mipmap.message_show_no);
        } else {
            icon.setImageResource(R.mipmap.message_show_yes);
        }

        // Restores the expanded or collapsed state stored on the data, so a recycled holder shows
        // each message as it was left. An open message always gets the show_yes icon.
        if (data.isOpen()) {
            data.setOpen(true);
            upTag(true);
            icon.setImageResource(R.mipmap.message_show_yes);
        } else {
            data.setOpen(false);
            upTag(false);
        }
    }

    @Override
    public void onClick(View v) {
        // While newX is still "1", the status change is posted on a worker thread. Opening the row
        // then sets newX to "0", so later toggles skip the request.
        if ("1".equals(data.getNewX())) {
            ThreadManager.init().exe(new Run() {
                @Override
                public void exe() {
                    MainViewAvtivity.getmJs().PostDataSafety(AllPublicData.RequestUrl, "sign=changeMsgStatus&msgid=" + data.getId());
                }
            });
        }
        // The open flag is kept on the data, not on the holder, so setData can restore it after
        // recycling.
        if (data.isOpen()) {
            data.setOpen(false);
            upTag(false);
        } else {
            data.setOpen(true);
            upTag(true);
            data.setNewX("0");
            icon.setImageResource(R.mipmap.message_show_yes);
        }
    }

    /**
     * Expanded lifts the line limit and decides feedback from the status code: 0 hides it, 1 and 2
     * mark the chosen button, and any other value such as -1 leaves the button styling untouched.
     */
    private void upTag(boolean isOpen) {
        if (isOpen) {
            tag.setRotation(180);
            more.setText("收起");
            content.setMinLines(0);
            content.setMaxLines(Integer.MAX_VALUE);
            if(data.getStatus_code() == 0) {  //不能反馈
                feedback.setVisibility(View.GONE);
            } else {  //可以反馈
                feedback.setVisibility(View.VISIBLE);
                if(data.getStatus_code() == 1) { //已点赞
                    setPraise();
                } else if(data.getStatus_code() == 2) { //已踩
                    setTrample();
                }
            }
        } else {
            tag.setRotation(0);
            more.setText("展开");
            // Collapsed shows one line and always hides the feedback area.
            content.setLines(1);
            feedback.setVisibility(View.GONE);
        }
    }
    /**
     * Greys both buttons and lights only the praise icon; setTrample below is the mirror case for
     * a trampled message.
     */
    private void setPraise() {
        praise.setBackgroundResource(R.drawable.grey_bg_5dp);
        trample.setBackgroundResource(R.drawable.grey_bg_5dp);
        ((ImageView)(praise.findViewById(R.id.item_message_praise_img))).setImageResource(R.mipmap.icon_praise_yes);
        ((ImageView)(trample.findViewById(R.id.item_message_trample_img))).setImageResource(R.mipmap.icon_trample_no);
        ((TextView)(praise.findViewById(R.id.item_message_praise_tv))).setTextColor(Color.parseColor("#999999"));
        ((TextView)(trample.findViewById(R.id.item_message_trample_tv))).setTextColor(Color.parseColor("#999999"));
    }
    private void setTrample() {
        praise.setBackgroundResource(R.drawable.grey_bg_5dp);
        trample.setBackgroundResource(R.drawable.grey_bg_5dp);
        ((ImageView)(praise.findViewById(R.id.item_message_praise_img))).setImageResource(R.mipmap.icon_praise_no);
        ((ImageView)(trample.findViewById(R.id.item_message_trample_img))).setImageResource(R.mipmap.icon_trample_yes);
        ((TextView)(praise.findViewById(R.id.item_message_praise_tv))).setTextColor(Color.parseColor("#999999"));
        ((TextView)(trample.findViewById(R.id.item_message_trample_tv))).setTextColor(Color.parseColor("#999999"));
    }
}
