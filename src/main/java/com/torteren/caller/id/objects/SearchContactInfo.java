/*
 * Maps the lookup reply onto public fields that a JSON reader fills by name.
 */
package com.torteren.caller.id.objects;

import com.google.gson.annotations.SerializedName;

/**
 * The lookup API's reply: status_code 1 with the number's details under "info", or another code
 * with a message in msg.
 */
public class SearchContactInfo {

    public int status_code;
    public String msg;
    /**
     * The JSON key "info" is stored in infoList, which holds a single Info object, not a list.
     */
    @SerializedName("info")
    public Info infoList;

    public static class Info {
        public String name;
        public String address;
        public String image;
        public String carrier;
    }
}
