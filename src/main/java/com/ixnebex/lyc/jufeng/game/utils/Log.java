/*
 * Logcat wrappers that prefix each tag with "app_" and print only while isDebug is true. There are
 * also helpers that print the caller's stack frame, the whole current stack, or an object with its
 * exception trace. Print is the exception to the isDebug rule: it appends timestamped text to a
 * file in external storage whether or not isDebug is set.
 */
package com.ixnebex.lyc.jufeng.game.utils;

import android.os.Environment;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Log {
    /**
     * Off by default, so all logcat output from this class is suppressed until it is set to true;
     * Print ignores it.
     */
    public static boolean isDebug = false;
    private final static String TAG = "Log";
    private static boolean cs = false;


    private final static StringBuffer errBuffer = new StringBuffer();

    public static void i(String tag, String str) {
        if (isDebug) {
            android.util.Log.i("app_" + tag, ":" + str);
        }
    }

    public static void e(String tag, String str) {
        if (isDebug) {
            android.util.Log.e("app_" + tag, str);
        }
    }

    public static void line(String tag) {

        // The first frame belonging to this class is line itself, so the next frame is its
        // caller's location; a call made through another method of this class would report that
        // method instead.
        StackTraceElement[] stackTraces = Thread.currentThread().getStackTrace();
        String line = "";
        for (int i = 0; i < stackTraces.length; i++) {
            StackTraceElement stackTrace = stackTraces[i];
            if (stackTrace.getClassName().equals(Log.class.getName())) {
                line = stackTraces[i + 1].toString();

                break;
            }
        }
        if (isDebug) {
            android.util.Log.e("app_" + tag, line);
        }
    }

    /**
     * Returns without logging when any argument is null. For an Exception the text is toString,
     * the message and then one stack frame per line. For an Error it is toString and the message,
     * and any other object gives just toString.
     */
    public static void e(String tag, String value, Object object) {
        if (object == null) {
            return;
        }
        if (tag == null) {
            return;
        }
        if (value == null) {
            return;
        }
        StringBuffer err = new StringBuffer(object.toString());
        if (object instanceof Exception) {
            Exception exception = ((Exception) object);
            err.append(exception.getMessage());
            StackTraceElement stack[] = exception.getStackTrace();
            err.append("\n");
            for (int i = 0; i < stack.length; i++) {
                err.append(stack[i].toString());
                err.append("\n");
            }
        } else if (object instanceof Error) {
            Error error = ((Error) object);
            err.append(error.getMessage());
        }


        // e() adds the prefix, so the logcat tag comes out as "app_" plus tag.
        e(tag, value + ":" + err.toString());
    }

    public static void w(String tag, String str) {
        if (isDebug) {
            android.util.Log.w("app_" + tag, str);
        }
    }

    public static void v(String tag, String str) {
        if (isDebug) {
            android.util.Log.v("app_" + tag, str);
        }
    }


    public static void d(String tag, String str) {
        if (isDebug) {
            android.util.Log.d("app_" + tag, str);
        }
    }

    /**
     * Logs every frame of the current stack, including this method and the stack-walk call, under
     * the tag "app_" plus val.
     */
    public static void Tree(String val) {
        StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
        StringBuffer stringBuffer = new StringBuffer();

        for (int i = 0; i < stackTrace.length; i++) {
            StackTraceElement stackTraceElement = stackTrace[i];

            stringBuffer.append(stackTraceElement.toString()).append("\n");
        }
        if (isDebug) {
            android.util.Log.e("app_" + val, stringBuffer.toString());
        }
    }

    /**
     * Opens info.txt in append mode and writes the date in the default SimpleDateFormat pattern,
     * then the text, each on its own line; an IOException is printed and the writer is still
     * closed.
     */
    public static void Print(String text) {
        File file = new File(Environment.getExternalStorageDirectory(), "info.txt");
        SimpleDateFormat dateFormat = new SimpleDateFormat();
        FileWriter writer = null;
        try {
            writer = new FileWriter(file, true);
            writer.write(dateFormat.format(new Date()) + "\n");
            writer.write(text + "\n");
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
