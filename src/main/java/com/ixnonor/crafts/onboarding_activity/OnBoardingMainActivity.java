package com.ixnonor.crafts.onboarding_activity;

import com.ixnonor.crafts.activity.PlainScreenActivity;

import learn.swimming.lessons.app.learning.R;

/** The onboarding with its premium offer (a plain paywall screen). */
public class OnBoardingMainActivity extends PlainScreenActivity {

    public OnBoardingMainActivity() {
        super(R.string.title_onboarding, true);
    }
}
