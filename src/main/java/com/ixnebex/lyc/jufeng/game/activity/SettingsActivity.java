/*
 * Builds and runs the app's settings screen as a single RecyclerView whose rows come from a map of
 * pages, each page a list of SettingViewItem rows keyed by an integer. setData rebuilds every page
 * on each resume from login state, stored switches and the app version, and showType picks which
 * page the adapter reads, so moving into a sub-page or back only changes showType and refreshes.
 * Each row's type chooses a holder class that draws it and handles its clicks: toggles write
 * on/off values through the data_local_push route, navigation rows switch pages or start other
 * activities, and value rows run actions such as cache clearing or an inline number input.
 * Refreshes go through one main-thread handler, and a broadcast receiver updates the chat-history
 * size while the screen exists. Logging out a phone user first passes through a set-password
 * dialog that posts the new password from ThreadManager.
 */
package com.ixnebex.lyc.jufeng.game.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.bumptech.glide.Glide;
import com.ixnebex.jufeng.base.BaseApplication;
import com.ixnebex.jufeng.routing.RouterList;
import com.ixnebex.lyc.app.App.AllPublicData;
import com.ixnebex.lyc.app.tools.FileModify;
import com.ixnebex.lyc.jufeng.game.R;
import com.ixnebex.lyc.jufeng.game.activity.fragment.information.video.activity.ProxyVideoCacheManager;
import com.ixnebex.lyc.jufeng.game.activity.transactionUser.myAccount.view.MyAccountActivity;
import com.ixnebex.lyc.jufeng.game.activity.transactionUser.resetPassword.view.ResetLoginPwdActivity;
import com.ixnebex.lyc.jufeng.game.data.SettingViewItem;
import com.ixnebex.lyc.jufeng.game.manager.Run;
import com.ixnebex.lyc.jufeng.game.manager.ThreadManager;
import com.ixnebex.lyc.jufeng.game.recycler.holder.BaseHolder;
import com.ixnebex.lyc.jufeng.game.utils.AESUtils;
import com.ixnebex.lyc.jufeng.game.utils.FingerprintUtils;
import com.ixnebex.lyc.jufeng.game.utils.HandlerUtils;
import com.ixnebex.lyc.jufeng.game.utils.Log;
import com.ixnebex.lyc.jufeng.game.utils.UiUtils;
import com.ixnebex.lyc.jufeng.game.utils.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The InflateParams warning is suppressed for the whole class because rows and the dialog are
 * inflated with a null parent.
 */
@SuppressLint("InflateParams")
public class SettingsActivity extends Activity implements View.OnClickListener {

    /**
     * Handler message that refreshes one row, with the row's position in arg1; the handler then
     * also runs the full refresh.
     */
    private static final int HANLDER_UP_ITEM = 1;
    /**
     * Handler message that redraws every row of the current page.
     */
    private static final int HANLDER_UP_ALL = 2;
    private RecyclerView recyclerView;
    /**
     * Key into listMap of the page being shown: 0 is the top-level list, and a navigation row with
     * a non-zero arg1 sets it to that arg1 (3, 4 or 5 in setData).
     */
    private int showType;
    private MyAdapter adapter;
    /**
     * Pages of rows by page number, cleared and refilled in setData; the adapter reads
     * listMap.get(showType) on every call, so the map and showType together decide what is on
     * screen.
     */
    private Map<Integer, List<SettingViewItem>> listMap;
    /**
     * Toolbar title, reset to the top-level text whenever the screen returns to page 0.
     */
    private TextView title;

    /**
     * String resource id of the setting the input overlay is editing; the confirm button only
     * saves when it equals setting_cache_time.
     */
    private int inputType;
    /**
     * Row whose content the confirm button updates; inputArg1 holds its position for the
     * single-row refresh.
     */
    private SettingViewItem inputObj;
    private int inputArg1;
    /**
     * Overlay holding inputEdit with confirm and cancel buttons, shown by the cache-time row and
     * hidden by either button.
     */
    private View inputView;
    private EditText inputEdit;
    /**
     * Registered in onCreate and unregistered in onDestroy, so it only hears ReChatSize while the
     * activity exists.
     */
    private LoginStatusChangesBroadcastReceiver mLoginStatusChangesBroadcastReceiver;

