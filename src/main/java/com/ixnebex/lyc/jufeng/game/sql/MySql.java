/*
 * Wraps the shared database opened through MyHelper in static helpers: raw insert, delete and
 * update statements built by string concatenation, raw and parameterized queries, and a typed
 * key-value store over the four sp_ tables. Init must run first, because every method reads the
 * static helper or database handles it sets. insertSP hands its work to ThreadManager and uses
 * selectSP to choose between skipping, updating and inserting, while selectSP picks the table from
 * the runtime type of its default value. The query methods return open cursors that the caller
 * must close, but selectSP closes its own.
 */
package com.ixnebex.lyc.jufeng.game.sql;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;
import android.support.annotation.Size;

import com.ixnebex.lyc.jufeng.game.manager.Run;
import com.ixnebex.lyc.jufeng.game.manager.ThreadManager;
import com.ixnebex.lyc.jufeng.game.utils.Log;

/**
 * 本地SQl类
 */
public class MySql {

    /**
     * Flag values written into the one-element array that selectSP fills, telling whether a row
     * for the key was found.
     */
    private static final int EXIST = 1;
    private static final int UNEXIST = 0;
    private static MyHelper helper;
    private static SQLiteDatabase mWrite;
    private static SQLiteDatabase mRead;
    public static final String TAG = "MySql";

    /**
     * 初始化SQL
     *
     * @param context 上下文
     */
    public static void Init(Context context) {
        // Opening the handles here runs MyHelper.onCreate on first launch; insert, upDate and
        // selectSP use the handles with no null check, while delete, select and selectFileBean do
        // nothing or return null when Init has not run.
        helper = new MyHelper(context);
        mRead = helper.getReadableDatabase();
        mWrite = helper.getWritableDatabase();
    }

    /**
     * 插入一条数据
     *
     * @param tabName 表名
     * @param comName 字段
     * @param items   数据
     */
    public static boolean insert(String tabName, String comName, String items) {
        // Returns true only when the statement ran; a constraint failure such as a duplicate
        // primary key is logged and yields false.
        boolean upData = false;
        mWrite.beginTransaction();
        try {
            mWrite.execSQL("insert into " + tabName + "(" + comName + ")" +
                    "values(" + items + ")");
            upData = true;
        } catch (SQLiteConstraintException e) {
            Log.e("MySql", "", e);
        }
        // Also reached after a caught constraint failure, so the transaction is committed and
        // ended in both cases.
        mWrite.setTransactionSuccessful();
        mWrite.endTransaction();
        return upData;
    }

    /**
     * 删除数据
     *
     * @param tabName     表名
     * @param selectItems 条件
     */
    public static void delete(String tabName, String selectItems) {
        if (mWrite != null) {
            mWrite.beginTransaction();
            try {
                // selectItems is pasted verbatim after where, so it must be a complete SQL
                // condition with its text values quoted, e.g. key='abc'.
                mWrite.execSQL("delete from " + tabName + " where " + selectItems);
            } catch (SQLiteConstraintException e) {
                Log.e("MySql", "", e);
            }
            mWrite.setTransactionSuccessful();
            mWrite.endTransaction();
        }
    }

    /**
     * 更新数据
     *
     * @param tabName     表名
     * @param items       数据
     * @param selectItems 条件
     */
    public static void upDate(String tabName, String items, String selectItems) {
        mWrite.beginTransaction();
        try {
            mWrite.execSQL("update " + tabName + " set " + items + "" + " where " + selectItems);
        } catch (SQLiteConstraintException e) {
            Log.e("MySql", "", e);
        }
        mWrite.setTransactionSuccessful();
        mWrite.endTransaction();
    }

    /**
     * 查询数据
     *
     * @param selectItems SQL语句
     * @return 结果集
     */
    public synchronized static Cursor select(String selectItems, String[] selectionArgs) {
        // The caller owns the returned cursor and must close it; selectionArgs bind to the ?
        // placeholders in the statement.
        if (mRead != null) return mRead.rawQuery(selectItems, selectionArgs);
        else return null;
    }

