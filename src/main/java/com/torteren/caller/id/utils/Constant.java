/*
 * Holds string constants used across the app: a preferences name, several preference and flag
 * keys, and the search endpoint URL built from a base address.
 */
package com.torteren.caller.id.utils;

public class Constant {

    public static final String SHARED_PREFS = "CallerId";

    public static final String base_url = "https://www.callerapi.example/caller/Api_searchnumber/";

    /**
     * Built by plain concatenation when the class loads, so base_url must keep its trailing slash
     * for the path to join correctly.
     */
    public static final String SEARCH_CONTACT = base_url + "searchnumber";

    public static final String IS_BLOCK = "isblock";

    public static final String IS_SPLASH = "is_splash";

    public static final String PREF_CALLER_ID = "pref_caller_id";

    public static final String PREF_VALID_IN_BLOCKLIST = "pref_valid_in_blocklist";

    public static final String PREF_VALID_NOT_IN_CONTACT = "pref_valid_not_in_contact";

    public static final String PREF_VALID_CC = "pref_valid_cc";
}
