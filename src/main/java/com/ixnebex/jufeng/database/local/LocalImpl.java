package com.ixnebex.jufeng.database.local;

import android.content.SharedPreferences;

import com.ixnebex.jufeng.base.BaseApplication;
import com.ixnebex.jufeng.base.tools.Debugger;

/**
 * A process-wide key-value store on top of LocalHelper's SharedPreferences. install creates the
 * single instance and get returns null until then. push writes a value and pull reads one, both
 * choosing the typed accessor from the runtime class of the value or the default.
 */
public class LocalImpl {

    private static final String TAG = "LocalImpl";

    private static LocalImpl mLocal;

    LocalHelper localHelper;


    private LocalImpl() {

    }

    public void push(String key, Object value) {
        SharedPreferences.Editor edit = localHelper.getSharedPreferences().edit();
        // Only String, Boolean, Float, Long and Integer are stored. Any other type, or null,
        // writes nothing, but commit still runs.
        if (value instanceof String)
            edit.putString(key, (String) value);
        else if (value instanceof Boolean)
            edit.putBoolean(key, (Boolean) value);
        else if (value instanceof Float)
            edit.putFloat(key, (Float) value);
        else if (value instanceof Long)
            edit.putLong(key, (Long) value);
        else if (value instanceof Integer)
            edit.putInt(key, (Integer) value);
        // commit writes synchronously on the calling thread, unlike apply.
        edit.commit();
    }


    /**
     * 获取偏好设置参数
     *
     * @param key:      参数名
     * @param defValue: 返回类型为默认值的类型
     * @return 读取到的值，读取失败时返回默认值
     */
    public <T> T pull(T defValue, String key) {
        SharedPreferences preferences = localHelper.getSharedPreferences();
        try {
            // A null default matches no branch, so null is returned.
            if (defValue instanceof String) {
                String str = (String) defValue;
                str = preferences.getString(key, str);
                return (T) str;
            } else if (defValue instanceof Boolean) {
                Boolean b = (Boolean) defValue;
                b = preferences.getBoolean(key, b);
                return (T) b;
            } else if (defValue instanceof Float) {
                Float f = (Float) defValue;
                f = preferences.getFloat(key, f);
                return (T) f;
            } else if (defValue instanceof Long) {
                Long l = (Long) defValue;
                l = preferences.getLong(key, l);
                return (T) l;
            } else if (defValue instanceof Integer) {
                Integer i = (Integer) defValue;
                i = preferences.getInt(key, i);
                return (T) i;
            }
        } catch (Exception e) {
            // This is reached when the key holds another type, for example an Integer read with a
            // Long default, which throws ClassCastException. The call is logged and the default is
            // returned.
            Debugger.i(String.format("pull: key:%s defValue:%s", key, defValue));
        }
        return defValue;
    }

    public static LocalImpl install(BaseApplication mBaseApplication) {
        // The first call wins: later calls return the same instance and ignore their argument.
        if (mLocal == null) {
            mLocal = new LocalImpl();
            mLocal.localHelper = new LocalHelper(mBaseApplication);
        }
        return mLocal;
    }

    public static LocalImpl get() {
        return mLocal;
    }
}
