package com.ixnebex.lyc.jufeng.game.activity.transactionUser;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.ixnebex.lyc.app.App.JavaScriptObject;
import com.ixnebex.lyc.jufeng.game.AppTest;
import com.ixnebex.lyc.jufeng.game.activity.MainViewAvtivity;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The trading account's screens reach the stand-in through the bridge that MainActivity sets. */
public abstract class TraderTest extends AppTest {

    @Before
    public void bridge() {
        // as MainActivity.startApp does before anything else runs
        MainViewAvtivity.setmJs(new JavaScriptObject(app));
    }

    /** Logs the trader in as LoginModel does: the bridge keeps the token, then the profile loads. */
    static void traderLogin(String name) throws Exception {
        MainViewAvtivity.getmJs().encryptionPost("Trader", "login", "trader_name=" + name + "&password=abc12345");
        assertTrue(TraderUserInfo.loadUserInfo());
    }

    /** The screen that the activity started, created with the intent it sent. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** A code that is not this one. */
    static String wrong(String code) {
        return "000000".equals(code) ? "111111" : "000000";
    }

    static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    static void type(View field, String text) {
        ((TextView) field).setText(text);
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The text of the latest toast, plain or the screens' card toast. */
    static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null) {
            return "";
        }
        View view = toast.getView();
        while (view instanceof ViewGroup) {
            view = ((ViewGroup) view).getChildAt(0);
        }
        return view instanceof TextView ? ((TextView) view).getText().toString() : ShadowToast.getTextOfLatestToast();
    }
}
