/*
 * Wraps the list of Data entries. getData returns that list itself, or null when nothing has set
 * it.
 */
package com.torteren.caller.id.apiclass;

import java.util.List;

/**
 * The batch search's reply: one Data entry per number asked for.
 */
public class MobileNumberSearchData {

    private List<Data> data;

    public List<Data> getData() {
        return data;
    }
}
