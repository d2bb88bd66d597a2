package com.ixnonor.crafts.newOnboarding;

import com.ixnonor.crafts.activity.PlainScreenActivity;

import learn.swimming.lessons.app.learning.R;

/** The intro paywall (a plain paywall screen). */
public class PlayActivityIntro extends PlainScreenActivity {

    public PlayActivityIntro() {
        super(R.string.title_play_intro, true);
    }
}