    /**
     * listMap and showType are set up before setView, but the rows themselves are only filled by
     * setData in onResume, which runs after onCreate.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        listMap = new HashMap<>();
        showType = 0;

        mLoginStatusChangesBroadcastReceiver = new LoginStatusChangesBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("ReChatSize");
        registerReceiver(mLoginStatusChangesBroadcastReceiver, intentFilter);

        setView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rows are rebuilt on every resume, so changes made in activities started from here, such
        // as login or a password change, show when the user comes back.
        setData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mLoginStatusChangesBroadcastReceiver != null) {
            unregisterReceiver(mLoginStatusChangesBroadcastReceiver);
        }
    }

    /**
     * Only request code 69633 is handled: result 69633 closes settings with a "switch succeeded"
     * toast and 69634 with an "added successfully" toast, each centred and moved 100dp down; any
     * other result leaves the screen open.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 69633) {
            if (resultCode == 69633) {
                finish();
                Toast toast = Toast.makeText(this, "切换成功", Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, UiUtils.dp2px(100));
                toast.show();
            } else if (resultCode == 69634) {
                finish();
                Toast toast = Toast.makeText(this, "新增成功", Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, UiUtils.dp2px(100));
                toast.show();
            }
        }
    }

    /**
     * Rebuilds all six pages from current state, then asks the handler for a full redraw. Page 0
     * is the top-level list, page 3 holds notification and install switches, page 4 chat history
     * and cache items, page 5 the about text; pages 1 and 2 hold switch rows read from the same
     * stored keys.
     */
    private void setData() {
        // Kept as the version if the package lookup throws NameNotFoundException; it then shows
        // both in the check-update row and in the about text.
        String appVersionName = "0.0.0";
        try {
            PackageManager pm = getPackageManager();
            PackageInfo pinfo = pm.getPackageInfo(getPackageName(),
                    0);
            appVersionName = pinfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }
        // Clearing drops every old row object, so holders bound before this call keep pointing at
        // items no longer in the map until the redraw rebinds them.
        listMap.clear();
        {
            ArrayList<SettingViewItem> items = new ArrayList<>();
            // The account-safety header and change-password row only appear when a user is logged
            // in, which shifts the positions of every later row on page 0.
            if (MainViewAvtivity.mUserInfo != null && !MainViewAvtivity.mUserInfo.isEmpty()) {
                items.add(new SettingViewItem().setTitle(R.string.setting_account_safe).setType(8));
                items.add(new SettingViewItem().setTitle(R.string.setting_changepwd).setType(3));
            }
            // Two-password rows only appear when BaseApplication reports a second password; the
            // fingerprint row stores "true" or "false" as text, which OneHolader reads for type 9.
            boolean hastwopass = BaseApplication.isHastwopass();
            if (hastwopass) {
                items.add(new SettingViewItem().setTitle(R.string.setting_changetwopwd).setType(3));
                items.add(new SettingViewItem().setTitle(R.string.setting_finger_twopwd).setType(9).setContent(String.valueOf(MainViewAvtivity.getmJs().isFingerprint())));
            }
            items.add(new SettingViewItem().setType(8).setTitle(R.string.setting_service));
            // setArg1(3) and setArg1(4) make these rows open pages 3 and 4 through ThreeHolader
            // instead of starting an activity.
            items.add(new SettingViewItem().setType(3).setTitle(R.string.setting_power).setArg1(3));
            items.add(new SettingViewItem().setType(3).setTitle(R.string.setting_more).setArg1(4));

            items.add(new SettingViewItem().setTitle(R.string.setting_app_connect).setType(8));//app联机
            items.add(new SettingViewItem().setType(4).setTitle(R.string.setting_feedback));
            items.add(new SettingViewItem().setType(3).setTitle(R.string.setting_func_intro));
            // The check-update row shows the version name as its content, for example "0.0.0" when
            // the lookup failed.
            items.add(new SettingViewItem().setType(2).setTitle(R.string.setting_check_up).setContent(appVersionName));
            items.add(new SettingViewItem().setTitle(R.string.setting_about).setType(3).setArg1(5));
            // Type 6 is the login/logout button; its content is "off" when logged in and "on"
            // otherwise, though SixHolader reads login state directly rather than this content.
            items.add(new SettingViewItem().setTitle(R.string.login).setType(6).setContent(MainViewAvtivity.mUserInfo != null && !MainViewAvtivity.mUserInfo.isEmpty() ? "off" : "on"));
            listMap.put(0, items);
        }
        {
            ArrayList<SettingViewItem> items = new ArrayList<>();
            // Each stored switch is read through the data_local_pull route with "on" and the
            // storage key, and the holders compare the returned text against "on".
            items.add(new SettingViewItem().setTitle(R.string.setting_message_state).setType(1).setContent(RouterList.get().value("data_local_pull").callBack(String.class, "on", "taskbar_inform")));
            listMap.put(1, items);
        }
        {
            ArrayList<SettingViewItem> items = new ArrayList<>();
            items.add(new SettingViewItem().setTitle(R.string.setting_download_auto_install).setType(1).setContent(RouterList.get().value("data_local_pull").callBack(String.class, "on", "auto_install")));
            items.add(new SettingViewItem().setTitle(R.string.setting_only_wifi_upadta).setType(1).setContent(RouterList.get().value("data_local_pull").callBack(String.class, "on", "only_wifi_up")));
            listMap.put(2, items);
        }

        {
            ArrayList<SettingViewItem> items = new ArrayList<>();
            items.add(new SettingViewItem().setTitle(R.string.setting_notice_tip).setType(8));
            // Type 10 rows show a switch plus the explanation set by setMsg, here saying that
            // turning it off disables the game box's system message notifications.
            items.add(
                    new SettingViewItem().setTitle(R.string.setting_system_msg)
                            .setMsg("关闭后,即关闭游戏盒系统消息通知")
                            .setType(10).setContent(RouterList.get().value("data_local_pull").callBack(String.class, "on", "system_inform")));
            items.add(new SettingViewItem().setTitle(R.string.setting_other_tip).setType(8));
            // These two rows repeat the keys used on page 2, so both pages toggle the same stored
            // auto_install and only_wifi_up values.
            items.add(new SettingViewItem().setTitle(R.string.setting_download_auto_install).setType(10).setMsg("关闭后,下载后需要手动安装").setContent(RouterList.get().value("data_local_pull").callBack(String.class, "on", "auto_install")));
            items.add(new SettingViewItem().setTitle(R.string.setting_only_wifi_upadta).setType(10).setMsg("开启后,即在WIFI模式下自动更新最新游戏盒版本").setContent(RouterList.get().value("data_local_pull").callBack(String.class, "on", "only_wifi_up")));
            listMap.put(3, items);
        }
        {
            ArrayList<SettingViewItem> items = new ArrayList<>();
            items.add(new SettingViewItem().setTitle(R.string.setting_chat_history).setType(8));
            // This row must stay at index 1 of page 4: the ReChatSize receiver updates
            // listMap.get(4).get(1) directly, so inserting a row before it would update the wrong
            // one.
            items.add(new SettingViewItem().setTitle(R.string.setting_chat_history).setType(2).setContent(MainViewAvtivity.getmJs().GetChatSize()));
            items.add(new SettingViewItem().setTitle(R.string.setting_other).setType(8));
            items.add(new SettingViewItem().setType(2).setTitle(R.string.setting_ontain_apprunn_limit));
            // Cache_Time is stored in milliseconds and shown in seconds: with no stored value the
            // read uses 3600 * 1000L = 3600000, which displays as 3600.
            items.add(new SettingViewItem().setType(2).setTitle(R.string.setting_cache_time).setContent(String.valueOf(RouterList.get().value("data_local_pull").callBack(Long.class, 3600 * 1000L, "Cache_Time") / 1000)));
            items.add(new SettingViewItem().setType(2).setTitle(R.string.setting_cache_clear));
            listMap.put(4, items);
        }
        {
            // The about text is the setting_app_information format string filled with the version
            // name, drawn by FiveHolader from the item's content.
            String text = getResources().getString(R.string.setting_app_information, appVersionName);
            ArrayList<SettingViewItem> items = new ArrayList<>();
            items.add(new SettingViewItem().setContent(text).setType(5));
            listMap.put(5, items);
        }
        // Sent through the handler rather than calling the adapter directly, so the redraw runs on
        // the main thread as its own message.
        handler.sendEmptyMessage(HANLDER_UP_ALL);
    }

