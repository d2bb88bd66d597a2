package com.ixnonor.crafts.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.ixnonor.crafts.fragment.ArticleSlidingFragment;
import com.ixnonor.crafts.fragment.SearchFragment;

import api.ApiClient;
import learn.swimming.lessons.app.learning.R;

/**
 * The second screen that MainActivity opens: the article pager (ArticleSlidingFragment) for
 * "articlefragment", with the article "id"; the search (SearchFragment) for "searchFragment"; for a
 * video list ("videofragment") or a player ("playerfragment") a plain screen with the name or title
 * it got.
 */
public class SecondMainActivity extends PlainScreenActivity {

    public ApiClient apiClient = null;

    public SecondMainActivity() {
        super(R.string.app_name, false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        apiClient = new ApiClient(this, null, null);
        Intent intent = getIntent();
        if (intent.hasExtra("name")) {
            titleText.setText(intent.getStringExtra("name"));
        } else if (intent.hasExtra("title")) {
            titleText.setText(intent.getStringExtra("title"));
        }
        boolean search = intent.getBooleanExtra("searchFragment", false);
        if (search || intent.getBooleanExtra("articlefragment", false)) {
            // the article pager or the search takes the whole screen; after a recreate it is restored
            ((ViewGroup) findViewById(android.R.id.content)).removeAllViews();
            if (savedInstanceState == null) {
                Bundle args = new Bundle();
                args.putString("id", intent.getStringExtra("id"));
                Fragment page = search ? new SearchFragment() : new ArticleSlidingFragment();
                page.setArguments(args);
                getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commit();
            }
        }
    }
}