    /**
     * 在子线程中插入或更新数据
     *
     * @param key   键
     * @param value 数据
     */
    public synchronized static void insertSP(final String key, final Object value) {
        ThreadManager.init().exe(new Run() {
            @Override
            public void exe() {
                int[] exist = new int[1];
                Object o = selectSP(key, value, exist);
                // Skips the write when the stored value already equals the new one; o is non-null
                // whenever value is non-null, because selectSP falls back to value.
                if (exist[0] == EXIST && o.equals(value)) {
                    return;
                }
                // 转义单引号,避免拼接的SQL出错
                String safeKey = String.valueOf(key).replace("'", "''");
                // Values are turned into text first, e.g. Boolean true becomes 'true' and 5L
                // becomes '5', and then quoted like the key, so a value it's is written as
                // 'it''s'.
                String safeValue = String.valueOf(value).replace("'", "''");
                // The runtime type of value chooses the table; a value of any other type reaches
                // none of these branches and is not written.
                if (value instanceof Integer) {
                    if (exist[0] == EXIST) upDate("sp_int", "value='" + safeValue + "'", "key='" + safeKey + "'");
                    else insert("sp_int", "key,value", "'" + safeKey + "'," + "'" + safeValue + "'");
                } else if (value instanceof Boolean) {
                    if (exist[0] == EXIST) upDate("sp_boolean", "value='" + safeValue + "'", "key='" + safeKey + "'");
                    else insert("sp_boolean", "key,value", "'" + safeKey + "'," + "'" + safeValue + "'");
                } else if (value instanceof Long) {
                    if (exist[0] == EXIST) upDate("sp_long", "value='" + safeValue + "'", "key='" + safeKey + "'");
                    else insert("sp_long", "key,value", "'" + safeKey + "'," + "'" + safeValue + "'");
                } else if (value instanceof String) {
                    if (exist[0] == EXIST) upDate("sp_string", "value='" + safeValue + "'", "key='" + safeKey + "'");
                    else insert("sp_string", "key,value", "'" + safeKey + "'," + "'" + safeValue + "'");
                }
            }
        });
    }

    /**
     * 同步查询数据
     *
     * @param key   键
     * @param value 默认数据
     * @return 查询到的数据
     */
    public synchronized static Object selectSP(String key, Object value) {
        return selectSP(key, value, new int[1]);
    }

    /**
     * 检测该key是否存在缓存中
     *
     * @param key    键
     * @param def    默认的数据
     * @param exists 是否存在的标志
     * @return 该key对应的数据
     */
    public static Object selectSP(String key, Object def, @Size(1) int[] exists) {
        String[] strings = new String[1];
        String table = "";
        Object value = null;
        // The class of def picks both the table and the cursor getter used below, so def must be
        // an Integer, Boolean, Long or String.
        if (def instanceof Integer) {
            strings[0] = String.valueOf(key);
            table = "sp_int";
        } else if (def instanceof Boolean) {
            strings[0] = String.valueOf(key);
            table = "sp_boolean";
        } else if (def instanceof Long) {
            strings[0] = String.valueOf(key);
            table = "sp_long";
        } else if (def instanceof String) {
            strings[0] = String.valueOf(key);
            table = "sp_string";
        }
        Cursor select = mRead.query(table, new String[]{"value"}, "key=?", strings, null, null, null);
        Log.i(TAG, "select:" + select.toString() + "|" + select.getCount() + "|" + table + "|" + strings[0]);
        if (select.getCount() == 0) {
            exists[0] = UNEXIST;
        } else {
            if (select.moveToNext()) {
                int index = select.getColumnIndex("value");
                if (def instanceof Integer) {
                    value = select.getInt(index);
                } else if (def instanceof Boolean) {
                    // Booleans are stored as the text from String.valueOf, so parseBoolean maps
                    // 'true' to true and any other stored text to false.
                    value = Boolean.parseBoolean(select.getString(index));
                } else if (def instanceof Long) {
                    value = select.getLong(index);
                } else if (def instanceof String) {
                    value = select.getString(index);
                }
                exists[0] = EXIST;
            } else {
                exists[0] = UNEXIST;
            }
        }
        select.close();
        // A string row holding SQL NULL gives null from getString, so def is returned even though
        // exists reports EXIST.
        return value != null ? value : def;
    }

    /**
     * 按key查找下载记录
     *
     * @param key 键
     * @return 数据集
     */
    public static Cursor selectFileBean(String key) {
        Cursor cursor = null;
        if (mRead != null) {
            // Returns null before Init; otherwise the caller must close the cursor, which holds
            // every download row whose key matches.
            cursor = mRead.query("downloadBean",
                    new String[]{"url", "mFileName", "key", "canPase", "mSize", "pre", "mFileSize", "retry", "mSaveFilePath", "stat"},
                    "key=?", new String[]{key}, null, null, null);
        }
        return cursor;
    }

    public static void close() {
        helper.close();
    }

    public static String name() {
        return helper.getDatabaseName();
    }
}
