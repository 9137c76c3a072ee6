/*
 * Hosts the five-tab home screen and the static state other screens reach: the bridge from getmJs,
 * the current user and the live instance in activity. Each tab is a FragmentFactory fragment,
 * added once under the tags tab0 to tab4 and afterwards only shown or hidden, so it keeps its
 * state. Other code registers Run callbacks per command with addBC and removes them with delBC; a
 * broadcast on app.funcation.action whose cmd extra matches runs them. The select and open extras
 * are applied on first create and again on each onNewIntent.
 */
package com.ixnebex.lyc.jufeng.game.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.ixnebex.lyc.app.App.JavaScriptObject;
import com.ixnebex.lyc.jufeng.game.R;
import com.ixnebex.lyc.jufeng.game.activity.fragment.FragmentFactory;
import com.ixnebex.lyc.jufeng.game.data.UserInfo;
import com.ixnebex.lyc.jufeng.game.manager.Run;
import com.ixnebex.lyc.jufeng.game.utils.HandlerUtils;
import com.net1798.sdk.Sdk;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 主页: 底部五个标签 (游戏, 资讯, 对战, 消息, 我的), 上面是当前标签的页面.
 * 持有全应用共用的桥 (getmJs) 和当前用户 (mUserInfo). app.funcation.action 广播按其 cmd 执行 addBC 登记的 Run.
 * extra: select 先显示的标签, open 打开的网页 (getmJs().OpenUrl).
 */
public class MainViewAvtivity extends AppCompatActivity {
    /**
     * Shared across the app, created lazily by getmJs(Context) and replaceable through setmJs.
     */
    private static JavaScriptObject mJs;
    /** 当前用户 */
    public static UserInfo mUserInfo;
    /** 显示着的主页; 没有时为 null */
    public static MainViewAvtivity activity;

