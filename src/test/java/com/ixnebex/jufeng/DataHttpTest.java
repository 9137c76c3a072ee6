/*
 * Exercises the app's HTTP and cache routes, fetched by key from RouterList, against the test
 * server. It checks that GET, POST and byte downloads arrive and get answers, and that an
 * unreachable address yields empty results. It also checks that the asynchronous routes run their
 * callbacks after the reply, and that the string cache is used only with cache=true and a future
 * cachetime. Finally, image routes must show a default drawable before the loaded one. Comparing
 * request counts before and after a call shows whether the server was reached.
 */
package com.ixnebex.jufeng;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.ixnebex.jufeng.base.data.AllPublicData;
import com.ixnebex.jufeng.routing.RouterList;
import com.ixnebex.jufeng.routing.expand.RunableED;
import com.ixnebex.lyc.jufeng.game.AppTest;

import org.json.JSONObject;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

public class DataHttpTest extends AppTest {
    /**
     * Query that the server answers with code 1; several tests reuse it.
     */
    private static final String SHARE = "sign=box_share&userid=10001&rst=qq&status=1";

    private String image() {
        // Served from stubs/server/files/img.gamebox.example/icon.png, the file the byte test
        // compares against.
        return server.base() + "/img.gamebox.example/icon.png";
    }

    @Test
    public void getPostAndBytesReachTheServer() throws Exception {
        String got = RouterList.get().value("data_http_get_callback").callBack(String.class, AllPublicData.RequestUrl + "?" + SHARE);
        assertEquals(1, new JSONObject(got).getInt("code"));

        // The space in info=a b must come back as a b, so the body is encoded and decoded intact.
        JSONObject posted = RouterList.get().value("data_http_post_callback").callBack(JSONObject.class, AllPublicData.RequestUrl, SHARE + "&info=a b");
        assertEquals(1, posted.getInt("code"));
        server.Server.Request request = server.received.get(server.received.size() - 1);
        assertEquals("POST", request.method);
        assertEquals("a b", request.param("info"));

        byte[] bytes = RouterList.get().value("data_http_get_callback_bytes").callBack(byte[].class, image());
        // A byte-for-byte match with the file the server sends.
        assertArrayEquals(java.nio.file.Files.readAllBytes(new java.io.File("stubs/server/files/img.gamebox.example/icon.png").toPath()), bytes);
    }

    @Test
    public void failuresGiveEmptyAnswers() {
        // Port 1 on loopback, where the connection fails.
        String dead = "http://127.0.0.1:1/nothing";
        assertEquals("", RouterList.get().value("data_http_get_callback").callBack(String.class, dead));
        assertEquals("", RouterList.get().value("data_http_post_callback").callBack(String.class, dead, "a=1"));
        // Failure gives an empty array rather than null, so .length works.
        assertEquals(0, RouterList.get().value("data_http_get_callback_bytes").callBack(byte[].class, dead).length);
    }

    @Test
    public void runBackAndFireAndForgetRunAfterTheAnswer() {
        RunableED callback = new RunableED();
        RouterList.get().value("file_http_get_callback_runback").callRun(callback, AllPublicData.RequestUrl + "?" + SHARE);
        // data is filled on another thread, hence the wait before it is read.
        waitUntil("runback data", () -> callback.data != null);
        assertTrue(callback.data.contains("\"code\":1"));

        AtomicBoolean ran = new AtomicBoolean();
        int before = server.received.size();
        RouterList.get().value("data_http_get").runBack(() -> ran.set(true), AllPublicData.RequestUrl + "?" + SHARE);
        waitUntil("data_http_get", ran::get);
        // Exactly one more request shows the route sent once before running its Runnable.
        assertEquals(before + 1, server.received.size());
    }

    @Test
    public void cacheKeepsStringsOnlyWhenAskedAndUntilCleared() {
        // cachetime is an absolute time in milliseconds; one minute ahead keeps the entry valid.
        String cached = AllPublicData.RequestUrl + "?" + SHARE + "&cache=true&cachetime=" + (System.currentTimeMillis() + 60000);
        int before = server.received.size();
        RouterList.get().value("data_cache_callback").callBack(String.class, cached);
        String again = RouterList.get().value("data_cache_callback").callBack(String.class, cached);
        assertTrue(again.contains("\"code\":1"));
        // Two calls and one request, so the second answer came from the cache.
        assertEquals(before + 1, server.received.size());

        // cachetime=1 is long past, so both calls miss and add two requests, giving before+3.
        // userid=10002 keeps this URL apart from the cached one.
        String expired = AllPublicData.RequestUrl + "?sign=box_share&userid=10002&cache=true&cachetime=1";
        RouterList.get().value("data_cache_callback").callBack(String.class, expired);
        RouterList.get().value("data_cache_callback").callBack(String.class, expired);
        assertEquals(before + 3, server.received.size());

        // Clearing drops the cached entry, so the next call reaches the server again, giving
        // before+4.
        RouterList.get().value("data_cache_clear_open").open(cached, image());
        RouterList.get().value("data_cache_callback").callBack(String.class, cached);
        assertEquals(before + 4, server.received.size());
    }

    @Test
    public void cachedAnswerKeepsItsLineBreaks() {
        String notice = "first line\nsecond line";
        server.on("notice.gamebox.example/notice.txt", r -> notice);
        String cached = server.base() + "/notice.gamebox.example/notice.txt?id=1&cache=true&cachetime=" + (System.currentTimeMillis() + 60000);
        int before = server.received.size();
        assertEquals(notice, RouterList.get().value("data_cache_callback").callBack(String.class, cached));
        assertEquals(notice, RouterList.get().value("data_cache_callback").callBack(String.class, cached));
        // A cache hit must keep the newline in the text.
        assertEquals(before + 1, server.received.size());
    }

    @Test
    public void imagesGoIntoViewsAfterTheDefault() {
        ImageView icon = new ImageView(app);
        // The default resource is set at once, so a drawable exists before the image loads.
        RouterList.get().value("data_image_cache_open").open(image(), icon, android.R.drawable.ic_delete);
        Drawable first = icon.getDrawable();
        assertNotNull(first);
        // The loaded image replaces the default later, off the main thread.
        waitUntil("image", () -> icon.getDrawable() != first);

        List<Drawable> backgrounds = new ArrayList<>();
        // Records every background set, so the order of default first and image second can be
        // checked.
        View view = new View(app) {
            @Override
            public void setBackground(Drawable background) {
                backgrounds.add(background);
                super.setBackground(background);
            }
        };
        RouterList.get().value("data_view_bg_cache_open").open(image(), view, android.R.drawable.ic_delete);
        waitUntil("default, then the image", () -> backgrounds.size() == 2);
        // The first background matches the default resource by intrinsic width.
        assertEquals(app.getDrawable(android.R.drawable.ic_delete).getIntrinsicWidth(), backgrounds.get(0).getIntrinsicWidth());
    }
}
