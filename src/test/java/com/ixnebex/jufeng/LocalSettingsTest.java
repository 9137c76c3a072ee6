/*
 * Checks the local settings routes: data_local_push stores a value under a key, and
 * data_local_pull returns it typed by the default passed in. When the key is missing or holds
 * another type, the default comes back. Stored values land in the local.sp shared preferences.
 */
package com.ixnebex.jufeng;

import com.ixnebex.jufeng.routing.Router;
import com.ixnebex.jufeng.routing.RouterList;
import com.ixnebex.lyc.jufeng.game.AppTest;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class LocalSettingsTest extends AppTest {

    private <T> T pull(Class<T> type, T def, String key) {
        // The class and the default decide both the return type and the fallback.
        return RouterList.get().value("data_local_pull").callBack(type, def, key);
    }

    @Test
    public void valuesComeBackTypedByTheDefault() {
        RouterList.get().value("data_local_push").open("mystr", "10001_abc");
        RouterList.get().value("data_local_push").open("isFirst", false);
        RouterList.get().value("data_local_push").open("mHour", 20);
        RouterList.get().value("data_local_push").open("UPTIME", 1619171027L);
        RouterList.get().value("data_local_push").open("scale", 1.5f);

        assertEquals("10001_abc", pull(String.class, "", "mystr"));
        assertEquals(false, pull(Boolean.class, true, "isFirst"));
        assertEquals(20, (int) pull(Integer.class, 0, "mHour"));
        assertEquals(1619171027L, (long) pull(Long.class, 0L, "UPTIME"));
        assertEquals(1.5f, pull(Float.class, 0f, "scale"), 0f);
        assertEquals("10001_abc", app.getSharedPreferences("local.sp", 0).getString("mystr", null));
    }

    @Test
    public void missingKeyOrOtherTypeGivesTheDefault() {
        RouterList.get().value("data_local_push").open("Cache_Time", 7200000L);
        // The value was stored as a long and read as an Integer, so the default 3600000 comes back
        // rather than 7200000.
        assertEquals(3600000, (int) pull(Integer.class, 3600000, "Cache_Time"));
        assertEquals("none", pull(String.class, "none", "never_set"));
    }

    @Test
    public void routerLocalStringRoundTrips() {
        Router.getRouter().setLocalString("user_token", "t-1");
        assertEquals("t-1", Router.getRouter().getLocalString("user_token"));
        // A key that was never set reads back as empty text.
        assertEquals("", Router.getRouter().getLocalString("ltoken"));
    }
}
