/*
 * install registers a package with a label and a launcher activity named pkg.Main in Robolectric's
 * package manager, so the app can list it and start it. The tests create the home-screen shortcut
 * and open MyGame from the shortcut's intent, or from a bare one. They check which installed
 * packages the grid lists, how the label is shown, and what a tap starts. In the second test the
 * package has no activity left, so the tap starts nothing and the screen stays open. Both tests
 * set AllPublicData.UpDatas to false before the screen is built.
 */
package com.ixnebex.lyc.app.main;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.widget.GridView;
import android.widget.TextView;

import com.ixnebex.lyc.app.App.AllPublicData;
import com.ixnebex.lyc.app.tools.FileModify;
import com.ixnebex.lyc.jufeng.game.AppTest;
import com.ixnebex.lyc.jufeng.game.R;
import com.ixnebex.lyc.jufeng.game.activity.MainViewAvtivity;
import com.ixnebex.lyc.jufeng.game.activity.Screens;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowPackageManager;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class MyGameTest extends AppTest {

    private void install(String pkg, String label) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        // nonLocalizedLabel gives the label that the package manager returns without loading any
        // resources.
        info.applicationInfo.nonLocalizedLabel = label;
        ShadowPackageManager packages = shadowOf(app.getPackageManager());
        packages.installPackage(info);
        ComponentName main = new ComponentName(pkg, pkg + ".Main");
        // Both the activity and a MAIN/LAUNCHER filter are needed for a launch-intent lookup to
        // find pkg.Main.
        packages.addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        packages.addIntentFilterForActivity(main, filter);
    }

    @Test
    public void theShortcutShowsThePartnerGamesInstalledAndStartsThem() throws Exception {
        install("com.demo.tank.jufeng", "坦克大战盒子版");
        install("com.demo.other", "别家的游戏");
        AllPublicData.UpDatas = false;
        FileModify.addShortCut(app, "游戏中心");
        // The shortcut is installed through a broadcast; the last one sent carries, under
        // EXTRA_SHORTCUT_INTENT, the intent the launcher would fire.
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        Intent shortcut = sent.get(sent.size() - 1).getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);

        MyGame screen = Robolectric.buildActivity(MyGame.class, shortcut).setup().get();
        GridView grid = Screens.laidOut(screen).findViewById(R.id.gview);
        // Of the two packages installed, only com.demo.tank.jufeng is listed, and its label is
        // shown without its trailing 盒子版.
        assertEquals(1, grid.getCount());
        assertEquals("坦克大战", ((TextView) grid.getChildAt(0).findViewById(R.id.input_text)).getText().toString());
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        // The tap starts an activity in the listed package; the get_more_game button then opens
        // the main screen.
        assertEquals("com.demo.tank.jufeng", shadowOf(screen).getNextStartedActivity().getComponent().getPackageName());
        screen.findViewById(R.id.get_more_game).performClick();
        assertEquals(MainViewAvtivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aGameWithNothingToStartStaysListedAndItsTapStartsNothing() {
        install("com.demo.tank.jufeng", "坦克大战盒子版");
        // the package holds only its manifest: no screen to launch
        shadowOf(app.getPackageManager()).removeActivity(new ComponentName("com.demo.tank.jufeng", "com.demo.tank.jufeng.Main"));
        AllPublicData.UpDatas = false;

        MyGame screen = Robolectric.buildActivity(MyGame.class).setup().get();
        GridView grid = Screens.laidOut(screen).findViewById(R.id.gview);
        assertEquals(1, grid.getCount());
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        // Null means the tap started no activity, and the screen did not finish either.
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertFalse(screen.isFinishing());
    }
}
