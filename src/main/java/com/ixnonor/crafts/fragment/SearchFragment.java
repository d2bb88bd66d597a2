/*
 * Shows a single-column list of the host activity's language names and narrows it
 * case-insensitively as the user types. onCreateView builds the views once and keeps them in
 * rootView, so later calls return the same views and listener. Each text change runs filterResults
 * through applySearch, which replaces the results list. The new list is then handed to the
 * adapter, and the no-results view is shown or hidden.
 */
package com.ixnonor.crafts.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixnonor.crafts.activity.MainActivity;
import com.ixnonor.crafts.others.SearchResultsAdapter;

import api.ApiClient;

import learn.swimming.lessons.app.learning.R;

import java.util.ArrayList;

public class SearchFragment extends Fragment {
    /**
     * Reassigned rather than cleared on every filter, so the adapter must be given the new
     * reference through setResults after each search.
     */
    public ArrayList<String> results = new ArrayList<>();
    RecyclerView recyclerView;

    EditText searchBox;
    SearchResultsAdapter adapter;
    Boolean ready = true;
    View rootView;
    ApiClient loader;
    TextView noResultsView;
    private void filterResults(String s) {
        try {
            // Matching uses substring search on lowercased text, so "EN" matches both "English"
            // and "French". An empty query matches every entry.
            s = s.toLowerCase();
            results = new ArrayList<>();
            // If the host is not a MainActivity, the cast throws after results was already
            // replaced, so results is left empty.
            for (String language : ((MainActivity) getActivity()).languageList) {
                if (language.toLowerCase().contains(s)) {
                    results.add(language);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views are built only once, when rootView is still null.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.search_fragment, container, false);
            try {
                // Uses the activity's client. A new client with null arguments is used if that
                // field is null or the cast fails.
                loader = ((MainActivity) getActivity()).apiClient;
                if (loader == null) {
                    loader = new ApiClient(getActivity(), null, null);
                }
            } catch (Exception e) {
                loader = new ApiClient(getActivity(), null, null);
            }
            recyclerView = rootView.findViewById(R.id.recyclerView);
            searchBox = rootView.findViewById(R.id.search_box);
            noResultsView = rootView.findViewById(R.id.noresults);
            // A span count of 1 gives one column.
            GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 1);
            recyclerView.setLayoutManager(layoutManager);
            try {
                // The empty query fills results with the full list before the adapter is created.
                filterResults("");
            } catch (Exception e) {
                e.printStackTrace();
            }
            adapter = new SearchResultsAdapter(results, getActivity());
            recyclerView.setAdapter(adapter);
            searchBox.setHint("Search here");
            searchBox.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                    try {

                        applySearch(charSequence.toString().toLowerCase());
                        adapter.setResults(results);
                        adapter.refresh();
                        try {
                            // The no-results view is shown only when the filtered list is empty.
                            if (results.size() < 1) {
                                noResultsView.setVisibility(View.VISIBLE);
                            } else {
                                noResultsView.setVisibility(View.GONE);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void afterTextChanged(Editable editable) {

                }
            });

        }
        return rootView;
    }


    private void applySearch(String s) {
        filterResults(s);
    }

}
