package com.ixnonor.crafts.sparkles;

import com.ixnonor.crafts.activity.PlainScreenActivity;

import learn.swimming.lessons.app.learning.R;

/** The sparkle web page (a plain screen). */
public class SparkleWebActivity extends PlainScreenActivity {

    public SparkleWebActivity() {
        super(R.string.title_sparkles, false);
    }
}
