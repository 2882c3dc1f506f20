package com.evvodex.ttdealersdk.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's own private preferences file.
 */
public class PreferenceHelper {

    private static final String FILE = "ttdealersdk";

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    /**
     * Returns null when the key was never stored.
     */
    public static String getString(Context context, String key) {
        return preferences(context).getString(key, null);
    }

    public static void putString(Context context, String key, String value) {
        preferences(context).edit().putString(key, value).apply();
    }
}
