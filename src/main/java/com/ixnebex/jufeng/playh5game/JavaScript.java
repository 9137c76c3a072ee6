/*
 * Bridge whose @JavascriptInterface methods the game page calls to close the game, share it, or
 * put a shortcut to it on the home screen. Sharing and shortcut creation need both the activity's
 * host and the game data given through setGameBean, and they use the first item of that data.
 * createDesktop checks the launcher's favorites provider for an existing shortcut, pins one on API
 * 26+ or sends the install broadcast below that, then waits half a second and checks again to pick
 * a success or failure toast.
 */
package com.ixnebex.jufeng.playh5game;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Icon;
import android.net.Uri;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.ixnebex.jufeng.base.tools.Debugger;
import com.ixnebex.jufeng.base.tools.MyToast;
import com.ixnebex.jufeng.base.tools.Tools;
import com.ixnebex.jufeng.playh5game.base.H5GameBean;
import com.ixnebex.jufeng.playh5game.base.Settings;
import com.ixnebex.jufeng.routing.Router;
import com.ixnebex.jufeng.routing.RouterList;

import java.util.List;
import java.util.regex.Pattern;

public class JavaScript {

    private final PlayH5GameActivity mActivity;
    /**
     * Null until setGameBean is called; until then share and mobileSendDesktop show the game data
     * error toast.
     */
    private H5GameBean h5GameBean;

    public JavaScript(PlayH5GameActivity activity) {
        mActivity = activity;
    }

    @JavascriptInterface
    public void closeActivity(){
        mActivity.finish();
    }

    @JavascriptInterface
    public synchronized void share() {
        // An empty host ends the call silently, while missing or empty game items give a toast.
        if (mActivity == null || TextUtils.isEmpty(mActivity.host)) {
            // host 未获得，不做分享
        } else if (h5GameBean == null || h5GameBean.getItems() == null || h5GameBean.getItems().isEmpty()) {
            MyToast.toast(R.string.game_data_error);
        } else {
            H5GameBean.ItemsBean bean = this.h5GameBean.getItems().get(0);
            String title = bean.getName();
            String imageUri = bean.getIconUrl();
            String content = bean.getDescription();
            // The link is Settings.H5GameLink plus the host; after Play5GameRouter.link(base) with
            // host "abc" this becomes base + "/games/abc".
            Router.getRouter().Share(title, content, Settings.H5GameLink + mActivity.host, imageUri);
        }
    }

    @JavascriptInterface
    public void mobileSendDesktop() {
        if (mActivity == null || TextUtils.isEmpty(mActivity.host)) {
            // host 未获得，不创建桌面图标
        } else if (h5GameBean == null || h5GameBean.getItems() == null || h5GameBean.getItems().isEmpty()) {
            MyToast.toast(R.string.game_data_error);
        } else {
            H5GameBean.ItemsBean bean = this.h5GameBean.getItems().get(0);
            String title = bean.getName();
            String imageUri = bean.getIconUrl();
            bean.getDescription();

            // Fetches the icon bytes through the router entry "data_http_get_callback_bytes", with
            // an image resize query appended to the icon URL.
            byte[] bytes = RouterList.get().value("data_http_get_callback_bytes")
                    .callBack(byte[].class, imageUri + "?x-oss-process=image/resize,h_90");
            // The shortcut reopens PlayH5GameActivity with the same host, so it starts the same
            // game.
            createDesktop(mActivity, title, bytes, mActivity.host, PlayH5GameActivity.class);
        }
    }

    @JavascriptInterface
    public void FightGameLoadEnd() {
        Log.e("H5Game","调用加载完成");
    }
    /**
     * 创建桌面图标
     */
    private static void createDesktop(Activity activity, String name, byte[] data, String host, Class<? extends Activity> cls) {
        try {
            // An OSException means the shortcut state can't be read on this system, so creation
            // goes on; any other exception gives the permission toast and stops. A check that
            // finds no provider authority returns false, so creation also goes on.
            if (testHasDesktop(activity, name)) {
                MyToast.toast(R.string.Launcher_exist);
                return;
            }
        } catch (Exception e) {
            if (!(e instanceof OSException)) {
                MyToast.toast(R.string.create_lanucher_permission_no);
                return;
            }
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ShortcutManager shortcutManager = activity.getSystemService(ShortcutManager.class);
            Intent intent = new Intent();
            intent.setClass(activity, cls);
            intent.putExtra("host", host);
            intent.setAction(Intent.ACTION_VIEW);

            // The host is the shortcut ID, so each game host maps to one pinned shortcut; the icon
            // is decoded from the fetched bytes as an adaptive bitmap.
            ShortcutInfo shortcutInfo = new ShortcutInfo.Builder(activity, host)
                    .setIcon(Icon.createWithAdaptiveBitmap(BitmapFactory.decodeByteArray(data, 0, data.length)))
                    .setShortLabel(name)
                    .setIntent(intent)
                    .build();
            //快捷方式固定成功后回调
            PendingIntent shortcutCallbackIntent = PendingIntent.getBroadcast(activity, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            shortcutManager.requestPinShortcut(shortcutInfo, shortcutCallbackIntent.getIntentSender());
        } else {
            // Below API 26 the shortcut is requested through the launcher's install broadcast,
            // with icon, label and launch intent carried as extras.
            Intent shortcut = new Intent(
                    "com.android.launcher.action.INSTALL_SHORTCUT");
            Bitmap iconBit = BitmapFactory.decodeByteArray(data, 0, data.length);
            shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON, iconBit);
            shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, name);
            shortcut.putExtra("duplicate", false); // 不允许重复创建
            Intent shortcutIntent = new Intent(
                    activity.getApplicationContext(), cls);
            // The launch intent carries the host under both "id" and "host".
            shortcutIntent.putExtra("id", host);
            shortcutIntent.putExtra("host", host);
            // 想要启动的应用程序
            shortcut.putExtra(
                    Intent.EXTRA_SHORTCUT_INTENT,
                    shortcutIntent);
            // 执行广播 参数都封装Intent

            try {
                activity.sendBroadcast(shortcut);
                Debugger.i("INSTALL_SHORTCUT createDesktop: success");
            } catch (Exception e) {
                e.printStackTrace();
                Debugger.i("INSTALL_SHORTCUT createDesktop: error");
            }
        }

