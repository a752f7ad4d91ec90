/*
 * Reuses the parent's row binding for history entries and adds a click handler to each row. The
 * handler asks SearchActivity to look that entry up again, using the number and country code
 * stored in it.
 */
package com.torteren.caller.id.adapter;

import android.view.View;

import com.torteren.caller.id.activity.SearchActivity;
import com.torteren.caller.id.objects.SearchData;

import java.util.ArrayList;

/**
 * The search history: rows as in the search results, and a tap on one shows that entry again.
 */
public class DisplaySearchContactListAdapter extends SearchContactListAdapter {

    private final SearchActivity activity;

    public DisplaySearchContactListAdapter(SearchActivity activity, ArrayList<SearchData> searchDatas) {
        super(activity, searchDatas);
        this.activity = activity;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        // The entry is read at bind time and the listener is replaced on every bind, so a recycled
        // row's click always targets the entry it currently shows, not the first one it held.
        final SearchData searchData = searchDatas.get(position);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.SearchContactData(searchData.getPhonenumber(), searchData.getCc());
            }
        });
    }
}
