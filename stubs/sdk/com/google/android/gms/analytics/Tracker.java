// Stand-in for Google Analytics' Tracker (com.google.android.gms:play-services-analytics): each
// hit it is sent is kept, in order, in the list `sent`.
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class Tracker {

    /** The property this tracker reports to. */
    public final String trackingId;

    /** The hits sent so far, as built by HitBuilders. */
    public final List<Map<String, String>> sent = new CopyOnWriteArrayList<>();

    Tracker(String trackingId) {
        this.trackingId = trackingId;
    }

    public void send(Map<String, String> params) {
        sent.add(new HashMap<>(params));
    }
}
