/*
 * Runs the app's first start under Robolectric as one JUnit method. It launches the guide, turns
 * to its last page, taps start, and grants the storage permission that the permission screen asks
 * for. It then follows the activities started in turn through init and splash to the main screen.
 * Before each capture show idles the main looper, prints the visible texts, pager positions and
 * described images, and saves a PNG under target/screens. The main screen is captured once every
 * visible list image has a drawable, or after ten seconds.
 */
package com.ixnebex.host;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixnebex.lyc.app.main.InitAppActivity;
import com.ixnebex.lyc.app.main.MainActivity;
import com.ixnebex.lyc.jufeng.game.AppTest;
import com.ixnebex.lyc.jufeng.game.R;
import com.ixnebex.lyc.jufeng.game.activity.MainViewAvtivity;
import com.yanzhenjie.permission.PermissionActivity;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static com.ixnebex.lyc.app.main.MainActivityTest.launch;
import static com.ixnebex.lyc.app.main.MainActivityTest.next;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app here (not a test; README: "Start the app"): the server stand-in, then the manifest's
 * Application and launcher, through the first run (guide, storage permission, unpacking) to the main
 * screen. Prints what each screen shows and saves it as target/screens/N-Screen.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTest {
    /**
     * Capture counter that prefixes file names so the files sort in the order they were taken.
     */
    private int screen;

    @Test
    public void start() {
        System.out.println("server stand-in at " + server.base());
        MainActivity guide = launch();
        show(guide);
        // the user swipes to the last guide page (a 1.5 s page turn)
        ((ViewPager) guide.findViewById(R.id.viewPager)).setCurrentItem(3);
        // Two seconds of looper time lets the page turn finish before the capture.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        show(guide);
        guide.findViewById(R.id.start_paly_game).performClick();
        PermissionActivity ask = next(PermissionActivity.class);
        System.out.println("Android asks for " + shadowOf(ask).getLastRequestedPermission().requestedPermissions[0] + ": allowed");
        // The permission is granted on the application before the result is delivered, so later
        // permission checks pass as well as the callback.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ask.onRequestPermissionsResult(1, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
        InitAppActivity init = next(InitAppActivity.class);
        MainActivity splash = next(MainActivity.class);
        show(init);
        show(splash);
        MainViewAvtivity main = next(MainViewAvtivity.class);
        // the pictures come from the stand-in through Glide's workers: the lists' pictures are in (at most 10 s)
        for (long end = System.currentTimeMillis() + 10000; pictures(main.getWindow().getDecorView(), false) <= 0 && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        show(main);
    }

    /** How many pictures the lists under the view show; -1 while one is missing. */
    private static int pictures(View view, boolean inList) {
        // Invisible subtrees count as 0, so hidden list images never hold up the wait.
        if (view.getVisibility() != View.VISIBLE) {
            return 0;
        }
        if (view instanceof ImageView) {
            // Only images under a RecyclerView count; any other image gives 0.
            return !inList ? 0 : ((ImageView) view).getDrawable() == null ? -1 : 1;
        }
        int count = 0;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            // Once a RecyclerView has been passed, inList stays true for all of its descendants.
            int child = pictures(((ViewGroup) view).getChildAt(i), inList || view instanceof RecyclerView);
            // A single empty list image turns the whole tree into -1. For example, children giving
            // 1 and -1 yield -1, while 1, 0 and 1 yield 2.
            if (child < 0) {
                return -1;
            }
            count += child;
        }
        return count;
    }

    private void show(Activity activity) {
        // Lets pending main-thread work run for 100 ms before the views are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        View root = activity.getWindow().getDecorView();
        List<String> shown = new ArrayList<>();
        collect(root, shown);
        // For example, the third capture, taken of MainActivity, is named 3-MainActivity.
        String name = ++screen + "-" + activity.getClass().getSimpleName();
        System.out.println(name + ": " + String.join(" | ", shown));
        try {
            // A root that is not laid out has zero size, which makes createBitmap throw. The catch
            // prints a note, so the run goes on to the next screen.
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            File file = new File("target/screens", name + ".png");
            file.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        } catch (Throwable e) {
            System.out.println("  (no picture: " + e + ")");
        }
    }

    private static void collect(View view, List<String> shown) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // A pager becomes a single entry with its page count and 1-based current page, such as [4
        // pages, page 4], and its children are not walked.
        if (view instanceof ViewPager) {
            shown.add("[" + ((ViewPager) view).getAdapter().getCount() + " pages, page " + (((ViewPager) view).getCurrentItem() + 1) + "]");
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            shown.add(((TextView) view).getText().toString());
        } else if (view instanceof ImageView && view.getContentDescription() != null) {
            shown.add("[" + view.getContentDescription() + "]");
        }
        if (view instanceof ViewGroup && !(view instanceof ViewPager)) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), shown);
            }
        }
    }
}
