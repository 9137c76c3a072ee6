package com.ixnebex.lyc.jufeng.game.activity;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixnebex.jufeng.routing.Router;
import com.ixnebex.lyc.app.App.JavaScriptObject;
import com.ixnebex.lyc.jufeng.game.data.UserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * What the play area's tests share: the logged-in user as the app keeps it, and the texts a screen shows.
 */
public class Screens {

    /** What the launcher (MainActivity) has set up before any screen: the handlers and the bridge. */
    public static void started() {
        new com.ixnebex.lyc.jufeng.game.utils.HandlerUtils();
        if (MainViewAvtivity.getmJs() == null) {
            MainViewAvtivity.setmJs(new JavaScriptObject(com.ixnebex.jufeng.base.BaseApplication.getCont()));
        }
    }

    /** player1 (10001) logged in as the login screens leave it, the bridge and the current user as MainActivity sets them. */
    public static void loggedIn() throws Exception {
        String token = server.Server.shared().accounts.login(server.Server.shared().accounts.byId("10001"));
        Router.getRouter().setLocalString("user_userid", "10001");
        Router.getRouter().setLocalString("user_token", token);
        Router.getRouter().setLocalString("mystr", "10001_" + token);
        MainViewAvtivity.setmJs(new JavaScriptObject(com.ixnebex.jufeng.base.BaseApplication.getCont()));
        MainViewAvtivity.mUserInfo = UserInfo.init();
    }

    /**
     * The main screen as MainActivity starts it, on its play tab (PlayGameFragment) showing page `page`.
     */
    public static MainViewAvtivity playTab(int page) {
        android.content.Context app = com.ixnebex.jufeng.base.BaseApplication.getCont();
        started();
        MainViewAvtivity main = org.robolectric.Robolectric.buildActivity(MainViewAvtivity.class,
                new android.content.Intent(app, MainViewAvtivity.class)).setup().get();
        main.selectPage(0);
        com.ixnebex.lyc.jufeng.game.AppTest.waitUntil("play tab", () -> main.getSupportFragmentManager().findFragmentByTag("tab0") != null
                && com.ixnebex.lyc.jufeng.game.activity.fragment.play.PlayFragmentFactory.get(page).getView() != null);
        ((com.ixnebex.lyc.jufeng.game.activity.fragment.PlayGameFragment) main.getSupportFragmentManager().findFragmentByTag("tab0")).select(page);
        return main;
    }

    /** Lays the view out on a tall screen, so that every row of its lists exists. */
    public static View laidOut(View root) {
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 4000);
        return root;
    }

    public static View laidOut(Activity activity) {
        return laidOut(activity.getWindow().getDecorView());
    }

    /** A pull on the refresh layout: its spinner shows and its listener runs. */
    public static void pull(android.support.v4.widget.SwipeRefreshLayout swipe) throws Exception {
        java.lang.reflect.Field listener = android.support.v4.widget.SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        swipe.setRefreshing(true);
        ((android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
    }

    /** A finger drawn slowly up the view (the list is pushed on past its end). */
    public static void dragUp(View view) {
        long down = android.os.SystemClock.uptimeMillis();
        int x = view.getWidth() / 2, y = view.getHeight() / 2;
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(down, down, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(android.view.MotionEvent.obtain(down, down + i * 100, android.view.MotionEvent.ACTION_MOVE, x, y - i * 20, 0));
        }
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(down, down + 1100, android.view.MotionEvent.ACTION_UP, x, y - 200, 0));
    }

    /** The texts of the shown text views, in order. */
    public static List<String> texts(View root) {
        List<String> texts = new ArrayList<>();
        collect(root, texts, null);
        return texts;
    }

    /** The shown text view with this text. */
    public static TextView find(View root, String text) {
        List<TextView> found = new ArrayList<>();
        collect(root, new ArrayList<>(), view -> {
            if (view.getText().toString().equals(text)) found.add(view);
        });
        return found.isEmpty() ? null : found.get(0);
    }

    private interface Each {
        void on(TextView view);
    }

    private static void collect(View view, List<String> texts, Each each) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
            if (each != null) each.on((TextView) view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts, each);
            }
        }
    }
}
