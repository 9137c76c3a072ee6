/*
 * Stores one file per key under a shared cache directory on external storage. setApplication sets
 * that directory for every instance and must run before any read or write. Each instance turns its
 * key into an MD5 hex file name. I/O errors are printed, not thrown: a failed read yields an empty
 * string or an empty array.
 */
package com.ixnebex.jufeng.database.file;

import android.os.Environment;

import com.google.common.base.Charsets;
import com.google.common.hash.Hashing;
import com.google.common.io.ByteProcessor;
import com.google.common.io.Files;
import com.ixnebex.jufeng.base.BaseApplication;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.Iterator;
import java.util.List;

public class FileHelper {

    /**
     * Static, so every FileHelper writes into the same directory; it stays null until
     * setApplication runs.
     */
    private static File mDataFile = null;
    private static String mPath;
    private static BaseApplication application;

    public static void setApplication(BaseApplication application) {
        FileHelper.application = application;
        // The relative path is "5qwan/<package name>/cache" under the external storage root, and
        // missing directories are created at once.
        mPath = String.format("5qwan/%s/cache", application.getPackageName());
        mDataFile = new File(Environment.getExternalStorageDirectory(), mPath);
        if (!mDataFile.exists())
            mDataFile.mkdirs();
    }

    public static String getPath() {
        return mPath;
    }

    private String fileName;

    public FileHelper(String fileName) {
        // The key's bytes use the platform default charset. Any key becomes a flat 32-character
        // hex name, so slashes or query strings in it never create subdirectories.
        this.fileName = Hashing.md5().hashBytes(fileName.getBytes()).toString();
    }

    public void set(String data) {
        File file = getFile();
        try {
            // An IOException is printed and swallowed, so the caller cannot tell that the write
            // failed.
            Files.write(data, file, Charsets.UTF_8);
        } catch (IOException ignored) {
            ignored.printStackTrace();
        }
    }

    public void set(byte[] data) {
        File file = getFile();
        try {
            Files.write(data, file);
        } catch (IOException ignored) {
            ignored.printStackTrace();
        }
    }

    public String get() {
        File file = getFile();
        StringBuffer str = new StringBuffer();
        try {
            // If the file is missing, the IOException is caught and an empty string is returned.
            List<String> lines = Files.readLines(file, Charsets.UTF_8);
            Iterator it = lines.iterator();
            if (it.hasNext()) {
                String line = (String) it.next();
                str.append(line + "\n");
            }
            while (it.hasNext()) {
                str.append((String) it.next());
            }
        } catch (IOException ignored) {
            ignored.printStackTrace();
        }
        return str.toString();
    }

    public byte[] getBytes() {
        byte[] result;
        File file = getFile();
        try {
            // The processor copies every chunk into one buffer; getResult hands back the whole
            // file once reading ends.
            result = Files.readBytes(file, new ByteProcessor<byte[]>() {

                ByteArrayOutputStream outputStream = new ByteArrayOutputStream();

                public boolean processBytes(byte[] buf, int off, int len) throws IOException {
                    outputStream.write(buf, off, len);
                    return true;
                }

                public byte[] getResult() {
                    return outputStream.toByteArray();
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
            // A missing or unreadable file becomes a zero-length array, which FileBytesImpl treats
            // as a cache miss.
            result = new byte[0];
        }
        return result;
    }

    public File getFile() {
        File file;
        file = new File(mDataFile, fileName);
        File parent = file.getParentFile();
        // Recreates the shared directory if it was deleted after setApplication ran.
        if (!parent.exists()) {
            parent.mkdirs();
        }
        return file;
    }

    public void remove() {
        File file = getFile();
        // The boolean result of delete is ignored, so a missing file is not an error.
        file.delete();
    }

}
