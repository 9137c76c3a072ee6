/*
 * Stand-in for the looping image view's network holder (aixi.anlain.view.holder, not in the
 * repository nor served): a small working replacement. It holds a thumbnail and an original URL per
 * page, downloads them (into the cache folder when caching is on, reused on the next visit) and
 * decodes them; select(page) is the caller's hook for the page shown.
 */
package aixi.anlain.view.holder;

import android.app.ActivityManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;

public abstract class NetWorkHolderLoopImage {
    private final ArrayList<String> small;
    private final ArrayList<String> big;
    private ActivityManager manager;
    private boolean cache;
    private String cacheDir;
    private Handler handler = new Handler(Looper.getMainLooper());

    public NetWorkHolderLoopImage(ArrayList<String> small, ArrayList<String> big) {
        this.small = small;
        this.big = big;
    }

    public abstract void select(int mPostion);

    public void setActivityManager(ActivityManager manager) {
        this.manager = manager;
    }

    public NetWorkHolderLoopImage cache(boolean cache, String dir) {
        this.cache = cache;
        this.cacheDir = dir;
        return this;
    }

    public NetWorkHolderLoopImage handler(Handler handler) {
        this.handler = handler;
        return this;
    }

    public int size() {
        return big.size();
    }

    /** Loads page's thumbnail, then (unless the device is short of memory) its original; each image goes to shown on the handler's thread. */
    public void load(int page, Shown shown) {
        new Thread(() -> {
            deliver(page, image(small.get(page)), shown);
            if (manager == null || !manager.isLowRamDevice()) {
                deliver(page, image(big.get(page)), shown);
            }
        }).start();
    }

    public interface Shown {
        void show(int page, Bitmap bitmap);
    }

    private void deliver(int page, Bitmap bitmap, Shown shown) {
        if (bitmap != null) {
            handler.post(() -> shown.show(page, bitmap));
        }
    }

    private Bitmap image(String url) {
        try {
            byte[] bytes;
            File file = cache ? new File(cacheDir, new BigInteger(1, MessageDigest.getInstance("MD5").digest(url.getBytes("UTF-8"))).toString(16)) : null;
            if (file != null && file.isFile()) {
                bytes = Files.readAllBytes(file.toPath());
            } else {
                bytes = download(url);
                if (file != null) {
                    file.getParentFile().mkdirs();
                    try (FileOutputStream out = new FileOutputStream(file)) {
                        out.write(bytes);
                    }
                }
            }
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (Exception e) {
            return null;
        }
    }

    private static byte[] download(String url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(10000);
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            connection.disconnect();
        }
    }
}
