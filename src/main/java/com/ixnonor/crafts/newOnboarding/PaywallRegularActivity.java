package com.ixnonor.crafts.newOnboarding;

import com.ixnonor.crafts.activity.PlainScreenActivity;

import learn.swimming.lessons.app.learning.R;

/** The regular paywall (a plain paywall screen). */
public class PaywallRegularActivity extends PlainScreenActivity {

    public PaywallRegularActivity() {
        super(R.string.title_paywall_regular, true);
    }
}
