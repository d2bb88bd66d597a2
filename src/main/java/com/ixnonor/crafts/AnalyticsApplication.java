package com.ixnonor.crafts;

import android.app.Application;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import learn.swimming.lessons.app.learning.R;

/**
 * The application class: holds the Google Analytics tracker that MainActivity hands to ApiClient.
 */
public class AnalyticsApplication extends Application {

    private Tracker tracker;

    /** The app's tracker, made on first use from the tracking id setting. */
    synchronized public Tracker getDefaultTracker() {
        if (tracker == null) {
            tracker = GoogleAnalytics.getInstance(this).newTracker(getString(R.string.ga_tracking_id));
        }
        return tracker;
    }
}
