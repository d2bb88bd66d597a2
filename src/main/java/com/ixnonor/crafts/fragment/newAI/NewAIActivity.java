package com.ixnonor.crafts.fragment.newAI;

import com.ixnonor.crafts.activity.PlainScreenActivity;

import learn.swimming.lessons.app.learning.R;

/** The AI assistant page (a plain screen). */
public class NewAIActivity extends PlainScreenActivity {

    public NewAIActivity() {
        super(R.string.title_new_ai, false);
    }
}