        try {
            // Blocks the calling thread for 500 ms to give the launcher time to add the shortcut
            // before checking again; if that check throws, no result toast appears.
            SystemClock.sleep(500);
            if (testHasDesktop(activity, name)) {
                MyToast.toast(R.string.create_lanucher_game);
            } else {
                MyToast.toast(R.string.create_lanucher_game_error);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Resolves the HOME intent, lists the providers of that package and returns the authority of
     * the first whose read permission matches ".*launcher.*READ_SETTINGS" as a whole string;
     * "com.android.launcher.permission.READ_SETTINGS" matches, a WRITE_SETTINGS permission does
     * not. Returns null when no home activity resolves or no provider matches.
     */
    private static String getAuthorityFromPermission(Activity activity) {
        String authority = null;
        Intent mHomeIntent = new Intent(Intent.ACTION_MAIN);
        mHomeIntent.addCategory(Intent.CATEGORY_HOME);
        PackageManager mPackageManager = activity.getPackageManager();
        ResolveInfo mResolveInfo = mPackageManager.resolveActivity(mHomeIntent,
                0);
        if (mResolveInfo != null) {
            List<ProviderInfo> procider = mPackageManager.queryContentProviders(
                    mResolveInfo.activityInfo.packageName,
                    mResolveInfo.activityInfo.applicationInfo.uid, PackageManager.GET_PROVIDERS);

            if (procider != null) {
                for (int j = 0; j < procider.size(); j++) {
                    ProviderInfo provider = procider.get(j);
                    if (provider.readPermission != null
                            && Pattern.matches(".*launcher.*READ_SETTINGS", provider.readPermission)) {
                        authority = provider.authority;
                        break;
                    }
                }
            }
        }
        return authority;
    }

    private static boolean testHasDesktop(Activity activity, String appName) throws Exception {
        // A non-empty "ro.build.version.emui" property throws OSException before any query, which
        // createDesktop reads as unable to check rather than as a failure.
        if (!TextUtils.isEmpty(Tools.getProperty("ro.build.version.emui", ""))) {
            throw new OSException("Os use EMUI");
        }
        boolean isInstallShortcut = false;
        long startTime = System.currentTimeMillis();
        String authority = getAuthorityFromPermission(activity);

        if (authority == null) {
            return false;
        }
        long endTime = System.currentTimeMillis();
        long spendTime = endTime - startTime;
        // Queries the launcher's favorites table for rows whose title equals the shortcut name;
        // one row is enough to report the shortcut as present.
        String AUTHORITY = "content://" + authority + "/favorites?notify=true";
        try {
            Uri CONTENT_URI = Uri.parse(AUTHORITY);

            Cursor mCursor = activity.getContentResolver().query(CONTENT_URI,
                    null, " title= ? ",
                    new String[]{appName}, null);

            if (mCursor != null && mCursor.moveToNext()) {
                isInstallShortcut = true;
                mCursor.close();
                return isInstallShortcut;
            } else {
                if (mCursor != null) {
                    mCursor.close();
                }
                return false;
            }
        } catch (Exception e) {
            // Any failure while parsing or querying is rethrown as a plain Exception, which
            // createDesktop treats as missing permission.
            throw new Exception("");
        }
    }

    /**
     * Once a bean with at least one item is set, share and mobileSendDesktop can proceed.
     */
    public void setGameBean(H5GameBean gameBean) {
        h5GameBean = gameBean;
    }

    /**
     * Marker type that lets createDesktop tell the EMUI case apart from query failures.
     */
    static class OSException extends Exception {

        public OSException(String detailMessage) {
            super(detailMessage);
        }
    }

}
