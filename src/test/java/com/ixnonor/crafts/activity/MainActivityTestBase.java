/*
 * Provides the shared setup and helpers for the MainActivity tests. Before each test it installs a
 * synchronous test WorkManager, starts the local content server and resets the static fields that
 * would otherwise carry over between tests in the same process. The start helpers build
 * MainActivity through Robolectric's full lifecycle. idleUntil, started and startedOf then advance
 * the main looper and drain the intents a screen started, so tests can check their results as
 * dialogs, preferences and started intents.
 */
package com.ixnonor.crafts.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;
import androidx.work.Configuration;
import androidx.work.testing.SynchronousExecutor;
import androidx.work.testing.WorkManagerTestInitHelper;

import com.android.billingclient.api.BillingClient;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import api.ApiClient;
import host.ContentServer;
import learn.swimming.lessons.app.learning.R;

/** Starts MainActivity as the app does, with WorkManager and the content server up. */
abstract class MainActivityTestBase {
    final Context ctx = ApplicationProvider.getApplicationContext();
    /**
     * The package-named preferences file is the one both the tests and the screens read and write.
     */
    final SharedPreferences prefs = ctx.getSharedPreferences(ctx.getPackageName(), Context.MODE_PRIVATE);

    @Before
    public void setUpApp() throws Exception {
        // A SynchronousExecutor runs WorkManager's tasks on the calling thread, so requests made
        // during a start can be queried right after it.
        WorkManagerTestInitHelper.initializeTestWorkManager(ctx,
                new Configuration.Builder().setExecutor(new SynchronousExecutor()).build());
        ContentServer.start();
        // what one process keeps between starts
        MainActivity.splashTaskStarted = false;
        MainActivity.adsEnabled = true;
        ApiClient.isPremium = false;
        ApiClient.premiumPrice = null;
        // Clearing the owned list keeps one test's purchases from being found by the next test.
        BillingClient.ownedPurchases.clear();
    }

    @After
    public void tearDownApp() {
        // Closing the work database lets the next test initialize a fresh one.
        WorkManagerTestInitHelper.closeWorkDatabase();
    }

    MainActivity start(Intent intent) {
        // setup runs create, start, post-create, resume and visible before returning the activity.
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    /** Starts the launcher, SplashScreen, and the MainActivity it opens. */
    MainActivity startFromSplash() throws InterruptedException {
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        Intent[] next = new Intent[1];
        // The array lets the lambda keep the started intent it finds while polling.
        idleUntil(() -> (next[0] = shadowOf(splash).getNextStartedActivity()) != null);
        return start(next[0]);
    }

    MainActivity start() {
        return start(new Intent(ctx, MainActivity.class));
    }

    MainActivity start(String link) {
        return start(new Intent(ctx, MainActivity.class).putExtra("link", link));
    }

    /** Runs the main looper and the clock (Picasso's thread waits for it) until done, 10 s at most. */
    static void idleUntil(BooleanSupplier done) throws InterruptedException {
        boolean met = false;
        // The condition is checked before each step, so one that already holds costs no time; 200
        // steps of 50 ms make the 10 s limit.
        for (int i = 0; i < 200 && !(met = done.getAsBoolean()); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            // A real sleep on top of looper time gives work on other threads time to run.
            Thread.sleep(50);
        }
        assertTrue("condition not met in time", met);
    }

    static String title(android.app.AlertDialog dialog) {
        return shadowOf(dialog).getTitle().toString();
    }

    /** Clicks OK; the dialog handles the click on the main looper. */
    static void clickOk(android.app.AlertDialog dialog) {
        dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The activities the screen started, in order. */
    static List<Intent> started(Activity activity) {
        // 600 ms of looper time first lets delayed starts be posted before the queue is drained.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        List<Intent> intents = new ArrayList<>();
        // Each call removes one intent from the shadow's queue, so a later call returns only newer
        // starts.
        for (Intent i; (i = shadowOf(activity).getNextStartedActivity()) != null; ) {
            intents.add(i);
        }
        return intents;
    }

    static Intent startedOf(Activity activity, Class<?> cls) {
        // Intents with no component are skipped; get() throws when nothing matches, which fails
        // the test.
        return started(activity).stream().filter(i -> i.getComponent() != null
                && i.getComponent().getClassName().equals(cls.getName())).findFirst().get();
    }

    /** The bottom bar MainActivity shows: the premium or the keto set for this package. */
    static BottomNavigationView bottomBar(Activity activity) {
        BottomNavigationView premium = activity.findViewById(R.id.nav_view_premium);
        // If the premium bar is not visible, the keto bar is returned without checking its own
        // visibility.
        return premium.getVisibility() == android.view.View.VISIBLE ? premium : activity.findViewById(R.id.nav_view_keto);
    }
}
