/*
 * Caches a loader's string result with an expiry time taken from the path's query string. setPath
 * decides whether caching is on and builds the cache key from the query parameters. set writes the
 * expiry on the first line and the data after it. canUsed compares that first line with the
 * current time, and get serves the cached text while it is still valid, otherwise running the
 * loader.
 */
package com.ixnebex.jufeng.database.file;

import android.net.Uri;
import android.text.TextUtils;

import com.google.common.base.Charsets;
import com.google.common.io.Files;
import com.ixnebex.jufeng.routing.expand.RunableED;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * 文件缓存专用
 * 接受的path规则：
 * --- xxxx/xxxx.xxx?p1=xxxx&p2=xxx&p3=xxx&p4=xxx&cache=true&cachetime=xxxxx
 * --- 网址后添加上述参数即会使用查询字符串作为缓存文件名
 * --- cache为缓存标识，该值为true时会使用缓存机制
 * --- cachetime为缓存时间有效期，为长整型数字字符串，为空时会使用默认时间
 * 使用方法：
 * FileStringImpl mImpl = new FileStringImpl();
 * mImpl.setPath(path);
 * mImpl.setRun(runableED);
 * if(mImpl.canUsed()) {
 * mImpl.getCache();
 * }
 * OR
 * ## String result = mImpl.get();
 */
public class FileStringImpl {

    private FileHelper helper;
    private String mData;
    /**
     * This is true only when the query has cache=true; otherwise helper stays null and every cache
     * call does nothing.
     */
    private boolean cache;
    /**
     * An absolute epoch time in milliseconds, not a duration.
     */
    private long cacheTime;

    private RunableED mRun;

    public void setRun(RunableED run) {
        this.mRun = run;
    }

    public void setPath(String data) {
        Uri uri = Uri.parse(data);
        this.cache = false;
        String cache = uri.getQueryParameter("cache");
        if ("true".equals(cache)) {
            this.cache = true;
            String cachetime = uri.getQueryParameter("cachetime");
            if (TextUtils.isEmpty(cachetime))
                cacheTime = System.currentTimeMillis() + 3600 * 1000;
            else
                cacheTime = Long.valueOf(cachetime);
            Set<String> keys = uri.getQueryParameterNames();
            List<String> value = new ArrayList<>();
            for (String str : keys)
                value.add(str);
            value.remove("cache");
            value.remove("cachetime");
            // The names are sorted, so parameter order does not change the key. The key uses only
            // the query parameters and not the path part of the URL.
            Collections.sort(value);
            StringBuffer str = new StringBuffer("cache");
            for (String s : value) {
                String keyValue = uri.getQueryParameter(s);
                // For example, ?b=2&a=1&cache=true gives "cachea=1&b=2&", and the trailing "&" is
                // then cut off.
                str.append(String.format("%s=%s&", s, keyValue));
            }
            if(str.length()>0)
                str.delete(str.length()-1,str.length());
            this.helper = new FileHelper(str.toString());
        }
        mData = data;
    }

    public String getData() {
        return mData;
    }

    /**
     * The first line holds the expiry time written by set(), so it is skipped. The remaining lines
     * are joined with newlines.
     */
    public String getCache() {
        // The helper is null when caching was not enabled at setPath.
        if (helper == null) return null;
        StringBuffer str = new StringBuffer();
        try {
            List<String> lines = Files.readLines(helper.getFile(), Charsets.UTF_8);
            //剔除首行数据（缓存过期时间）
            Iterator it = lines.iterator();
            if (it.hasNext()) {
                it.next();
            }
            while (it.hasNext()) {
                str.append((String) it.next());
                if (it.hasNext()) str.append("\n");
            }
        } catch (IOException ignored) {
            // A missing file yields an empty string, which get treats as a miss.
            ignored.printStackTrace();
        }
        return str.toString();
    }

    public String get() {
        String result;
        if (canUsed()) {
            result = getCache();
            // An empty cached body is treated as a miss, so the loader runs again.
            if (!TextUtils.isEmpty(result)) return result;
        }
        result = getRun();
        return result;
    }

    public String getRun() {
        // Always runs the loader without checking the cache, then stores the result if caching is
        // on.
        mRun.run();
        set(mRun.data);
        return mRun.data;
    }

    public void set(String data) {
        if (TextUtils.isEmpty(data)) return;
        if (!cache || helper == null) return;
        // For example, an expiry of 1700000000000 and data "x" are written as "1700000000000\nx".
        helper.set(cacheTime + "\n" + data);
    }

    public boolean isCache() {
        return cache;
    }

    public boolean canUsed() {
        if (!cache)
            return false;
        try {
            // Any exception here means the entry is not used: a missing file, a first line that is
            // not a number, or a null helper.
            String line = Files.readFirstLine(helper.getFile(), Charsets.UTF_8);
            long time = Long.valueOf(line);
            if (System.currentTimeMillis() < time)
                return true;
        } catch (Exception ignored) {
        }
        return false;
    }

    public FileStringImpl unUsed() {

        // Only flips the flag: the key and expiry set by setPath are kept.
        cache = false;
        return this;
    }

    public FileStringImpl used() {
        cache = true;
        return this;
    }

    public void remove() {
        if (helper != null) helper.remove();
    }

}
