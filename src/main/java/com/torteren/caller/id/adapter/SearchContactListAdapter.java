/*
 * Inflates row_search once per row holder and fills its four text views straight from the
 * SearchData at that position. The list is kept by reference rather than copied, so later changes
 * to it show only after the adapter is told to refresh.
 */
package com.torteren.caller.id.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torteren.caller.id.R;
import com.torteren.caller.id.objects.SearchData;

import java.util.ArrayList;

/**
 * Search results: a row per number with its name, number, carrier and address.
 */
public class SearchContactListAdapter extends RecyclerView.Adapter<SearchContactListAdapter.ViewHolder> {

    private final Context context;
    /**
     * Package-private so DisplaySearchContactListAdapter can read the entry behind a tapped row.
     */
    final ArrayList<SearchData> searchDatas;

    public SearchContactListAdapter(Context context, ArrayList<SearchData> searchDatas) {
        this.context = context;
        this.searchDatas = searchDatas;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself; the parent is passed
        // only so the row gets fitting layout params.
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.row_search, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // A null field reaches setText as is, and TextView shows null as empty text, so a missing
        // carrier or address leaves that line blank.
        SearchData searchData = searchDatas.get(position);
        holder.tvName.setText(searchData.getName());
        holder.tvNumber.setText(searchData.getPhonenumber());
        holder.tvCarrier.setText(searchData.getCarrier());
        holder.tvAddress.setText(searchData.getAddress());
    }

    @Override
    public int getItemCount() {
        return searchDatas.size();
    }

    /**
     * Looks the four text views up once per inflated row, so binding a recycled row does no
     * findViewById.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView tvName, tvNumber, tvCarrier, tvAddress;

        ViewHolder(View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.tvName);
            tvNumber = itemView.findViewById(R.id.tvNumber);
            tvCarrier = itemView.findViewById(R.id.tvCarrier);
            tvAddress = itemView.findViewById(R.id.tvAddress);
        }
    }
}
