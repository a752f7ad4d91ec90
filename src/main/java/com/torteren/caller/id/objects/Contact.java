/*
 * Holds a contact's name and numbers. The number list starts empty rather than null, and the
 * getter returns that list itself, so a caller's changes to it show in the contact.
 */
package com.torteren.caller.id.objects;

import java.util.ArrayList;

/**
 * A saved contact as stored in the contact list JSON: a name and its numbers.
 */
public class Contact {

    private String name;
    private ArrayList<ContactNumberData> contactNumberDatas = new ArrayList<>();

    public String getName() {
        return name;
    }

    public ArrayList<ContactNumberData> getContactNumberDatas() {
        return contactNumberDatas;
    }
}
