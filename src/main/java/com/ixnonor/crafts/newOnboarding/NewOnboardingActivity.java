/*
 * Opens the shared plain screen under the new onboarding title, passing false as its second
 * constructor argument.
 */
package com.ixnonor.crafts.newOnboarding;

import com.ixnonor.crafts.activity.PlainScreenActivity;

import learn.swimming.lessons.app.learning.R;

/** The new onboarding (a plain screen). */
public class NewOnboardingActivity extends PlainScreenActivity {

    public NewOnboardingActivity() {
        super(R.string.title_new_onboarding, false);
    }
}
