/*
 * Inflates row_contact for each Contact and shows its name and the first entry of its number list.
 * It does no matching of its own: it shows every contact in the list it was given, which it holds
 * by reference.
 */
package com.torteren.caller.id.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torteren.caller.id.R;
import com.torteren.caller.id.objects.Contact;

import java.util.ArrayList;

/**
 * The dialer's list of saved contacts that match the typed digits: a row per contact with its name
 * and first number.
 */
public class SearchListAdapter extends RecyclerView.Adapter<SearchListAdapter.ViewHolder> {

    private final Context context;
    private final ArrayList<Contact> contacts;

    public SearchListAdapter(Context context, ArrayList<Contact> contacts) {
        this.context = context;
        this.contacts = contacts;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.row_contact, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Contact contact = contacts.get(position);
        holder.tvName.setText(contact.getName());
        // Only the first number is shown; every contact needs at least one number, since get(0) on
        // an empty list throws IndexOutOfBoundsException.
        holder.tvNumber.setText(contact.getContactNumberDatas().get(0).getNumber());
    }

    @Override
    public int getItemCount() {
        return contacts.size();
    }

    /**
     * Caches the two text views per row so binding avoids repeated lookups.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView tvName, tvNumber;

        ViewHolder(View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.tvName);
            tvNumber = itemView.findViewById(R.id.tvNumber);
        }
    }
}
