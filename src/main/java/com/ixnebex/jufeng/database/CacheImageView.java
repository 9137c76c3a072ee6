/*
 * Loads an image for a URL through a byte cache and shows it scaled to the target view, as a View
 * background or an ImageView bitmap. Each overload shows the default drawable first, then hands
 * ThreadManager a runnable that keys a FileBytesImpl by the URL, attaches an HTTP fetch callback,
 * reads the cached bytes, decodes them in two passes sized by calculateInSampleSize, and posts the
 * result through main().
 */
package com.ixnebex.jufeng.database;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.support.annotation.DrawableRes;
import android.view.View;
import android.widget.ImageView;

import com.ixnebex.jufeng.base.manager.ThreadManager;
import com.ixnebex.jufeng.base.tools.TimerCode;
import com.ixnebex.jufeng.database.file.FileBytesImpl;
import com.ixnebex.jufeng.database.http.HttpImpl;
import com.ixnebex.jufeng.routing.expand.RunableED;

import java.io.IOException;

public class CacheImageView {

    public static void HttpDrawView(final View icon, final String url, final @DrawableRes int defIcon) {
        // The default is posted through main() here, while the ImageView overload sets it directly
        // on the calling thread.
        ThreadManager.init().main(() -> icon.setBackgroundResource(defIcon));
        RunableED run = new RunableED() {
            @Override
            public void run() {
                // The view and URL are read back from object, so their order must match the array
                // built before submission: index 0 view, index 1 URL.
                View icon = (View) ((Object[]) object)[0];
                String url = (String) ((Object[]) object)[1];
                final FileBytesImpl fileBytes = new FileBytesImpl();
                fileBytes.setPath(url);
                // The fetch callback is attached before getCache() is read, so it is in place for
                // whatever getCache() does with it; on IOException it only prints the trace and
                // leaves bytes unset.
                fileBytes.setRun(new RunableED() {
                    @Override
                    public void run() {
                        try {
                            String data = fileBytes.getData();
                            // The separator depends on an existing query: "a.png" becomes
                            // "a.png?time=<millis>" and "a.png?s=1" becomes
                            // "a.png?s=1&time=<millis>", so every request URL differs.
                            if(data.contains("?")) {
                                data = data + "&time=" + System.currentTimeMillis();
                            } else {
                                data = data + "?time=" + System.currentTimeMillis();
                            }
                            bytes = HttpImpl.get().GetBytes(data);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                });
                TimerCode timerCode = new TimerCode();
                byte[] cache = fileBytes.getCache();
                timerCode.end(100);
                BitmapFactory.Options options = new BitmapFactory.Options();
                // The first pass only fills outWidth and outHeight without building pixels;
                // measure(0, 0) passes unspecified specs so the view reports the size it wants,
                // which becomes the sampling target.
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeByteArray(cache, 0, cache.length, options);
                icon.measure(0, 0);
                options.inSampleSize = calculateInSampleSize(options, icon.getMeasuredWidth(), icon.getMeasuredHeight());
                options.inJustDecodeBounds = false;
                Bitmap bitmap = BitmapFactory.decodeByteArray(cache, 0, cache.length, options);
                final BitmapDrawable background = new BitmapDrawable(icon.getResources(), bitmap);
                ThreadManager.init().main(() -> {
                    // setBackground exists from API 16; below that the default drawable stays.
                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        icon.setBackground(background);
                    }
                });
            }
        };
        run.object = new Object[] {icon, url};
        ThreadManager.init().run(run);
    }

    public static void HttpDrawView(final ImageView icon, final String url, final @DrawableRes int defIcon) {
        icon.setImageResource(defIcon);
        RunableED run = new RunableED() {
            @Override
            public void run() {
                ImageView icon = (ImageView) ((Object[]) object)[0];
                String url = (String) ((Object[]) object)[1];
                final FileBytesImpl fileBytes = new FileBytesImpl();
                fileBytes.setPath(url);
                fileBytes.setRun(new RunableED() {
                    @Override
                    public void run() {
                        try {
                            String data = fileBytes.getData();
                            // Unlike the View overload, the appended parameter is constant, so
                            // repeated loads of one URL request the same address.
                            data = data + (data.contains("?") ? "&nocache=1" : "?nocache=1");
                            bytes = HttpImpl.get().GetBytes(data);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                });
                byte[] cache = fileBytes.getCache();
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeByteArray(cache, 0, cache.length, options);
                icon.measure(0, 0);
                options.inSampleSize = calculateInSampleSize(options, icon.getMeasuredWidth(), icon.getMeasuredHeight());
                options.inJustDecodeBounds = false;
                final Bitmap bitmap = BitmapFactory.decodeByteArray(cache, 0, cache.length, options);
                ThreadManager.init().main(() -> icon.setImageBitmap(bitmap));
            }
        };
        run.object = new Object[] {icon, url};
        ThreadManager.init().run(run);
    }

    /**
     * Doubles from 1 while both half-dimensions divided by the size stay above the target.
     * Example: 2000x1500 for a 300x200 target gives halves 1000 and 750; 1 and 2 pass, at 4 the
     * height 750/4 = 187 is not above 200, so 4 is returned and the decode is 500x375. An image no
     * larger than the target returns 1; a target of 0 doubles until a half reaches 0, e.g. half
     * height 750 stops at 1024.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int height = options.outHeight;
        int width = options.outWidth;
        int inSampleSize = 1;
        if (height > reqHeight || width > reqWidth) {
            int halfHeight = height / 2;
            int halfWidth = width / 2;
            while ((halfHeight / inSampleSize) > reqHeight
                    && (halfWidth / inSampleSize) > reqWidth) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }

}
