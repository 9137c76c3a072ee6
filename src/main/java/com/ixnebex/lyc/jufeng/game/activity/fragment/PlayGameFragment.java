/*
 * Hosts the main tabbed page: a ViewPager whose pages, titles and count come from
 * PlayFragmentFactory, under a nav bar with a rotating search hint, a download button with a badge
 * and a message button. initView wires the views, starts a five-second timer that cycles hint text
 * from AllPublicData.searchData, registers a network-state callback with HandlerUtils and two
 * broadcast receivers, then refreshes the badge through installState. installState is built in
 * onCreate and handed to MainViewAvtivity under "UP_DATA", so onCreate must run before initView.
 * onDestroy unregisters both receivers, stops the timer and removes that callback.
 */
package com.ixnebex.lyc.jufeng.game.activity.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixnebex.lyc.app.App.AllPublicData;
import com.ixnebex.lyc.jufeng.game.R;
import com.ixnebex.lyc.jufeng.game.activity.DownloadActivity;
import com.ixnebex.lyc.jufeng.game.activity.MainViewAvtivity;
import com.ixnebex.lyc.jufeng.game.activity.fragment.play.PlayFragmentFactory;
import com.ixnebex.lyc.jufeng.game.activity.fragment.play.PlayRecFragment;
import com.ixnebex.lyc.jufeng.game.activity.message.MessageActivity;
import com.ixnebex.lyc.jufeng.game.manager.Run;
import com.ixnebex.lyc.jufeng.game.utils.HandlerUtils;
import com.ixnebex.lyc.jufeng.game.utils.Utils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.concurrent.TimeUnit;

public class PlayGameFragment extends BaseFragment {

    public final static String TAG = "PlayGameFragment";
    private static final int INSTALLEND = 1;
    /**
     * Taken once when the class loads, so every instance registers its HandlerUtils callback under
     * the same uid.
     */
    public final static long uid = System.currentTimeMillis();
    private ImageView web_down;
    private LinearLayout netWorkError;
    private ViewPager pager;
    private BroadcastReceiver receiver;
    private BroadcastReceiver receiverdown;
    private TextView web_down_new, web_search;
    private ImageView web_message;

