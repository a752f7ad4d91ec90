/*
 * Holds one number string, readable through getNumber; nothing in the class sets it.
 */
package com.torteren.caller.id.objects;

/**
 * One number of a saved contact.
 */
public class ContactNumberData {

    private String number;

    public String getNumber() {
        return number;
    }
}
