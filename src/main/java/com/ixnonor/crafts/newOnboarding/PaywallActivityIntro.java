package com.ixnonor.crafts.newOnboarding;

import com.ixnonor.crafts.activity.PlainScreenActivity;

import learn.swimming.lessons.app.learning.R;

/** The intro paywall (a plain paywall screen) offering the introductory lifetime product when the server sent one. */
public class PaywallActivityIntro extends PlainScreenActivity {

    public PaywallActivityIntro() {
        super(R.string.title_paywall_intro, true);
    }

    @Override
    protected String premiumProductId() {
        return prefs().getString("lifeTime_premiumId_intro", super.premiumProductId());
    }
}
