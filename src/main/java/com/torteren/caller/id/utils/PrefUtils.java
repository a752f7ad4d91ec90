/*
 * Stores four JSON strings (contacts, block-from data, block list and search-contact info), each
 * under its own key in the app's default SharedPreferences. Each getter and setter pair works on
 * one key. Getters return an empty string when nothing was stored, so callers must treat "" as
 * absent before parsing.
 */
package com.torteren.caller.id.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class PrefUtils {

    /**
     * These key strings are persisted with the data; renaming one leaves values saved under the
     * old key unreachable.
     */
    public static final String PREF_CONTACT_DATA = "pref_contact_data";

    public static final String PREF_BLOCK_FROM_DATA = "pref_block_from_data";

    public static final String PREF_BLOCKLIST_DATA = "pref_blocklist_data";

    public static final String PREF_SEARCH_CONTACT_INFO = "pref_search_contact_info";

    /**
     * Returns the last string passed to setContactFromBlock, or "" if it was never set.
     */
    public static String getContactFromBlock(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(PREF_BLOCK_FROM_DATA, "");
    }

    public static void setContactFromBlock(Context context, String jsonString) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // commit() writes synchronously and blocks the caller until the write reaches storage. A
        // null jsonString removes the key, so the getter then returns "".
        prefs.edit().putString(PREF_BLOCK_FROM_DATA, jsonString).commit();
    }

    public static String getContact(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(PREF_CONTACT_DATA, "");
    }

    public static void setContact(Context context, String jsonString) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        prefs.edit().putString(PREF_CONTACT_DATA, jsonString).commit();
    }

    public static String getBlockListInfo(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(PREF_BLOCKLIST_DATA, "");
    }

    public static void setBlockListInfo(Context context, String jsonString) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        prefs.edit().putString(PREF_BLOCKLIST_DATA, jsonString).commit();
    }

    public static String getSearchContactInfo(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(PREF_SEARCH_CONTACT_INFO, "");
    }

    public static void setSearchContactInfo(Context context, String jsonString) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        prefs.edit().putString(PREF_SEARCH_CONTACT_INFO, jsonString).commit();
    }

}
