/*
 * Shows each string of the results list as one simple_list_item_1 row. setResults only swaps the
 * list reference. The view learns of the change when refresh calls notifyDataSetChanged, so
 * callers make those two calls in that order.
 */
package com.ixnonor.crafts.others;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

/**
 * Rows of the search screen: one text row per entry of the current results.
 */
public class SearchResultsAdapter extends RecyclerView.Adapter<SearchResultsAdapter.ResultHolder> {
    private ArrayList<String> results;
    private final Context context;

    public SearchResultsAdapter(ArrayList<String> results, Context context) {
        this.results = results;
        this.context = context;
    }

    /**
     * getItemCount reports the new size at once, while rows bound earlier still show old text, so
     * refresh must follow.
     */
    public void setResults(ArrayList<String> results) {
        this.results = results;
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    @Override
    public ResultHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ResultHolder(LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false));
    }

    @Override
    public void onBindViewHolder(ResultHolder holder, int position) {
        holder.text.setText(results.get(position));
    }

    @Override
    public int getItemCount() {
        return results.size();
    }

    static class ResultHolder extends RecyclerView.ViewHolder {
        final TextView text;

        ResultHolder(View itemView) {
            super(itemView);
            // text1 is the single TextView of the platform layout inflated in onCreateViewHolder.
            text = itemView.findViewById(android.R.id.text1);
        }
    }
}