    /**
     * Wires the toolbar, list and input overlay once; it runs before any rows exist, so the
     * adapter starts with zero items.
     */
    private void setView() {
        findViewById(R.id.title_back).setOnClickListener(this);
        title = ((TextView) findViewById(R.id.title_name));
        title.setText("设置");

        recyclerView = (RecyclerView) findViewById(R.id.recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(getBaseContext()));
        // With no item animator, notifyItemChanged redraws a row in place instead of cross-fading
        // old and new contents.
        recyclerView.setItemAnimator(null);
        adapter = new MyAdapter();
        recyclerView.setAdapter(adapter);

        findViewById(R.id.inout_setting_affirm).setOnClickListener(this);
        findViewById(R.id.inout_setting_cancel).setOnClickListener(this);
        inputView = findViewById(R.id.input_setting_view);
        inputEdit = (EditText) findViewById(R.id.select_input);
        inputEdit.setVisibility(View.VISIBLE);

        // Losing focus hides the soft keyboard so it does not stay open after the overlay is
        // hidden.
        inputEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    InputMethodManager imm = (InputMethodManager)
                            getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(inputEdit.getWindowToken(), 0);
                }
            }
        });

    }

    /**
     * Switching pages only swaps the key the adapter reads, so a full notifyDataSetChanged is
     * needed; callers set the toolbar title themselves.
     */
    private void select(int arg1) {
        this.showType = arg1;
        adapter.notifyDataSetChanged();
    }

    /**
     * Short toast on the base context, used after cache clearing.
     */
    private void toast(String text) {
        Toast.makeText(getBaseContext(), text, Toast.LENGTH_SHORT).show();
    }

    /**
     * Created as a field on the main thread, so every message is handled there and code running
     * through ThreadManager can post refreshes through it.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // There is no break here, so after notifyItemChanged for arg1 the case runs on
                // into the full notifyDataSetChanged.
                case HANLDER_UP_ITEM:
                    adapter.notifyItemChanged(msg.arg1);
                case HANLDER_UP_ALL:
                    adapter.notifyDataSetChanged();
                    break;
            }
        }
    };

    /**
     * Handles the toolbar back button and the two input-overlay buttons; row clicks are handled by
     * each holder.
     */
    @SuppressWarnings("all")
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Back from a sub-page returns to page 0 and resets the title; only on page 0 does it
            // close the screen, the same rule onKeyDown applies to the hardware back key.
            case R.id.title_back:
                if (showType != 0) {
                    select(0);
                    title.setText("设置");
                } else
                    finish();
                break;
            case R.id.inout_setting_cancel:
                inputView.setVisibility(View.GONE);
                break;
            // Only the cache-time input is saved; for any other inputType the overlay just hides
            // and the stored row refreshes.
            case R.id.inout_setting_affirm:
                if (inputType == R.string.setting_cache_time) {
                    String timestr = inputEdit.getText().toString().trim();
                    if (!TextUtils.isEmpty(timestr)) {
                        Long time;

                        try {
                            time = Long.valueOf(timestr);
                        } catch (NumberFormatException e) {
                            time = null;
                        }
                        // Values above Long.MAX_VALUE / 1000 are dropped because time * 1000 would
                        // overflow. For input "120" the stored value becomes 120000 ms and the row
                        // shows 120; empty or non-numeric input changes nothing.
                        if (time != null && time <= Long.MAX_VALUE / 1000) {
                            RouterList.get().value("data_local_push").open("Cache_Time", time * 1000);
                            if (inputObj != null)
                                inputObj.setContent(String.valueOf(time));
                        }
                    }
                }
                inputView.setVisibility(View.GONE);

                // The row at inputArg1 is refreshed even when nothing was saved, and the handler's
                // fall-through also redraws the whole page.
                Message msg = new Message();
                msg.what = HANLDER_UP_ITEM;
                msg.arg1 = inputArg1;
                handler.sendMessage(msg);
                break;
        }
    }

    /**
     * The back key is consumed on sub-pages to return to page 0; on page 0 it goes to the default
     * handling, which closes the activity.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && showType != 0) {
            select(0);
            title.setText("设置");
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Counts, types and bindings all read listMap.get(showType), so the adapter holds no copy of
     * the rows and always reflects the current page.
     */
    private class MyAdapter extends RecyclerView.Adapter<BaseHolder> {

        /**
         * View types are the SettingViewItem types: 1 and 9 are toggles, 2 and 4 value rows, 3
         * navigation rows, 5 the about text, 6 and 7 code-built buttons, 8 section headers and 10
         * toggles with an explanation line.
         */
        @Override
        public BaseHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            BaseHolder holder = null;
            switch (viewType) {
                case 1:
                case 9:
                    holder = new OneHolader(View.inflate(getBaseContext(), R.layout.item_information, null));
                    break;
                case 2:
                case 4:
                    holder = new TwoHolader(View.inflate(getBaseContext(), R.layout.item_information, null));
                    break;
                case 3:
                    holder = new ThreeHolader(View.inflate(getBaseContext(), R.layout.item_information, null));
                    break;
                case 5:
                    holder = new FiveHolader(View.inflate(getBaseContext(), R.layout.item_information, null));
                    break;
                case 6:
                case 7: {
                    // Types 6 and 7 are built in code as a RelativeLayout holding one centred
                    // TextView 40dp high, with 10dp side margins, 8dp above and 6dp below; the
                    // holders reach the text through getChildAt(0).
                    RelativeLayout itemView = new RelativeLayout(getBaseContext());
                    TextView childAt = new TextView(getBaseContext());

                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, UiUtils.dp2px(40));

                    params.setMargins(UiUtils.dp2px(10), UiUtils.dp2px(8)
                            , UiUtils.dp2px(10), UiUtils.dp2px(6));

                    childAt.setLayoutParams(params);
                    childAt.setGravity(Gravity.CENTER);
                    itemView.addView(childAt);

                    if (viewType == 6)
                        holder = new SixHolader(itemView);
                    else
                        holder = new SevenHolader(itemView);
                }
                break;
                case 8:
                    holder = new EightHolader(View.inflate(getBaseContext(), R.layout.item_title, null));
                    break;
                case 10:
                    holder = new TenHolader(View.inflate(getBaseContext(), R.layout.item_ten_information, null));
                    break;
            }
            return holder;
        }

        /**
         * Binding is skipped when the current page is missing or shorter than the position.
         */
        @Override
        public void onBindViewHolder(BaseHolder holder, int position) {
            List<SettingViewItem> list = listMap.get(showType);
            if (list != null && list.size() > position) {
                SettingViewItem item = list.get(position);
                // Each holder class is matched by instanceof; SixHolader and SevenHolader draw
                // from login state and take only the position.
                if (holder instanceof OneHolader) {
                    ((OneHolader) holder).set(item, position);
                } else if (holder instanceof TwoHolader) {
                    ((TwoHolader) holder).set(item, position);
                } else if (holder instanceof ThreeHolader) {
                    ((ThreeHolader) holder).set(item, position);
                } else if (holder instanceof FiveHolader) {
                    ((FiveHolader) holder).set(item, position);
                } else if (holder instanceof SixHolader) {
                    ((SixHolader) holder).set(position);
                } else if (holder instanceof SevenHolader) {
                    ((SevenHolader) holder).set(position);
                } else if (holder instanceof EightHolader) {
                    ((EightHolader) holder).set(item, position);
                } else if (holder instanceof TenHolader) {
                    ((TenHolader) holder).set(item, position);
                }
            }
        }

        @Override
        public int getItemViewType(int position) {
            // Returns the item's type so onCreateViewHolder picks the matching holder; a position
            // past the page falls back to the default type 0.
            List<SettingViewItem> list = listMap.get(showType);
            if (list != null && list.size() > position) {
                return list.get(position).getType();
            }
            return super.getItemViewType(position);
        }

        @Override
        public int getItemCount() {
            // A page with no entry in listMap shows as empty.
            List list = listMap.get(showType);
            return list != null ? list.size() : 0;
        }
    }

    /**
     * Section header row: only the title string from the item is drawn, with no click handling.
     */
    private class EightHolader extends BaseHolder {

        private SettingViewItem item;
        private int position;
        private TextView title;

        public EightHolader(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.setting_item_title);
        }

        public void set(SettingViewItem item, int position) {
            this.item = item;
            this.position = position;
            title.setText(item.getTitleId());
        }
    }

    /**
     * Account-switch button in red text on white; a click starts SwitchAccountActivity through its
     * startAction.
     */
    private class SevenHolader extends BaseHolder implements View.OnClickListener {
        int height = UiUtils.dp2px(40);
        TextView mTextView;

        public SevenHolader(RelativeLayout itemView) {
            super(itemView);
            mTextView = (TextView) itemView.getChildAt(0);
            mTextView.setText("切换账号");
            mTextView.setTextColor(Color.RED);
            mTextView.setBackgroundColor(Color.WHITE);
            itemView.setOnClickListener(this);
        }

        /**
         * When logged out the row is hidden and its text height set to 0, and it is restored to
         * 40dp when a user is logged in, so the row takes no space while logged out.
         */
        public void set(int postion) {
            if (MainViewAvtivity.mUserInfo != null && !MainViewAvtivity.mUserInfo.isEmpty()) {
                ViewGroup.LayoutParams layoutParams = mTextView.getLayoutParams();
                layoutParams.height = height;
                itemView.setVisibility(View.VISIBLE);
            } else {
                itemView.setVisibility(View.GONE);
                ViewGroup.LayoutParams layoutParams = mTextView.getLayoutParams();
                layoutParams.height = 0;
            }
        }

        @Override
        public void onClick(View v) {
            SwitchAccountActivity.startAction(SettingsActivity.this);
        }
    }

    /**
     * Login or logout button, chosen at bind time and at click time from
     * MainViewAvtivity.mUserInfo rather than from the row's content.
     */
    private class SixHolader extends BaseHolder implements View.OnClickListener {

        private TextView childAt;
        private int postion;

        public SixHolader(RelativeLayout itemView) {
            super(itemView);
            childAt = (TextView) itemView.getChildAt(0);
            itemView.setOnClickListener(this);
        }

        /**
         * Logged in shows a red logout button, logged out a login button on a fixed colour; the
         * text is white either way.
         */
        public void set(int postion) {
            this.postion = postion;
            if (MainViewAvtivity.mUserInfo != null && !MainViewAvtivity.mUserInfo.isEmpty()) {
                childAt.setText("退出账户");
                childAt.setBackgroundColor(Color.RED);
            } else {
                childAt.setText("登录");
                childAt.setBackgroundColor(0xff6bbd03);
            }
            childAt.setTextColor(Color.WHITE);
        }

        @Override
        public void onClick(View v) {
            // Logout first asks the server whether this is a phone user; the request runs through
            // ThreadManager, and every UI change is posted back with runOnUiThread.
            if (MainViewAvtivity.mUserInfo != null && !MainViewAvtivity.mUserInfo.isEmpty()) {
                ThreadManager.init().exe(new Run() {
                    @Override
                    public void exe() {
                        String result = MainViewAvtivity.getmJs().PostDataSafety(AllPublicData.RequestUrl, "sign=isPhoneUser");
                        try {
                            // Boolean.valueOf is true only for the text "true" in any case, so any
                            // other reply, null included, logs out directly. A phone user gets the
                            // set-password dialog instead, which then decides whether to log out.
                            if (Boolean.valueOf(result)) {//判断是手机用户
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        showSetPassDialog(SettingsActivity.this);
                                    }
                                });
                            } else {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        MainViewAvtivity.getmJs().Logout();
                                        setData();

                                        Message msg = new Message();
                                        msg.what = HANLDER_UP_ITEM;
                                        msg.arg1 = postion;
                                        handler.sendMessage(msg);
                                    }
                                });
                            }
                        } catch (Exception e) {
                            // Any exception in the check takes the same path as a non-phone user:
                            // log out, rebuild the rows and refresh.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    MainViewAvtivity.getmJs().Logout();
                                    setData();

                                    Message msg = new Message();
                                    msg.what = HANLDER_UP_ITEM;
                                    msg.arg1 = postion;
                                    handler.sendMessage(msg);
                                }
                            });
                        }
                    }
                });
            } else {
                // When logged out the button starts the login activity; the rows are rebuilt by
                // onResume when the user returns.
                MainViewAvtivity.getmJs().StartLoginActivity();
                Message msg = new Message();
                msg.what = HANLDER_UP_ITEM;
                msg.arg1 = postion;
                handler.sendMessage(msg);
            }
        }
    }

    /**
     * Plain text row that shows the item's content instead of a title resource, used for the about
     * text on page 5.
     */
    private class FiveHolader extends BaseHolder {

        private TextView title;
        private SettingViewItem item;
        private int position;

        public FiveHolader(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.setting_item_title);
        }

        public void set(SettingViewItem item, int position) {
            this.item = item;
            this.position = position;
            title.setText(item.getContent());
        }
    }

    /**
     * Navigation row with the next arrow shown; a click either opens a sub-page or starts the
     * activity for its title.
     */
    private class ThreeHolader extends BaseHolder implements View.OnClickListener {
        private TextView title;
        private SettingViewItem item;
        private int position;

        public ThreeHolader(View itemView) {
            super(itemView);
            itemView.findViewById(R.id.setting_item_next).setVisibility(View.VISIBLE);
            title = (TextView) itemView.findViewById(R.id.setting_item_title);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // A non-zero arg1 means a sub-page: the toolbar takes the row's title and showType
            // becomes arg1, so the row with arg1 4 opens page 4 with the chat and cache items.
            if (item.getArg1() != 0) {
                SettingsActivity.this.title.setText(item.getTitleId());
                select(item.getArg1());
            } else {
                // Otherwise the title resource id chooses the action; several need IsLogin() to
                // return "1" and show a need-login toast when it does not. Titles with no case do
                // nothing.
                switch (item.getTitleId()) {
                    case R.string.setting_user_bind:
                        if ("1".equals(MainViewAvtivity.getmJs().IsLogin())) {
                            startActivity(new Intent(getBaseContext(), UserBindActivity.class));
                        } else {
                            Toast.makeText(getBaseContext(), R.string.need_login, Toast.LENGTH_SHORT).show();
                        }
                        break;
                    case R.string.setting_changetwopwd:
                        //更改密保
                        startActivity(new Intent(getBaseContext(), ResetLoginPwdActivity.class));
                        break;
                    case R.string.setting_cancel_account:
                        if ("1".equals(MainViewAvtivity.getmJs().IsLogin())) {
                            //注销账户
                            startActivity(new Intent(getBaseContext(), CancelAccountActivity.class));
                        } else {
                            Toast.makeText(getBaseContext(), R.string.need_login, Toast.LENGTH_SHORT).show();
                        }
                        break;
                    case R.string.setting_safe_equip:
                        if ("1".equals(MainViewAvtivity.getmJs().IsLogin())) {
                            SafeEquipActivity.actionStart(SettingsActivity.this);
                        } else {
                            Toast.makeText(getBaseContext(), R.string.need_login, Toast.LENGTH_SHORT).show();
                        }
                        break;
                    case R.string.setting_func_intro:
                        MainViewAvtivity.getmJs().OpenUrl("setting_introduce.html", "");
                        break;
                    case R.string.setting_user_safe:
                        if ("1".equals(MainViewAvtivity.getmJs().IsLogin())) {
                            startActivityForResult(new Intent(getBaseContext(), MyAccountActivity.class), 1);
                        } else {
                            Toast.makeText(getBaseContext(), R.string.need_login, Toast.LENGTH_SHORT).show();
                        }
                        break;
                    case R.string.setting_changepwd:
                        if ("1".equals(MainViewAvtivity.getmJs().IsLogin())) {
                            startActivity(new Intent(getBaseContext(), ChangePwdActivity.class));
                        } else {
                            Toast.makeText(getBaseContext(), R.string.need_login, Toast.LENGTH_SHORT).show();
                        }
                        break;
                    case R.string.setting_user_link:
                        startActivity(new Intent(getBaseContext(), TestPointLogin.class));
                        break;
                }
            }
        }

        /**
         * Binding stores the item so onClick reads the arg1 and title of the row this holder
         * currently shows.
         */
        public void set(SettingViewItem item, int position) {
            this.item = item;
            this.position = position;
            title.setText(item.getTitleId());
        }
    }

    /**
     * Row with a title and a visible value text, whose click action depends on the title.
     */
    private class TwoHolader extends BaseHolder implements View.OnClickListener {

        private TextView title;
        private TextView content;
        private SettingViewItem item;
        private int position;

        public TwoHolader(View itemView) {
            super(itemView);
            content = (TextView) itemView.findViewById(R.id.setting_item_content);
            title = (TextView) itemView.findViewById(R.id.setting_item_title);
            content.setVisibility(View.VISIBLE);
            itemView.setOnClickListener(this);
        }

        public void set(SettingViewItem item, int position) {
            this.item = item;
            this.position = position;
            title.setText(item.getTitleId());
            content.setText(item.getContent());
        }

        @Override
        public void onClick(View v) {
            switch (item.getTitleId()) {
                case R.string.setting_cache_clear:
                    // Glide requires clearMemory on the main thread and clearDiskCache off it, so
                    // the memory cache is cleared here and the disk work goes to ThreadManager.
                    Glide.get(getBaseContext()).clearMemory();// 清理内存缓存  可以在UI主线程中进行
                    ThreadManager.init().exe(new Run() {
                        @Override
                        public void exe() {
                            Glide.get(getBaseContext()).clearDiskCache();// 清理磁盘缓存 需要在子线程中执行
                            // Deletes the app_webview directory beside the cache directory, both
                            // under the app's data directory, then the cache directory itself and
                            // the folder Utils.GetCache returns.
                            com.ixnebex.lyc.app.tools.FileModify.deleteFile(new File(getCacheDir().getParentFile(), "app_webview"));
                            FileModify.deleteFile(getCacheDir());
                            FileModify.deleteFile(Utils.GetCache("cache"));
                        }
                    });
                    ProxyVideoCacheManager.clearAllCache(getApplicationContext());

                    // The toast is shown right after the deletion is handed to ThreadManager,
                    // without waiting for it to finish.
                    toast("清理完成");
                    break;
                case R.string.setting_chat_history:
                    MainViewAvtivity.getmJs().showClearDialog(SettingsActivity.this);
                    break;
                case R.string.setting_cache_time:
                    // Opens the number overlay for this row and records its item and position, so
                    // the confirm button in onClick knows what to save and which row to refresh.
                    inputEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
                    inputEdit.setHint("请输入缓存时间，单位：秒");
                    inputType = R.string.setting_cache_time;
                    inputView.setVisibility(View.VISIBLE);
                    inputObj = item;
                    inputArg1 = position;
                    break;
                case R.string.setting_ontain_apprunn_limit:
                    MainViewAvtivity.getmJs().AppRunPower();
                    break;

                case R.string.setting_check_up:
                    UiUtils.Toast(getBaseContext(), "检查app更新中");
                    Message msg = new Message();
                    // Asks HandlerUtils to run the version check, passing false as the message's
                    // obj.
                    msg.what = HandlerUtils.CHECK_APP_VERSION;
                    msg.obj = false;
                    HandlerUtils.post(msg);
                    break;
                case R.string.setting_feedback:
                    startActivity(new Intent(getBaseContext(), FeedBackActivity.class));
                    break;
            }
        }
    }

    /**
     * Switch row drawn with an open or closed state image; a click flips the stored value for the
     * row's key and then refreshes its position.
     */
    private class OneHolader extends BaseHolder implements View.OnClickListener {

        private ImageView content;
        private TextView title;
        private SettingViewItem item;
        private int postion;

        public OneHolader(View view) {
            super(view);
            content = (ImageView) view.findViewById(R.id.setting_item_select_state);
            title = (TextView) view.findViewById(R.id.setting_item_title);
            content.setVisibility(View.VISIBLE);
            itemView.setOnClickListener(this);
        }

        public void set(SettingViewItem item, int postion) {
            this.item = item;
            this.postion = postion;
            title.setText(item.getTitleId());
            // Type 9, the fingerprint row, is open only for "true", other types only for "on"; any
            // other content, null included, shows closed.
            if (item.getType() == 9) {
                content.setImageResource(("true".equals(item.getContent())) ? R.drawable.state_open : R.drawable.state_close);
            } else
                content.setImageResource(("on".equals(item.getContent())) ? R.drawable.state_open : R.drawable.state_close);
        }

        @Override
        public void onClick(View v) {
            switch (item.getTitleId()) {
                // Enabling fingerprint needs device support and at least one enrolled fingerprint,
                // each failure showing a toast and leaving the switch off; the pay dialog must
                // then succeed before anything is stored.
                case R.string.setting_finger_twopwd:
                    if (!MainViewAvtivity.getmJs().isFingerprint()) {
                        FingerprintUtils fingerprintUtils = FingerprintUtils.getInstance(getBaseContext());
                        if (!fingerprintUtils.isFingerprint()) {
                            UiUtils.Toast(getBaseContext(), "您手机暂不支持指纹哦");
                            // This break leaves the switch statement, so the row refresh below
                            // still runs.
                            break;
                        }
                        if (!fingerprintUtils.isEnrolledFingerprints()) {
                            UiUtils.Toast(getBaseContext(), "您还没有录入指纹哦");
                            break;
                        }
                        MainViewAvtivity.getmJs().openPayDialog(SettingsActivity.this, response -> {
                            // On success the encrypted user id is stored under Fingerprint and the
                            // row flips to open at once; the failure callback does nothing,
                            // leaving the switch off.
                            RouterList.get().value("data_local_push").open("Fingerprint", AESUtils.encrypt(MainViewAvtivity.mUserInfo.getUserid()));
                            item.setContent("true");
                            content.setImageResource(R.drawable.state_open);
                        }, response -> {
                        }, false);
                    } else {
                        // Turning it off stores the encrypted "no" and sets content "off", which
                        // set draws as closed for type 9 because it is not "true".
                        RouterList.get().value("data_local_push").open("Fingerprint", AESUtils.encrypt("no"));
                        item.setContent("off");
                    }
                    break;
                case R.string.setting_download_auto_install:
                    change("auto_install");
                    break;
                case R.string.setting_only_wifi_download:
                    change("only_wifi_down");
                    break;
                case R.string.setting_save_file_sd:
                    change("down_path");
                    break;
                case R.string.setting_only_wifi_upadta:
                    change("only_wifi_up");
                    break;
                case R.string.setting_system_msg:
                    change("system_inform");
                    break;
                case R.string.setting_game_msg:
                    change("up_game_inform");
                    break;
                case R.string.setting_message_state:
                    change("taskbar_inform");
                    break;
            }
            // Every click ends with a refresh of this row, including clicks that changed nothing.
            Message msg = new Message();
            msg.what = HANLDER_UP_ITEM;
            msg.arg1 = postion;
            handler.sendMessage(msg);
        }

        /**
         * Flips between "on" and "off" for the given storage key and mirrors the new value into
         * the row: content "on" becomes "off", anything else, null included, becomes "on".
         */
        private void change(String local_key) {
            if ("on".equals(item.getContent())) {
                RouterList.get().value("data_local_push").open(local_key, "off");
                item.setContent("off");
            } else {
                RouterList.get().value("data_local_push").open(local_key, "on");
                item.setContent("on");
            }
        }

    }

    /**
     * Same switch behaviour as OneHolader for the type 10 rows of page 3, with an extra line
     * showing the item's explanation text.
     */
    private class TenHolader extends BaseHolder implements View.OnClickListener {

        private ImageView content;
        private TextView title, msg;
        private SettingViewItem item;
        private int postion;

        public TenHolader(View view) {
            super(view);
            content = (ImageView) view.findViewById(R.id.setting_item_select_state);
            title = (TextView) view.findViewById(R.id.setting_item_title);
            msg = (TextView) view.findViewById(R.id.setting_msg);
            content.setVisibility(View.VISIBLE);
            itemView.setOnClickListener(this);
        }

        public void set(SettingViewItem item, int postion) {
            this.item = item;
            this.postion = postion;
            title.setText(item.getTitleId());
            msg.setText(item.getMsg());
            if (item.getType() == 9) {
                content.setImageResource(("true".equals(item.getContent())) ? R.drawable.state_open : R.drawable.state_close);
            } else
                content.setImageResource(("on".equals(item.getContent())) ? R.drawable.state_open : R.drawable.state_close);
        }

        @Override
        public void onClick(View v) {
            // Only the three keys used on page 3 are handled; other titles only refresh.
            switch (item.getTitleId()) {
                case R.string.setting_download_auto_install:
                    change("auto_install");
                    break;
                case R.string.setting_only_wifi_upadta:
                    change("only_wifi_up");
                    break;
                case R.string.setting_system_msg:
                    change("system_inform");
                    break;
            }
            Message msg = new Message();
            msg.what = HANLDER_UP_ITEM;
            msg.arg1 = postion;
            handler.sendMessage(msg);
        }

        /**
         * Same flip rule as OneHolader.change: "on" writes "off", anything else writes "on".
         */
        private void change(String local_key) {
            if ("on".equals(item.getContent())) {
                RouterList.get().value("data_local_push").open(local_key, "off");
                item.setContent("off");
            } else {
                RouterList.get().value("data_local_push").open(local_key, "on");
                item.setContent("on");
            }
        }
    }

    /**
     * Set-password dialog built once and reused; later calls only show it again, so pass_three
     * keeps whatever text was typed before.
     */
    AlertDialog setDialog;
    EditText pass_three;
    private ToggleButton password_eye;

    /**
     * Shown to a phone user who taps logout, asking for a login password before the session ends.
     * Cancel logs out without a password, the close button only dismisses, and OK posts the
     * password and on success logs out and opens login.
     */
    public void showSetPassDialog(final Context context) {
        if (setDialog == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            View dialog_view = View.inflate(context, R.layout.dialog_setpass, null);

            pass_three = (EditText) dialog_view.findViewById(R.id.dialog_password);
            password_eye = (ToggleButton) dialog_view.findViewById(R.id.set_password_eye);
            TextView pass_tip = (TextView) dialog_view.findViewById(R.id.pass_tip);

            pass_tip.setText("为便于下次登录，请设置登录密码");
            pass_three.setTransformationMethod(PasswordTransformationMethod.getInstance());
            // Returning true for the Done action or an Enter key consumes it, so the keyboard's
            // default action does not run.
            pass_three.setOnEditorActionListener((TextView v, int actionId, KeyEvent event) -> ((actionId == EditorInfo.IME_ACTION_DONE) ||
                    (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)));
            // The eye toggle switches between showing and masking the password, moving the cursor
            // to the end each time so typing continues after the last character.
            password_eye.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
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
            // Closing only dismisses the dialog; the user stays logged in.
            dialog_view.findViewById(R.id.close_bind).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (setDialog != null)
                        setDialog.dismiss();
                }
            });
            // Cancel ends the session without a password: dismiss, log out, then rebuild the rows
            // so page 0 shows the logged-out layout.
            dialog_view.findViewById(R.id.dialog_cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (setDialog != null)
                        setDialog.dismiss();

                    MainViewAvtivity.getmJs().Logout();
                    setData();
                }
            });
            dialog_view.findViewById(R.id.dialog_ok).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    // Fewer than six characters only shows a toast about the 6-20 letters and
                    // digits rule and keeps the dialog open.
                    if (pass_three.getText().toString().length() < 6) {
                        UiUtils.Toast(context, "密码需要为6-20个数字，字母");
                    } else {
                        // The OK button is disabled while the request runs so a second tap cannot
                        // send it twice, and enabled again only on failure.
                        v.setClickable(false);
                        if (setDialog != null)
                            setDialog.dismiss();

                        ThreadManager.init().exe(new Run() {
                            @Override
                            public void exe() {
                                // The password is URL-encoded so characters such as & or = cannot
                                // break the form fields of the ModPass request.
                                String result = MainViewAvtivity.getmJs().PostDataSafety(AllPublicData.RequestUrl, "sign=ModPass&pass=" + Uri.encode(pass_three.getText().toString()));
                                try {
                                    JSONObject jsonObject = new JSONObject(result);
                                    int code = jsonObject.getInt("code");
                                    // Only a JSON reply with code 0 counts as success; the user is
                                    // then logged out and sent to login, and this screen closes.
                                    if (code == 0) {
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                UiUtils.Toast(context, "修改成功");
                                            }
                                        });

                                        MainViewAvtivity.getmJs().Logout();
                                        MainViewAvtivity.getmJs().StartLoginActivity();
                                        finish();
                                        return;
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        UiUtils.Toast(context, "修改失败");
                                        v.setClickable(true);
                                    }
                                });
                            }
                        });
                    }
                }
            });
            builder.setView(dialog_view);
            // Not cancelable, so back or an outside tap cannot dismiss it; only the three buttons
            // close it.
            builder.setCancelable(false);
            setDialog = builder.create();
            int dp2px = UiUtils.dp2px(80);
            // Width is the window width less 80dp: if the window is 1080 px and dp2px(80) gives
            // 240, the dialog is 840 px wide, with its height wrapping the content.
            int dialogWidth = UiUtils.getWindowWidth() - dp2px;
            setDialog.getWindow().setLayout(dialogWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
            setDialog.getWindow().setBackgroundDrawableResource(R.drawable.background);
        }
        setDialog.show();
    }

    /**
     * Keeps the chat-history row current: on ReChatSize it writes the new size into row 1 of page
     * 4 and redraws, relying on setData having built that page in that order.
     */
    class LoginStatusChangesBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("ReChatSize".equals(action)) {
                Log.e("LZW", "收到刷新item");
                listMap.get(4).get(1).setContent(MainViewAvtivity.getmJs().GetChatSize());
                adapter.notifyDataSetChanged();
            }
        }
    }
}
