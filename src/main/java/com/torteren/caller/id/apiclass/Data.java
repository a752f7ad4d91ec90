/*
 * Holds one reply entry's title, e164 and carrier, readable only through getters; nothing in the
 * class sets them.
 */
package com.torteren.caller.id.apiclass;

/**
 * One number in the batch search's reply.
 */
public class Data {

    private String title;
    private String e164;
    private String carrier;

    public String getTitle() {
        return title;
    }

    public String getE164() {
        return e164;
    }

    public String getCarrier() {
        return carrier;
    }
}
