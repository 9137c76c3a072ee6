/*
 * Lucky-wheel screen. It closes at once without a logged-in user; otherwise it loads the eight
 * prizes and the user's points, lets the user spend points on a draw, and lists wins for a chosen
 * month. Each server call runs on a ThreadManager worker and pushes its results back with
 * runOnUiThread. mRunning blocks a second draw until the current one ends, on every path. After a
 * successful draw, the record list reloads for the month selected at that moment.
 */
package com.ixnebex.jufeng.turntablelottery;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ixnebex.jufeng.base.data.UserInfor;
import com.ixnebex.jufeng.base.manager.Run;
import com.ixnebex.jufeng.base.manager.ThreadManager;
import com.ixnebex.jufeng.base.tools.MyToast;
import com.ixnebex.jufeng.routing.RouterList;
import com.ixnebex.jufeng.turntablelottery.viewfun.TurntableMonth;
import com.ixnebex.jufeng.turntablelottery.viewfun.TurntableSelectView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 幸运转盘: 八个奖品格 (顺时针) 围着抽奖按钮, 抽奖花费积分, 转盘停在服务器抽中的奖品上;
 * 月份栏显示所选月份的中奖记录
 */
public class TurntableActivity extends Activity implements View.OnClickListener {

    /**
     * The server's prize list is matched to these views by index, so it must not hold more than
     * eight entries, or PRIZES.get throws on the UI thread.
     */
    private static final List<Integer> PRIZES = Arrays.asList(R.id.turntable_prize_1, R.id.turntable_prize_2,
            R.id.turntable_prize_3, R.id.turntable_prize_4, R.id.turntable_prize_5, R.id.turntable_prize_6,
            R.id.turntable_prize_7, R.id.turntable_prize_8);

