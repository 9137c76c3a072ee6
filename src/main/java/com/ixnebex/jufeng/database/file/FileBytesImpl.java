/*
 * Caches raw bytes in a file keyed by a path string. setPath creates the FileHelper and setRun
 * supplies the loader, and both must be called before getCache or get. A cached file that is
 * missing or empty counts as a miss, so the loader runs and its bytes are written back.
 */
package com.ixnebex.jufeng.database.file;

import com.ixnebex.jufeng.routing.expand.RunableED;

/**
 * 文件缓存专用
 * 使用方法：
 * FileBytesImpl mImpl = new FileBytesImpl();
 * mImpl.setPath(path);
 * mImpl.setRun(runableED);
 * byte[] bytes = mImpl.getCache();
 */
public class FileBytesImpl {

    private String fileName;
    private FileHelper helper;
    private RunableED mRun;

    public void setRun(RunableED r) {
        this.mRun = r;
    }

    //数据缓存文件路径
    public void setPath(String data) {
        fileName = data;
        helper = new FileHelper(fileName);
    }

    //返回路径
    public String getData() {
        return fileName;
    }

    public byte[] getCache() {
        // A read failure also arrives here as an empty array, so it is handled as a miss.
        byte[] result = helper.getBytes();
        if (result == null || result.length == 0)
            result = get();
        return result;
    }

    public byte[] get() {
        // The loader fills mRun.bytes, which is then both stored and returned.
        mRun.run();
        helper.set(mRun.bytes);
        return mRun.bytes;
    }

    public void remove() {
        helper.remove();
    }
}
