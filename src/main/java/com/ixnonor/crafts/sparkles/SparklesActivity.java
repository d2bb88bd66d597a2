package com.ixnonor.crafts.sparkles;

import com.ixnonor.crafts.activity.PlainScreenActivity;

import learn.swimming.lessons.app.learning.R;

/** The sparkles page (a plain screen). */
public class SparklesActivity extends PlainScreenActivity {

    public SparklesActivity() {
        super(R.string.title_sparkles, false);
    }
}
