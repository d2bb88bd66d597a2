/*
 * Base class for tests that start the home screens the way the app does. Before each test it sets
 * up WorkManager with a synchronous executor, starts ContentServer, and resets static state that
 * survives between tests in one process: the user is unpaid and ads are on. After each test the
 * work database is closed. Subclasses get helpers to start activities with the main looper idled,
 * turn connectivity off and on, find the visible bottom bar and the current tab fragment, and wait
 * on a condition.
 */
package com.ixnonor.crafts.fragment;

import com.ixnonor.crafts.MainLooper;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.test.core.app.ApplicationProvider;
import androidx.work.Configuration;
import androidx.work.testing.SynchronousExecutor;
import androidx.work.testing.WorkManagerTestInitHelper;

import com.android.billingclient.api.BillingClient;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.ixnonor.crafts.activity.MainActivity;

import api.ApiClient;
import host.ContentServer;
import learn.swimming.lessons.app.learning.R;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;

import java.util.List;
import java.util.function.BooleanSupplier;

/** The home tabs' hosts started as the app starts them, with WorkManager and the content server up. */
public abstract class HomeTestBase {
    protected final Context ctx = ApplicationProvider.getApplicationContext();

    @Before
    public void setUpApp() throws Exception {
        // With SynchronousExecutor, work the app enqueues runs on the calling thread, so it has
        // finished by the time the enqueue call returns.
        WorkManagerTestInitHelper.initializeTestWorkManager(ctx,
                new Configuration.Builder().setExecutor(new SynchronousExecutor()).build());
        ContentServer.start();
        // what one process keeps between starts: an unpaid user with ads
        ApiClient.isPremium = false;
        ApiClient.premiumPrice = null;
        MainActivity.adsEnabled = true;
        // Clearing owned purchases means billing reports nothing bought, matching the unpaid flags
        // above.
        BillingClient.ownedPurchases.clear();
    }

    @After
    public void tearDownApp() {
        WorkManagerTestInitHelper.closeWorkDatabase();
    }

    /** Starts the activity as the app does: MainActivity plain, SecondMainActivity with its extras. */
    protected <T extends Activity> T start(Class<T> screen, Intent intent) {
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        // Idling after setup runs what the activity posted while starting, so callers see its
        // first state.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    protected <T extends Activity> T start(Class<T> screen) {
        return start(screen, new Intent(ctx, screen));
    }

    /**
     * Active network info as it was at the first call to online, kept so online(true) can put it
     * back. JUnit makes a new instance per test, so this is captured afresh in each test.
     */
    private NetworkInfo network;

    protected void online(boolean online) {
        ConnectivityManager manager = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Captured only on the first call. If it were read again after online(false), it would be
        // null and connectivity could not be restored.
        if (network == null) {
            network = manager.getActiveNetworkInfo();
        }
        shadowOf(manager).setActiveNetworkInfo(online ? network : null);
    }

    /** The bottom bar MainActivity shows for this package. */
    protected static BottomNavigationView bar(Activity main) {
        BottomNavigationView premium = main.findViewById(R.id.nav_view_premium);
        // isShown is true only if the premium bar and all its parents are visible. Otherwise the
        // keto bar is returned without any visibility check.
        return premium.isShown() ? premium : main.findViewById(R.id.nav_view_keto);
    }

    /** The fragment of the tab shown now. */
    protected static Fragment shown(FragmentActivity main) {
        // The tab fragments are children of the nav host in main_content_fragment. The last one in
        // the list is taken as the one shown, so an empty list throws.
        List<Fragment> tabs = main.getSupportFragmentManager().findFragmentById(R.id.main_content_fragment)
                .getChildFragmentManager().getFragments();
        return tabs.get(tabs.size() - 1);
    }

    protected static void idleUntil(BooleanSupplier done) throws InterruptedException {
        // Waits on the main looper through MainLooper and fails with a message if the condition
        // never holds.
        assertTrue("condition not met in time", MainLooper.idleUntil(done));
    }
}