    /**
     * Visible only while page 0 is selected; onPageSelected toggles it.
     */
    public RelativeLayout menu_nav;

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int what = msg.what;
        }
    };


    @Override
    protected void initView(View view) {
        web_search = (TextView) view.findViewById(R.id.web_search);
        web_message = (ImageView) view.findViewById(R.id.web_message);
        web_down_new = (TextView) view.findViewById(R.id.web_down_new);
        web_down = (ImageView) view.findViewById(R.id.web_down);
        pager = (ViewPager) view.findViewById(R.id.main_pager);
        netWorkError = (LinearLayout) view.findViewById(R.id.network_error);
        menu_nav = view.findViewById(R.id.web_menu_nav);
        setView();
        initReceiver();
        // Grows the nav bar by the status bar height so its content sits below the status bar when
        // page 0 lays out full screen; e.g. a 48px bar with a 24px status bar becomes 72px. This
        // relies on the layout giving the bar a fixed pixel height.
        ViewGroup.LayoutParams layoutParams = menu_nav.getLayoutParams();
        layoutParams.height = layoutParams.height + Utils.getStatusBarHeight(baseContext);
        // Sets the download badge once at startup; installState is assigned in onCreate, so this
        // depends on onCreate having run first.
        installState.exe();
    }

    /**
     * Jumps to the page without smooth scrolling; before initView has found the pager it does
     * nothing.
     */
    public void select(int postion) {
        if (pager != null)
            pager.setCurrentItem(postion, false);
    }

    private void setView() {
        web_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // The stored value is whatever hint the rotation timer last set, read at the
                // moment of the tap.
                AllPublicData.gameType = web_search.getText().toString().trim();
                MainViewAvtivity.getmJs().OpenUrl("search.html", "search");
            }
        });

        web_down.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                startActivity(new Intent(baseContext, DownloadActivity.class));
            }
        });

        web_message.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                startActivity(new Intent(baseContext, MessageActivity.class));
            }
        });

        // Starts the hint rotation only if none is running, so a second setView call does not
        // stack timers. interval emits 0, 1, 2, … every five seconds, the first after five
        // seconds, and the count modulo the array length picks the hint; e.g. with three hints the
        // fifth tick (value 4) shows index 1. Results are observed on the main thread because they
        // touch a TextView; errors are only logged.
        if (disposable == null || disposable.isDisposed()) {
            disposable = Observable.interval(5, TimeUnit.SECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(aLong -> {
                        web_search.setText(AllPublicData.searchData[(int) (aLong % AllPublicData.searchData.length)] + "");
                    }, throwable -> {
                        Log.e(TAG, "main Page Title recommend", throwable);
                    });
        }
        // Keeps up to five pages on each side of the current one alive, so factory pages are not
        // torn down while swiping between them.
        pager.setOffscreenPageLimit(5);
        // FragmentPagerAdapter calls getItem only when it has no fragment already stored for that
        // position.
        pager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {

            @Override
            public int getCount() {
                return PlayFragmentFactory.size();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return PlayFragmentFactory.getTitle(position);
            }

            @Override
            public Fragment getItem(int position) {
                return PlayFragmentFactory.get(position);
            }
        });
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int i) {
                // Page 0 is the only page with the nav bar and the floating view; leaving it hides
                // both. On API 23 and up, page 0 lays content under the status bar with stable
                // insets, while other pages switch to a light status bar with dark icons; the
                // version check is there because SYSTEM_UI_FLAG_LIGHT_STATUS_BAR needs API 23.
                if (i == 0) {
                    menu_nav.setVisibility(View.VISIBLE);
                    MainViewAvtivity.activity.addFloatView();
                    if (Build.VERSION.SDK_INT >= 23) {
                        ((FragmentActivity) baseContext).getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
                    }
                } else {
                    MainViewAvtivity.activity.removeFloatView();
                    menu_nav.setVisibility(View.GONE);
                    if (Build.VERSION.SDK_INT >= 23) {
                        ((FragmentActivity) baseContext).getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                    }
                }

            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        // Registers a callback under this class's uid with type 1; when it runs, the visibility
        // change is posted to netWorkError so it executes on the UI thread, showing the error
        // panel whenever AllPublicData.IsNetWork is false.
        HandlerUtils.register(
                new Run() {
                    @Override
                    public void exe() {
                        netWorkError.post(() -> {
                            if (AllPublicData.IsNetWork) {
                                netWorkError.setVisibility(View.GONE);
                            } else {
                                netWorkError.setVisibility(View.VISIBLE);
                            }
                        });
                    }
                }.setUid(uid)
                        .setType(1)
        );
    }

    private void initReceiver() {
        //监听安装卸载
        receiver = new AppInstallReceiver();
        IntentFilter intentFilter = new IntentFilter();
        // With a data scheme set, only intents carrying a package: URI match, which is how package
        // added and removed broadcasts arrive.
        intentFilter.addDataScheme("package");
        intentFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
        intentFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        baseContext.registerReceiver(receiver, intentFilter);
        //监听下载服务的广播
        receiverdown = new FileDownReceiver();
        IntentFilter intentFilterdonw = new IntentFilter();
        intentFilterdonw.addAction("app.funcation.action");
        // Highest priority, so among ordered broadcasts of app.funcation.action this receiver is
        // called as early as possible.
        intentFilterdonw.setPriority(Integer.MAX_VALUE);
        baseContext.registerReceiver(receiverdown, intentFilterdonw);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private Disposable disposable;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Refreshes the download badge on the UI thread: the string from GetLocaUpGameInfo is
        // split on '#', and a second field of exactly "0" hides web_down_new, e.g. "a#0" hides it
        // and "a#2" shows it; a string with no '#' throws ArrayIndexOutOfBoundsException. It is
        // kept in a field so the same instance given to addBC can be removed by delBC in
        // onDestroy.
        installState = new Run() {

            @Override
            public void exe() {
                ((FragmentActivity) baseContext).runOnUiThread(
                        () -> {
                            if ("0".equals(MainViewAvtivity.getmJs().GetLocaUpGameInfo().split("#")[1]))
                                web_down_new.setVisibility(View.INVISIBLE);
                            else
                                web_down_new.setVisibility(View.VISIBLE);
                        }
                );
            }
        };
        ((MainViewAvtivity) baseContext).addBC("UP_DATA", installState);

    }


    private Run installState;


    @Override
    public void onDestroy() {
        super.onDestroy();
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered; catching it lets teardown go on to the second receiver, the timer and the
        // callback.
        try {
            baseContext.unregisterReceiver(receiver);
        } catch (IllegalArgumentException e) {
        }
        try {
            baseContext.unregisterReceiver(receiverdown);
        } catch (IllegalArgumentException e) {
        }
        // Stops the hint timer so it no longer writes to web_search once the fragment is
        // destroyed, then drops installState from the activity.
        if (disposable != null && !disposable.isDisposed())
            disposable.dispose();
        ((MainViewAvtivity) baseContext).delBC("UP_DATA", installState);
    }

    @Override
    protected void handlerBackRun(int upData) {

    }

    /**
     * Returns -1 until initView has found the pager, otherwise the current page index.
     */
    public int getSelect() {
        if (pager == null)
            return -1;
        return pager.getCurrentItem();
    }

    @Override
    public int getViewId() {
        return R.layout.main_playname;
    }

    /**
     * Receives the app.funcation.action broadcast registered in initReceiver; it reads the cmd
     * extra and returns at once when that extra is missing.
     */
    public class FileDownReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("app.funcation.action")) {
                String cmd = intent.getStringExtra("cmd");
                if (cmd == null) return;
                if (cmd.equals("UpJs")) {
                } else if (cmd.equals("Up")) {
                } else if (cmd.equals("Sub")) {

                }
            }
        }
    }

    public class AppInstallReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Only a package install acts: it clears AllPublicData.UpDatas and takes the package
            // name from the URI's scheme-specific part, e.g. "package:com.example.game" gives
            // "com.example.game".
            if (Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction())) {
                AllPublicData.UpDatas = false;
                String pack = intent.getData().getSchemeSpecificPart();
                // The recommend page is told about the new package only while it is the visible
                // page; PlayFragmentFactory.get(0) must return a PlayRecFragment for the cast to
                // succeed.
                if (pager.getCurrentItem() == 0) {
                    ((PlayRecFragment) PlayFragmentFactory.get(0)).upPackageItem(pack, 3);
                }
            } else if (Intent.ACTION_PACKAGE_REMOVED.equals(intent.getAction())) {
            }
        }
    }

}
