/*
 * Reads and writes the country code and the blocking settings in one private SharedPreferences
 * file, which is fetched by name on each call. The caller supplies the key each time.
 */
package com.torteren.caller.id.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Settings kept in the Constant.SHARED_PREFS file under the Constant.PREF_VALID_* keys.
 */
public class Utils {

    /**
     * The calling code used when none has been picked yet.
     */
    public static final String DEFAULT_COUNTRY_CODE = "1";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(Constant.SHARED_PREFS, Context.MODE_PRIVATE);
    }

    public static String getCountryCode(Context context, String key) {
        // Falls back to DEFAULT_COUNTRY_CODE, "1", when nothing has ever been saved under key.
        return prefs(context).getString(key, DEFAULT_COUNTRY_CODE);
    }

    public static void saveCountryCode(Context context, String key, String countryCode) {
        // commit writes before returning, so a read that follows, even from another component,
        // sees the new value; its boolean result is not checked.
        prefs(context).edit().putString(key, countryCode).commit();
    }

    /**
     * 1 when the blocking rule under key is on, 0 when it is off or was never set.
     */
    public static int getBlockList(Context context, String key) {
        // A key that was never written reads as 0, so every blocking rule starts off.
        return prefs(context).getInt(key, 0);
    }
}