    /**
     * Maps a command to its callbacks; every read and write locks on the map itself.
     */
    private final Map<String, List<Run>> bcMap = new HashMap<>();
    private final int[] tabIds = {R.id.main_tab_0, R.id.main_tab_1, R.id.main_tab_2, R.id.main_tab_3, R.id.main_tab_4};
    private TextView[] tabs;
    private View floatView;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String cmd = intent.getStringExtra("cmd");
            List<Run> runs;
            synchronized (bcMap) {
                // The list is copied under the lock and run outside it, so a Run that calls addBC
                // or delBC neither changes the list being walked nor runs while the lock is held;
                // an unknown cmd gives an empty copy and nothing runs.
                runs = bcMap.get(cmd) == null ? new ArrayList<>() : new ArrayList<>(bcMap.get(cmd));
            }
            for (Run run : runs) {
                run.run();
            }
        }
    };

    public static JavaScriptObject getmJs() {
        return mJs;
    }

    /**
     * 没有桥时用 context 建一个; 启动页没有运行过 (别的应用直接打开授权登录) 时, 像它一样先准备账号 SDK 和 HandlerUtils
     */
    public static JavaScriptObject getmJs(Context context) {
        if (mJs == null) {
            Sdk.init(context.getApplicationContext());
            // A new Sdk is built only if init left none; a context that isn't an Activity passes
            // null.
            if (Sdk.getSdk() == null) {
                new Sdk(context instanceof Activity ? (Activity) context : null);
            }
            new HandlerUtils();
            // The bridge gets the application context, so the static field holds no reference to
            // the calling activity through this argument.
            mJs = new JavaScriptObject(context.getApplicationContext());
        }
        return mJs;
    }

    public static void setmJs(JavaScriptObject js) {
        mJs = js;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set first so that code reached from the tab fragments can find this instance; onDestroy
        // clears it only if it still points here.
        activity = this;
        setContentView(R.layout.activity_main_view);
        // Makes sure the bridge exists before the float button or open() call the context-free
        // getmJs().
        getmJs(this);
        tabs = new TextView[tabIds.length];
        for (int i = 0; i < tabIds.length; i++) {
            final int index = i;
            tabs[i] = findViewById(tabIds[i]);
            tabs[i].setOnClickListener(v -> selectPage(index));
        }
        floatView = findViewById(R.id.main_float);
        floatView.setOnClickListener(v -> getmJs().OpenUrl("sign.html", ""));
        registerReceiver(receiver, new IntentFilter("app.funcation.action"));
        // selectPage ignores an out-of-range select, which leaves no tab shown.
        selectPage(getIntent().getIntExtra("select", 0));
        open(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        // Without the select extra the current tab stays as it is; the open extra is checked every
        // time.
        if (intent.hasExtra("select")) {
            selectPage(intent.getIntExtra("select", 0));
        }
        open(intent);
    }

    private void open(Intent intent) {
        String open = intent.getStringExtra("open");
        if (!TextUtils.isEmpty(open)) {
            getmJs().OpenUrl(open, "");
        }
    }

    /**
     * 切到第 index 个标签 (4 = 我的)
     */
    public void selectPage(int index) {
        // Out-of-range guard: for example index 5 or -1 returns without changing the selection.
        if (index < 0 || index >= tabs.length) {
            return;
        }
        for (int i = 0; i < tabs.length; i++) {
            tabs[i].setSelected(i == index);
            tabs[i].setTextColor(getResources().getColor(i == index ? R.color.theme_color_one : R.color.theme_color_gray));
        }
        showTab(index);
    }

    /**
     * 显示第 index 个标签页, 隐藏其它的
     */
    private void showTab(int index) {
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        for (int i = 0; i < tabs.length; i++) {
            // Fragments are looked up by tag, so ones the fragment manager restores after
            // recreation are reused rather than added a second time.
            Fragment fragment = manager.findFragmentByTag("tab" + i);
            if (i != index) {
                if (fragment != null) {
                    transaction.hide(fragment);
                }
            } else if (fragment != null) {
                transaction.show(fragment);
            } else {
                // A tab's fragment is created only the first time it is shown; if FragmentFactory
                // returns null, the tab stays empty.
                fragment = tabFragment(i);
                if (fragment != null) {
                    transaction.add(R.id.main_content, fragment, "tab" + i);
                }
            }
        }
        // Allows the commit even after the state has been saved, so a tab switch arriving through
        // onNewIntent does not throw, though the switch can be lost on restore.
        transaction.commitAllowingStateLoss();
    }

    /**
     * 标签页
     */
    private Fragment tabFragment(int index) {
        return FragmentFactory.get(index);
    }

    /**
     * 登记 cmd 广播时执行的 Run
     */
    public void addBC(String cmd, Run run) {
        synchronized (bcMap) {
            if (!bcMap.containsKey(cmd)) {
                bcMap.put(cmd, new ArrayList<>());
            }
            // Duplicates are kept: the same Run added twice runs twice for each broadcast.
            bcMap.get(cmd).add(run);
        }
    }

    /**
     * 去掉 cmd 下与 run 同 uid 的 Run
     */
    public void delBC(String cmd, Run run) {
        synchronized (bcMap) {
            List<Run> runs = bcMap.get(cmd);
            if (runs != null && run != null) {
                for (int i = runs.size() - 1; i >= 0; i--) {
                    // Matches by uid rather than by identity, so every Run with that uid is
                    // removed; walking backwards keeps the indexes valid while items are removed.
                    if (runs.get(i).uid == run.uid) {
                        runs.remove(i);
                    }
                }
            }
        }
    }

    /**
     * 游戏首页上的签到浮标
     */
    public void addFloatView() {
        floatView.setVisibility(View.VISIBLE);
    }

    public void removeFloatView() {
        floatView.setVisibility(View.GONE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering and clearing the map drops every callback registered with this instance.
        unregisterReceiver(receiver);
        synchronized (bcMap) {
            bcMap.clear();
        }
        // Another main page may already have replaced activity, so only a reference to this
        // instance is cleared.
        if (activity == this) {
            activity = null;
        }
    }
}
