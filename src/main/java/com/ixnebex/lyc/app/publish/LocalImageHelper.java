/*
 * Reads every image in MediaStore, newest modified first, into a map keyed by folder name. It also
 * holds the state of one picking session: the picked files, a result flag, the caller's existing
 * count and a camera output path. One shared instance is created by init, or lazily by
 * getInstance, and clear resets the session and rescans. The folder map and the checked list are
 * returned as the live fields, so callers read and change the same collections.
 */
package com.ixnebex.lyc.app.publish;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.ixnebex.jufeng.base.BaseApplication;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 本机相册: 从 MediaStore 读出所有图片, 按所在目录分组; 另存相册页选中的图片 (多选结果) 和拍照的保存路径.
 */
public class LocalImageHelper {
    /**
     * This is replaced on every init, and any picked items and camera path held by the old
     * instance are lost.
     */
    private static LocalImageHelper instance;
    private final Context context;
    /**
     * The key is only the parent directory's name, so same-named directories in different places
     * share one entry. Insertion order follows the DATE_MODIFIED DESC sort, so the folder holding
     * the newest image comes first.
     */
    private final Map<String, List<LocalFile>> folderMap = new LinkedHashMap<>();
    private final List<LocalFile> checkedItems = new ArrayList<>();
    /**
     * This is set after each scan attempt, even one that failed.
     */
    private boolean inited;
    private boolean resultOk;
    private int currentSize;
    private String cameraImgPath;

    private LocalImageHelper(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * 建立实例并读出相册
     */
    public static void init(Context context) {
        // The scan runs right away on the calling thread.
        instance = new LocalImageHelper(context);
        instance.initImage();
    }

    /**
     * 第一次取时以应用的 Context 建立
     */
    public static LocalImageHelper getInstance() {
        // On first use the instance is built from BaseApplication.getCont(), and the whole
        // MediaStore query runs inside this call.
        if (instance == null) {
            init(BaseApplication.getCont());
        }
        return instance;
    }

    /**
     * The method is synchronized on the instance, so two rescans of the same helper cannot
     * interleave their clearing and filling.
     */
    private synchronized void initImage() {
        // The map is cleared first so that a rescan does not append a second copy of every image.
        folderMap.clear();
        String[] columns = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA, MediaStore.Images.Media.ORIENTATION};
        try (Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns,
                null, null, MediaStore.Images.Media.DATE_MODIFIED + " DESC")) {
            // The query may return null; then the loop does nothing and the map stays empty.
            while (cursor != null && cursor.moveToNext()) {
                String path = cursor.getString(1);
                // Rows whose DATA path is null, or whose file no longer exists on disk, are
                // skipped.
                if (path == null || !new File(path).exists()) {
                    continue;
                }
                LocalFile file = new LocalFile();
                // Both the original and the thumbnail URI are the content URI built from _ID, for
                // example the images base URI plus "/123".
                String uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, cursor.getString(0)).toString();
                file.setOriginalUri(uri);
                file.setThumbnailUri(uri);
                file.setOrientation(cursor.getInt(2));
                // For a path such as /a/b/c.jpg the folder key is "b".
                String folder = new File(path).getParentFile().getName();
                if (!folderMap.containsKey(folder)) {
                    folderMap.put(folder, new ArrayList<>());
                }
                folderMap.get(folder).add(file);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Any exception above ends the scan early and keeps the images read so far. isInited
        // therefore means a scan was attempted, not that it found anything.
        inited = true;
    }

    public boolean isInited() {
        return inited;
    }

    public Map<String, List<LocalFile>> getFolderMap() {
        return folderMap;
    }

    /**
     * 选中的图片, 按选择的先后
     */
    public List<LocalFile> getCheckedItems() {
        return checkedItems;
    }

    /**
     * 调用方已有的图片数 (与选中的合计不超过上限)
     */
    public int getCurrentSize() {
        return currentSize;
    }

    public void setCurrentSize(int currentSize) {
        this.currentSize = currentSize;
    }

    public boolean isResultOk() {
        return resultOk;
    }

    public void setResultOk(boolean resultOk) {
        this.resultOk = resultOk;
    }

    /**
     * 生成并记下这次拍照的保存路径
     */
    public String setCameraImgPath() {
        // Each call makes a new name from the current milliseconds, <external
        // storage>/5qwan/temp/img/<millis>.jpg. The directory is not created here.
        File dir = new File(Environment.getExternalStorageDirectory(), "5qwan/temp/img");
        cameraImgPath = new File(dir, System.currentTimeMillis() + ".jpg").getAbsolutePath();
        return cameraImgPath;
    }

    public String getCameraImgPath() {
        return cameraImgPath;
    }

    /**
     * 清空选中的图片和结果标记, 重新读相册
     */
    public void clear() {
        checkedItems.clear();
        resultOk = false;
        cameraImgPath = null;
        // The rescan picks up newly taken photos. currentSize is left as it was.
        initImage();
    }

    /**
     * 一张图片
     */
    public static class LocalFile {
        private String originalUri;
        private String thumbnailUri;
        private int orientation;

        public String getOriginalUri() {
            return originalUri;
        }

        public void setOriginalUri(String originalUri) {
            this.originalUri = originalUri;
        }

        public String getThumbnailUri() {
            return thumbnailUri;
        }

        public void setThumbnailUri(String thumbnailUri) {
            this.thumbnailUri = thumbnailUri;
        }

        public int getOrientation() {
            return orientation;
        }

        public void setOrientation(int orientation) {
            this.orientation = orientation;
        }
    }
}
