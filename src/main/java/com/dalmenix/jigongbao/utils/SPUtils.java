/*
 * Reads and writes key-value settings: put picks the typed setter from the value's class, and
 * getSp reads back whatever was stored.
 */
package com.dalmenix.jigongbao.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.dalmenix.jigongbao.app.MyApplication;

/**
 * SharedPreferences helpers; a null name means the app's default file.
 */
public class SPUtils {
    private static final String FILE_NAME = "jigongbao_sp";

    public static void put(Context context, String name, String key, Object value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(name == null ? FILE_NAME : name, Context.MODE_PRIVATE).edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            // Other types are stored as their toString text, and null removes the key.
            editor.putString(key, value == null ? null : value.toString());
        }
        // apply updates memory at once and writes to disk in the background.
        editor.apply();
    }

    /**
     * The stored value, or null when there is none.
     */
    public static Object getSp(String key) {
        // Always reads the default file through the application instance, so values put under
        // another name are not seen here; the result keeps its stored type, e.g. a Boolean.
        return MyApplication.Companion.getInstance().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).getAll().get(key);
    }

    public static void clear(Context context, String name) {
        context.getSharedPreferences(name == null ? FILE_NAME : name, Context.MODE_PRIVATE).edit().clear().apply();
    }
}
