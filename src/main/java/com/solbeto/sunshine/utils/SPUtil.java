/*
 * Writes, checks and removes single keys in one private preferences file. put picks the typed
 * editor method from the value's runtime class, and every write is committed immediately.
 */
package com.solbeto.sunshine.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Small values kept in the "share_data" preferences file.
 */
public class SPUtil {
    private static final String FILE_NAME = "share_data";

    private static SharedPreferences getSp(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Stores value with the editor method for its type; other types are stored as their text.
     */
    public static void put(Context context, String key, Object value) {
        SharedPreferences.Editor editor = getSp(context).edit();
        // The checks run in order; a type that matches none of them is stored as text, so a Double
        // 2.5 becomes the string "2.5" and a null value becomes the string "null".
        if (value instanceof String) {
            editor.putString(key, (String) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else {
            editor.putString(key, String.valueOf(value));
        }
        // commit writes before it returns, so a read straight after this call sees the new value.
        editor.commit();
    }

    public static boolean contains(Context context, String key) {
        return getSp(context).contains(key);
    }

    public static void remove(Context context, String key) {
        // Commits synchronously, the same way put does.
        getSp(context).edit().remove(key).commit();
    }
}
