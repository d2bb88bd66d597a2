package com.ixnonor.crafts.activity;

import android.content.Intent;
import android.os.Bundle;

import api.ApiClient;
import learn.swimming.lessons.app.learning.R;

/**
 * The second screen that MainActivity opens: the article pager (ArticleSlidingFragment) for
 * "articlefragment", with the article "id"; for a video list ("videofragment") or a player
 * ("playerfragment") a plain screen with the name or title it got.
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
    }
}
