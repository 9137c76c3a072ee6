/*
 * Binds one task row and runs its two server actions. setData stores the bean and its adapter
 * position, and picks the state badge from getDone(): 1 shows the receive text, 2 the done image,
 * anything else the undone text. Tapping the state text claims the reward, and a long press opens
 * a small popup whose click re-checks the task. Both actions send a GET on a ThreadManager worker,
 * write the returned code back with setDone, and post the position to the adapter's Handler so the
 * row is rebound. onTouch records the finger position that the popup uses.
 */
package com.ixnebex.jufeng.taskmodule.adapter;

import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixnebex.jufeng.base.data.AllPublicData;
import com.ixnebex.jufeng.base.data.UserInfor;
import com.ixnebex.jufeng.base.manager.Run;
import com.ixnebex.jufeng.base.manager.ThreadManager;
import com.ixnebex.jufeng.routing.RouterList;
import com.ixnebex.jufeng.taskmodule.R;
import com.ixnebex.jufeng.taskmodule.bean.TaskBean;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class TaskHolder extends RecyclerView.ViewHolder implements View.OnLongClickListener, View.OnTouchListener, View.OnClickListener {

    private static final String TAG = "TaskHolder";
    private TextView mNameTV;
    private TextView mContTV;
    private TaskBean mData;
    private TextView mIntegral;
    private TextView mState_text;
    private ImageView mState_img;
    private Handler mHandler;
    private int mPosition;
    /**
     * Last touch coordinates within the row, in pixels, written by onTouch and read by
     * onLongClick.
     */
    private int mX;
    private int mY;

    public TaskHolder(View inflate, Handler handler) {
        super(inflate);
        mHandler = handler;
        mNameTV = (TextView) inflate.findViewById(R.id.task_list_name);
        mContTV = (TextView) inflate.findViewById(R.id.task_list_cont);
        mIntegral = (TextView) inflate.findViewById(R.id.task_list_integral);
        mState_text = (TextView) inflate.findViewById(R.id.task_list_state_text);
        mState_img = (ImageView) inflate.findViewById(R.id.task_list_state_img);
        mState_text.setOnClickListener(this);
        inflate.setOnLongClickListener(this);
        inflate.setOnTouchListener(this);
    }

    public void setData(TaskBean data,int position) {
        mPosition = position;
        mData = data;
        mNameTV.setText(data.getTitle());
        mContTV.setText(data.getDetail());
        List<TaskBean.RewardBean> reward = data.getReward();
        // With several POINT rewards the last one is shown; with none, mIntegral is cleared.
        mIntegral.setText("");
        for (TaskBean.RewardBean rewardBean : reward) {
            if("POINT".equals(rewardBean.getName())){
                mIntegral.setText("+"+rewardBean.getValue());
            }

        }
        // Both badges are hidden first because a recycled holder may still show the one from its
        // previous task.
        mState_text.setVisibility(View.GONE);
        mState_img.setVisibility(View.GONE);
        if (data.getDone() == 1) {
            mState_text.setText(R.string.task_state_receive);
            mState_text.setBackgroundResource(R.drawable.net1798_one_1234_100_1);
            mState_text.setTextColor(0xffffffff);
            mState_text.setVisibility(View.VISIBLE);
        } else if (data.getDone() == 2) {
            mState_img.setVisibility(View.VISIBLE);
        } else {
            mState_text.setText(R.string.task_state_undone);
            mState_text.setBackgroundResource(R.drawable.net1798_one_1234_100_1_);
            mState_text.setTextColor(ContextCompat.getColor(mState_text.getContext(),R.color.theme_color_one));
            mState_text.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public boolean onLongClick(View v) {
        TextView contentView = new TextView(v.getContext());
        contentView.setText(R.string.refresh);
        contentView.setGravity(Gravity.CENTER);
        contentView.setBackgroundResource(R.drawable.net1798_one_1234_100_1);
        contentView.setTextColor(0xffffffff);
        // Sizes here are raw pixels: 25px text in a 100x40px popup.
        contentView.setTextSize(TypedValue.COMPLEX_UNIT_PX,25);

        PopupWindow window = new PopupWindow(contentView, 100, 40);

        // Focusable so the popup takes focus; when it loses focus, the listener below dismisses
        // it.
        window.setFocusable(true);

        contentView.setOnFocusChangeListener((view, has) -> {
            if(!has){
                window.dismiss();
            }
        });

        // showAsDropDown places the popup below the row's bottom edge, so the negative y offset
        // lifts it to the touch point. With a 120px row touched at y=30, the offset is -90 and the
        // popup's top sits 30px into the row, mX pixels from its left.
        window.showAsDropDown(v, mX, -(v.getHeight() - mY));

        contentView.setOnClickListener((view -> {
            window.dismiss();
            refreshData();
        }));

        return true;
    }

    private void refreshData() {
        // Copied into finals so that rebinding this holder while the request runs does not change
        // which task or row is updated.
        final TaskBean data = mData;
        final int position = mPosition;
        ThreadManager.init().exe(new Run() {
            @Override
            public void run() {
                final UserInfor user = UserInfor.init(false);
                // Blocking GET made through the router's data_http_get_callback entry; the reply
                // is read as a JSON array whose first object holds code.
                String taskRefresh = RouterList.get().value("data_http_get_callback").callBack(String.class, String.format(AllPublicData.RequestUrl + "?sign=task_refresh&task_id=%s&user_id=%s" + AllPublicData.RequestSuffix, data.getId(), user.getUserid()));
                Log.e("LZW2", String.format(AllPublicData.RequestUrl + "?sign=task_refresh&task_id=%s&user_id=%s" + AllPublicData.RequestSuffix, data.getId(), user.getUserid()));
                try {
                    // On a JSONException, done keeps its old value, but the message below is still
                    // sent, so the row is rebound with its previous state.
                    int code = new JSONArray(taskRefresh).getJSONObject(0).getInt("code");
                    data.setDone(code);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // arg1 carries position, so only this row is redrawn, on the adapter's Handler
                // thread.
                mHandler.sendMessage(mHandler.obtainMessage(0,position,0));

            }
        });
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        mX = (int) event.getX();
        mY = (int) event.getY();

        // Returning false leaves the event unconsumed, so the long-click and click listeners still
        // fire.
        return false;
    }

    @Override
    public void onClick(View v) {
        final TaskBean data = mData;
        final int position = mPosition;
        ThreadManager.init().exe(new Run() {
            @Override
            public void run() {
                final UserInfor user = UserInfor.init(false);
                // Unlike the refresh call, this reply is parsed as a single JSON object with a
                // code field.
                String getreward = RouterList.get().value("data_http_get_callback").callBack(String.class, String.format(AllPublicData.RequestUrl + "?sign=task_getreward&task_id=%s&user_id=%s" + AllPublicData.RequestSuffix, data.getId(), user.getUserid()));
                Log.e("LZW", String.format(AllPublicData.RequestUrl + "?sign=task_getreward&task_id=%s&user_id=%s" + AllPublicData.RequestSuffix, data.getId(), user.getUserid()));
                try {
                    int code = new JSONObject(getreward).getInt("code");
                    data.setDone(code);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                mHandler.sendMessage(mHandler.obtainMessage(0,position,0));

                // After the claim, UserInfor.init is called with true, and the message with arg1 =
                // 0 then rebinds the title row at adapter position 0.
                UserInfor.init(true);
                mHandler.sendMessage(mHandler.obtainMessage(0,0,0));
            }
        });
    }
}