    private final TurntableSelectView mSelectView = new TurntableSelectView();
    private final TurntableMonth mMonth = new TurntableMonth();
    private TextView mCost, mResult, mRecord;
    /**
     * Set by loadPrizes on the worker thread, and reused by draw when it rewrites the cost line.
     */
    private String mCostValue;
    /**
     * Read and written only on the UI thread: set in draw, reset through runOnUiThread.
     */
    private boolean mRunning;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // init(false) uses the cached user without a network call. An empty user leaves before
        // setContentView, so no view is ever bound.
        if (UserInfor.init(false).isEmpty()) {
            MyToast.toast(R.string.turntable_login);
            finish();
            return;
        }
        setContentView(R.layout.activity_turntable);
        View root = getWindow().getDecorView();
        mCost = findViewById(R.id.turntable_cost);
        mResult = findViewById(R.id.turntable_result);
        mRecord = findViewById(R.id.turntable_record);
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.turntable_start).setOnClickListener(this);

        // Gives the selection view the eight prize view ids, then binds it to the layout.
        mSelectView.setList(PRIZES);
        mSelectView.findView(root);
        mMonth.findView(root);
        // Month buttons report to this activity, and their clicks reach the last branch of
        // onClick.
        mMonth.onClick(this);
        // Calendar.MONTH is zero-based, so March selects index 2; loadRecord adds 1 when it asks
        // the server.
        mMonth.select(Calendar.getInstance().get(Calendar.MONTH));

        loadPrizes();
        loadRecord();
    }

    private void loadPrizes() {
        ThreadManager.init().exe(new Run() {
            @Override
            public void run() {
                // A blocking call on the worker thread. A null answer throws inside the try block
                // and ends in the error toast.
                JSONObject answer = RouterList.get().value("api_req_user_callback").callBack(JSONObject.class, "sign=turntable_prizes");
                try {
                    JSONArray prizes = answer.getJSONArray("data");
                    List<String> names = new ArrayList<>();
                    List<String> images = new ArrayList<>();
                    // Names and images are collected off the UI thread; the views are touched only
                    // inside runOnUiThread.
                    for (int ind = 0; ind < prizes.length(); ind++) {
                        names.add(prizes.getJSONObject(ind).getString("name"));
                        images.add(prizes.getJSONObject(ind).getString("image"));
                    }
                    mCostValue = answer.getString("cost");
                    String points = answer.getString("points");
                    runOnUiThread(() -> {
                        for (int ind = 0; ind < names.size(); ind++) {
                            ((TextView) findViewById(PRIZES.get(ind))).setText(names.get(ind));
                        }
                        mSelectView.setSrc(images);
                        // The cost string takes the draw price and the user's current points.
                        mCost.setText(getString(R.string.turntable_cost, mCostValue, points));
                    });
                } catch (Exception e) {
                    // MyToast posts to the main thread itself, so calling it from this worker is
                    // allowed.
                    MyToast.toast(R.string.turntable_error);
                }
            }
        });
    }

    /**
     * 先向服务器抽奖, 成功时转盘转到抽中的奖品 (在工作线程里转), 停下后显示结果
     */
    private void draw() {
        // Taps during a running draw are ignored.
        if (mRunning) {
            return;
        }
        mRunning = true;
        // Clears the previous result before the new draw starts.
        mResult.setText("");
        ThreadManager.init().exe(new Run() {
            @Override
            public void run() {
                JSONObject answer = RouterList.get().value("api_req_user_callback").callBack(JSONObject.class, "sign=turntable_draw");
                try {
                    // Any code other than 1 shows the server's msg and releases mRunning, so the
                    // button works again.
                    if (answer.getInt("code") != 1) {
                        MyToast.toast(answer.getString("msg"));
                        runOnUiThread(() -> mRunning = false);
                        return;
                    }
                    JSONObject prize = answer.getJSONObject("data");
                    String name = prize.getString("name");
                    String points = prize.getString("points");
                    // to() is called on this worker thread, and the result lines below are posted
                    // only after it returns.
                    mSelectView.to(TurntableActivity.this, prize.getInt("index"));
                    runOnUiThread(() -> {
                        mResult.setText(getString(R.string.turntable_win, name));
                        // The points value from the draw answer replaces the balance shown.
                        mCost.setText(getString(R.string.turntable_cost, mCostValue, points));
                        mRunning = false;
                        // Refreshes the win list so the new prize appears.
                        loadRecord();
                    });
                } catch (Exception e) {
                    MyToast.toast(R.string.turntable_error);
                    // A parse failure also releases mRunning, so the draw button does not stay
                    // locked.
                    runOnUiThread(() -> mRunning = false);
                }
            }
        });
    }

    /**
     * 所选月份的中奖记录
     */
    private void loadRecord() {
        // The month is read on the UI thread before the request, so a later tap does not change
        // this request; index 0 sends month=1.
        int month = mMonth.selectInd() + 1;
        ThreadManager.init().exe(new Run() {
            @Override
            public void run() {
                JSONObject answer = RouterList.get().value("api_req_user_callback").callBack(JSONObject.class, "sign=turntable_record&month=" + month);
                try {
                    JSONArray wins = answer.getJSONArray("data");
                    // A new formatter per call, local to this worker thread. time is read as epoch
                    // milliseconds, and each line reads "MM-dd HH:mm  name".
                    SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm");
                    StringBuilder text = new StringBuilder();
                    for (int ind = 0; ind < wins.length(); ind++) {
                        JSONObject win = wins.getJSONObject(ind);
                        text.append(format.format(new Date(win.getLong("time")))).append("  ").append(win.getString("name")).append('\n');
                    }
                    runOnUiThread(() -> {
                        // No wins show the no-record text. trim drops the final newline from the
                        // list.
                        if (text.length() == 0) {
                            mRecord.setText(R.string.turntable_no_record);
                        } else {
                            mRecord.setText(text.toString().trim());
                        }
                    });
                } catch (Exception e) {
                    MyToast.toast(R.string.turntable_error);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back) {
            finish();
        } else if (v.getId() == R.id.turntable_start) {
            draw();
        } else {
            // Every other view routed here must carry an Integer tag under month_, or the unboxing
            // cast throws.
            mMonth.select((int) v.getTag(R.id.month_));
            loadRecord();
        }
    }
}
