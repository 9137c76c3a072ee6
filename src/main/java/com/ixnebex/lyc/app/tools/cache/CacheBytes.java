/*
 * Caches a byte array in a file named by the MD5 of a save name, inside the directory
 * Utils.GetCache returns for path ("Cache" unless setCachePath changes it). putBytes puts the
 * write time in milliseconds and a newline before the payload. getBytes reads that stamp back and
 * returns the payload only while its age is within time. getNowBytes ignores both the age and the
 * isUsed flag. Every miss or failure comes back as an empty array rather than null, so callers
 * test the length.
 */
package com.ixnebex.lyc.app.tools.cache;

import android.text.TextUtils;
import android.util.Log;

import com.ixnebex.jufeng.routing.RouterList;
import com.ixnebex.lyc.app.tools.StringUtils;
import com.ixnebex.lyc.jufeng.game.utils.Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

public class CacheBytes {
    public String name;
    private String path;
    private long time;
    private boolean isUsed;

    public CacheBytes(String SaveName, boolean used) {
        // With no cache directory, name stays null, so getNowBytes, putBytes and clear also return
        // early at their empty-name checks.
        if (Utils.GetCache("") == null) {
            isUsed = false;
            return;
        }
        isUsed = used;
        name = StringUtils.MD5(SaveName);
        path = "Cache";
        // 3600000 ms is one hour; the value returned here is the maximum age, in milliseconds,
        // that getBytes accepts.
        time = RouterList.get().value("data_local_pull").callBack(Long.class, 3600000L, "Cache_Time");
    }

    public void setCachePath(String cachePath) {
        this.path = cachePath;
    }

    public void setCacheTime(long time) {
        this.time = time;
    }

    public byte[] getBytes() {
        if (!isUsed) {
            return new byte[]{};
        }
        return getCacheBytes(false);
    }

    public byte[] getNowBytes() {
        return getCacheBytes(true);
    }

    private byte[] getCacheBytes(boolean NowRead) {
        if (TextUtils.isEmpty(name)) {
            return new byte[]{};
        }
        File cache = new File(Utils.GetCache(path), name);
        ByteBuffer buffer = null;
        FileInputStream stream = null;
        if (cache.exists()) {
            // the file starts with a 14-byte header: 13-digit timestamp and a newline
            long length = cache.length() - 14;
            Log.i("ERROR", "getCacheBytes: " + length + "\n" + cache.getAbsolutePath());
            if (length < 0) {
                return new byte[]{};
            }
            // Sized to the payload alone, so buffer.array() below returns exactly the bytes that
            // follow the header.
            buffer = ByteBuffer.allocate((int) length);
            try {
                try {
                    stream = new FileInputStream(cache);
                } catch (Exception ne) {
                    return new byte[]{};
                }
                byte[] cTime = new byte[14];
                int read = stream.read(cTime);
                if (read != cTime.length) {
                    return new byte[]{};
                }
                String c_Time = new String(cTime, 0, 13);
                long mTime = Long.valueOf(c_Time);
                // Example: with time 3600000 and a stamp written 3700000 ms ago, the age is over
                // the limit, so getBytes gets an empty array while getNowBytes still returns the
                // payload.
                if (System.currentTimeMillis() - mTime > time && !NowRead) {
                    return new byte[]{};
                }
                byte[] data = new byte[8192];
                while ((read = stream.read(data)) != -1) {
                    buffer.put(data, 0, read);
                }
            } catch (Exception e) {
                return new byte[]{};
            } finally {
                if (stream != null)
                    try {
                        stream.close();
                    } catch (IOException ignored) {
                    }
            }
        }
        return buffer == null ? new byte[]{} : buffer.array();
    }

    public void putBytes(byte[] data) {
        if (data.length == 0 || TextUtils.isEmpty(name)) {
            return;
        }
        // Together with the check above, payloads of zero or one byte are not stored; data must
        // not be null, since its length is read first.
        if (data.length <= 1) return;
        File cache = new File(Utils.GetCache(path), name);
        FileOutputStream stream = null;
        try {
            stream = new FileOutputStream(cache);
            stream.write((System.currentTimeMillis() + "\n").getBytes());
            stream.write(data);
            stream.flush();
            stream.close();
        } catch (IOException ignored) {
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException ignoredClose) {
                }
                // Removes a partly written file so a later read cannot take it for a complete
                // entry.
                cache.delete();
            }
        }
    }

    public void clear() {
        if (TextUtils.isEmpty(name)) {
            return;
        }
        File cache = new File(Utils.GetCache(path), name);
        if (cache.exists()) cache.delete();
    }
}
