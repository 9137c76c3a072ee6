package com.ixnebex.lyc.app.main;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixnebex.jufeng.routing.Router;
import com.ixnebex.lyc.app.App.AllPublicData;
import com.ixnebex.lyc.app.App.JavaScriptObject;
import com.ixnebex.lyc.jufeng.game.AppTest;
import com.ixnebex.lyc.jufeng.game.R;
import com.ixnebex.lyc.jufeng.game.activity.MainViewAvtivity;
import com.ixnebex.lyc.jufeng.game.data.UserInfo;
import com.net1798.sdk.Sdk;
import com.net1798.sdk.user.SdkUser;
import com.net1798.sdk.user.UserConfig;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.file.Files;

import server.Server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MyWebViewTest extends AppTest {

    /** What the bridge's OpenUrl starts, from the main screen. */
    private Intent openUrl(String page, String mode) {
        MainViewAvtivity.setmJs(new JavaScriptObject(app));
        MainViewAvtivity.mUserInfo = UserInfo.init();
        MainViewAvtivity main = Robolectric.buildActivity(MainViewAvtivity.class, new Intent(app, MainViewAvtivity.class)).setup().get();
        // OpenUrl starts the web screen from the main screen, so the intent is read from the main
        // screen's queue.
        MainViewAvtivity.getmJs().OpenUrl(page, mode);
        return shadowOf(main).getNextStartedActivity();
    }

    private static WebView web(Activity activity) {
        // The page's WebView is taken as the first child of webview_father.
        return (WebView) ((RelativeLayout) activity.findViewById(R.id.webview_father)).getChildAt(0);
    }

    @Test
    public void opensThePageOfOpenUrlFromTheUnpackedCopyElseFromTheAppsAssets() throws Exception {
        // The title shows this static value, so it is set before the screen is created.
        AllPublicData.Game_Classname = "手游";
        // Only create runs here, so the first load can be checked before start and resume send
        // their script.
        ActivityController<MyWebView> controller = Robolectric.buildActivity(MyWebView.class, openUrl("news.html?type=1", "news")).create();
        // No unpacked copy exists yet, so news.html loads from android_asset and keeps its query
        // string.
        assertEquals("file:///android_asset/news.html?type=1", shadowOf(web(controller.get())).getLastLoadedUrl());
        assertEquals("手游", ((TextView) controller.get().findViewById(R.id.q5wan_web_title)).getText().toString());
        assertEquals(View.VISIBLE, controller.get().findViewById(R.id.q5wan_web_menu).getVisibility());
        // Resuming sends AppOnResume to the page, which replaces the last loaded URL.
        controller.start().resume();
        assertEquals("javascript:AppOnResume()", shadowOf(web(controller.get())).getLastLoadedUrl());
        // the menu asks the page to share itself
        controller.get().findViewById(R.id.q5wan_web_menu).performClick();
        assertEquals("javascript:MyShare()", shadowOf(web(controller.get())).getLastLoadedUrl());

        // the first run unpacked the pages to rootpath + .assets/
        File unpacked = new File(AllPublicData.rootpath + AllPublicData.tempcat + "sign.html");
        unpacked.getParentFile().mkdirs();
        Files.write(unpacked.toPath(), "<html></html>".getBytes());
        MyWebView signPage = Robolectric.buildActivity(MyWebView.class, openUrl("sign.html", "1")).create().get();
        assertEquals("file://" + unpacked.getPath(), shadowOf(web(signPage)).getLastLoadedUrl());
        // With mode "1", the navigation bar is hidden.
        assertEquals(View.GONE, signPage.findViewById(R.id.q5wan_web_nav).getVisibility());
    }

    @Test
    public void sharedNewsLinkOpensTheNewsPage() {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("gamebox://news?news_id=305&appnew=mobile")).setPackage(app.getPackageName());
        // Resolving the link through the package manager shows that the manifest's filter for the
        // gamebox scheme routes to MyWebView.
        assertEquals(MyWebView.class.getName(), app.getPackageManager().resolveActivity(link, 0).activityInfo.name);
        // setClass keeps the link's action and data. news_id 305 is copied into two statics and
        // appnew into Game_Classname.
        MyWebView activity = Robolectric.buildActivity(MyWebView.class, link.setClass(app, MyWebView.class)).create().get();
        assertEquals("file:///android_asset/news.html", shadowOf(web(activity)).getLastLoadedUrl());
        assertEquals("305", AllPublicData.news_NewId);
        assertEquals("305", AllPublicData.Game_NewsId);
        assertEquals("mobile", AllPublicData.Game_Classname);
    }

    @Test
    public void startedWithoutModeHidesTheExtraButtonsAndGameLinksStartTheH5Game() {
        MyWebView activity = Robolectric.buildActivity(MyWebView.class,
                new Intent(app, MyWebView.class).putExtra("MyUrl", "download.html")).setup().get();
        // Without a mode extra, the menu button is INVISIBLE.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.q5wan_web_menu).getVisibility());
        WebView web = web(activity);
        // The 77 in /games/77/index.html becomes the host extra of the game intent.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://h.gamehub.example/games/77/index.html"));
        Intent game = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.ixnebex.jufeng.playh5game.PlayH5GameActivity", game.getComponent().getClassName());
        assertEquals("77", game.getStringExtra("host"));
    }

    @Test
    public void cameraShotIsUploadedAndHandedToThePage() throws Exception {
        // Logs player1 in and stores the user id, a mystr of the form userid_token, and a
        // logged-in SDK user, so that the upload can name its user.
        Sdk.init(app);
        JSONObject data = new JSONObject(new Sdk(null).req_Now("user_login",
                new JSONObject().put("user", "player1").put("pass", "e10adc3949ba59abbe56e057f20f883e").toString()))
                .getJSONObject("value").getJSONObject("data");
        Router.getRouter().setLocalString("user_userid", data.getString("userid"));
        Router.getRouter().setLocalString("mystr", data.getString("userid") + "_" + data.getString("token"));
        UserConfig config = new UserConfig(app);
        SdkUser user = config.getUser();
        user._id = data.getInt("userid");
        user.isLogin = true;
        config.putUser(user);

        MyWebView activity = Robolectric.buildActivity(MyWebView.class, openUrl("accountSale/release_sale_account.html", "4")).setup().get();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        // The permission result with the CAMERA_PERMISSION code is what starts the capture
        // request.
        activity.onRequestPermissionsResult(MyWebView.CAMERA_PERMISSION, new String[]{Manifest.permission.CAMERA},
                new int[]{PackageManager.PERMISSION_GRANTED});
        Intent capture = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        // EXTRA_OUTPUT is a content URI under the app's FileProvider authority, not a plain file
        // URI.
        assertEquals("com.net1798.q5w.game.app.fileprovider", ((Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getAuthority());

        // the camera writes the shot where it was asked to
        Files.write(MyWebView.PICTURE_FILE.toPath(), new byte[]{1, 2, 3});
        shadowOf(activity).receiveResult(capture, Activity.RESULT_OK, null);
        // The upload runs on a worker thread. waitUntil idles the looper until the page has been
        // given setPicUrl with an address under the server's upload path.
        waitUntil("the picture's address handed to the page",
                () -> String.valueOf(shadowOf(web(activity)).getLastLoadedUrl()).startsWith("javascript:setPicUrl('" + server.base() + "/img.gamebox.example/upload/"));
        Server.Request upload = server.received(Server.INFO, "sign", "achievement_uploadPhotoh5").get(0);
        // The upload request must carry the logged-in user's id.
        assertEquals(data.getString("userid"), upload.param("userid"));
    }
}
