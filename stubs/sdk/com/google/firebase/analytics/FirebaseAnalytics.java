// Stand-in for Firebase Analytics (com.google.firebase:firebase-analytics): nothing is sent
// anywhere; each event is kept, in order, in the list `events`.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Pair;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class FirebaseAnalytics {

    private static FirebaseAnalytics instance;

    /** The events logged so far: name and parameters. */
    public final List<Pair<String, Bundle>> events = new CopyOnWriteArrayList<>();

    private FirebaseAnalytics() {
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    public void logEvent(String name, Bundle params) {
        events.add(new Pair<>(name, params == null ? new Bundle() : new Bundle(params)));
    }
}
