package com.ixnonor.crafts.camera;

import com.ixnonor.crafts.activity.PlainScreenActivity;

import learn.swimming.lessons.app.learning.R;

/** The drawing AI assistant page (a plain screen). */
public class GeminiWebActivity extends PlainScreenActivity {

    public GeminiWebActivity() {
        super(R.string.title_gemini_web, false);
    }
}
