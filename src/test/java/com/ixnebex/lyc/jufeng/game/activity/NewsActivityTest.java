/*
 * Opens NewsActivity with the sign GetMobileActList and waits until its first page of three rows
 * is shown. It then checks the title, the page number the first request asked for, and the second
 * row's title and date. Clicking that row must start MyWebView on news.html in news mode. The
 * click must also leave the row's id and class name in AllPublicData's static fields.
 */
package com.ixnebex.lyc.jufeng.game.activity;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.ixnebex.lyc.app.App.AllPublicData;
import com.ixnebex.lyc.app.App.JavaScriptObject;
import com.ixnebex.lyc.jufeng.game.AppTest;
import com.ixnebex.lyc.jufeng.game.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import server.Server;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class NewsActivityTest extends AppTest {

    @Test
    public void listsTheActivitiesOfTheSignAndOpensOneAsNews() {
        // The static bridge is installed before setup, so it is in place when the activity is
        // created.
        MainViewAvtivity.setmJs(new JavaScriptObject(app));
        NewsActivity activity = Robolectric.buildActivity(NewsActivity.class,
                new Intent(app, NewsActivity.class).putExtra("sign", "GetMobileActList")).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyc);
        // Both counts must reach 3: the adapter is filled asynchronously, and getChildAt below
        // needs the rows to exist as laid-out views.
        waitUntil("the first page", () -> list.getAdapter().getItemCount() == 3 && list.getChildCount() == 3);

        assertEquals("手游活动专区", ((TextView) activity.findViewById(R.id.title_name)).getText().toString());
        // get(0) is the first GetMobileActList request, and it must ask for page 1.
        assertEquals("1", server.received(Server.INFO, "sign", "GetMobileActList").get(0).param("page"));
        assertEquals("手游活动 2", ((TextView) list.getChildAt(1).findViewById(R.id.title)).getText().toString());
        assertEquals("2024-05-02", ((TextView) list.getChildAt(1).findViewById(R.id.time)).getText().toString());

        list.getChildAt(1).performClick();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals("com.ixnebex.lyc.app.main.MyWebView", opened.getComponent().getClassName());
        assertEquals("news.html", opened.getStringExtra("MyUrl"));
        assertEquals("news", opened.getStringExtra("Mod"));
        // The click reports through static fields rather than the intent: 601 and 手游活动 belong to
        // the clicked second row.
        assertEquals("601", AllPublicData.news_NewId);
        assertEquals("手游活动", AllPublicData.Game_Classname);
    }
}
