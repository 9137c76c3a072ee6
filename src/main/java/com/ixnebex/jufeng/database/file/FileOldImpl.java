/*
 * Caches a loader's string result in a file keyed by the path. Nothing here checks expiry:
 * getCache returns whatever text is stored, and get always runs the loader and overwrites the
 * file.
 */
package com.ixnebex.jufeng.database.file;

import com.google.common.hash.Hashing;
import com.ixnebex.jufeng.routing.expand.RunableED;

/**
 * 文件缓存专用
 * 使用方法：
 * FileOldImpl mImpl = new FileOldImpl();
 * mImpl.setPath(path);
 * mImpl.setRun(runableED);
 * String result = mImpl.getCache();
 * OR
 * String result = mImpl.get();
 */
public class FileOldImpl {

    private String mData;

    private RunableED mRun;


    private FileHelper helper;

    public void setRun(RunableED run) {
        this.mRun = run;
    }

    public void setPath(String data) {
        // The path is hashed here and FileHelper hashes it again, so the file name is the MD5 of
        // the path's MD5 hex.
        this.helper = new FileHelper(Hashing.md5().hashBytes(data.getBytes()).toString());
        this.mData = data;
    }

    public String getData() {
        return mData;
    }

    public String getCache() {
        // Returns an empty string when nothing has been stored yet.
        return helper.get();
    }

    public String get() {
        mRun.run();
        helper.set(mRun.data);
        return mRun.data;
    }

}
