/*
 * Robolectric tests for the plan list on the courses tab. Most tests add DietListFragment to a
 * bare FragmentActivity; others start MainActivity and switch its bottom bar to that tab. The
 * fragment fetches plans from the local ContentServer and caches the raw JSON in the default
 * SharedPreferences. It uses "dietListJson", or "dietListJson_" plus the id once a course is
 * chosen through "currentCourseId". The "courseDataSeed" date decides whether a cached list is
 * fresh for today. Failed fetches and missing networks raise a no_connection dialog, whose retry
 * and cancel buttons are exercised here.
 */
package com.ixnonor.crafts.diet_list;

import com.ixnonor.crafts.MainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.work.Configuration;
import androidx.work.testing.SynchronousExecutor;
import androidx.work.testing.WorkManagerTestInitHelper;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.ixnonor.crafts.activity.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import diet.DietGridAdapter;
import diet.DietListAdapter;
import host.ContentServer;
import learn.swimming.lessons.app.learning.R;

@RunWith(RobolectricTestRunner.class)
public class DietListFragmentTest {

    static final String PLANS = "stubs/host/data/app-console/get-learn-series-api.php";
    /**
     * Course id used as the chosen course and in its cache key.
     */
    static final String COURSE = "learn.paper.crafts";

    FragmentActivity activity;
    SharedPreferences prefs;

    @Before
    public void setUp() throws Exception {
        ContentServer.start();
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        prefs = activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE);
        // A synchronous executor makes WorkManager work started by the screens run at once on the
        // calling thread.
        WorkManagerTestInitHelper.initializeTestWorkManager(activity,
                new Configuration.Builder().setExecutor(new SynchronousExecutor()).build());
    }

    @After
    public void tearDown() {
        WorkManagerTestInitHelper.closeWorkDatabase();
        // Clears the property that aFailedFirstFetchAsksToRetryOrCancel sets, even if that test
        // fails before clearing it.
        System.clearProperty("content.data");
    }

    /** MainActivity with the courses tab chosen in its bottom bar. */
    MainActivity coursesTab() {
        // A stored course language list is set before MainActivity is built.
        prefs.edit().putString("courseLangs", "[\"en\"]").apply();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent(activity, MainActivity.class)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Selecting the item navigates to DietListFragment, and the second idle lets that
        // navigation settle.
        bar(main).setSelectedItemId(R.id.dietListFragment);
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /** The bottom bar MainActivity shows (it picks one of two at random). */
    static BottomNavigationView bar(MainActivity main) {
        BottomNavigationView premium = main.findViewById(R.id.nav_view_premium);
        // Uses whichever bar is visible, so the tests work with either one.
        return premium.getVisibility() == View.VISIBLE ? premium : main.findViewById(R.id.nav_view_keto);
    }

    /**
     * commitNow adds the fragment synchronously, so its view exists on return. The list may still
     * be empty while the fetch runs.
     */
    RecyclerView open() {
        DietListFragment fragment = new DietListFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment.requireView().findViewById(R.id.dietListRv);
    }

    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Fails the test when the condition never becomes true.
        assertTrue(MainLooper.idleUntil(condition));
    }

    static String cardName(RecyclerView list, int row) {
        // Measuring the list and giving it a 1080 by 10000 box lays out rows below the first
        // screenful. Without this, findViewHolderForAdapterPosition can return null for them.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 10000);
        return ((TextView) list.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.dietPlanName)).getText().toString();
    }

    static String today() {
        // Same day format as the courseDataSeed values, such as "01-Jan-2000", so a seed equal to
        // this string counts as today.
        return new SimpleDateFormat("dd-MMM-yyyy", Locale.getDefault()).format(new Date());
    }

    @Test
    public void theCoursesTabFetchesCachesAndListsPlansAndChoosingOneOpensItsCourse() throws Exception {
        prefs.edit().putString("courseVisibility", "[{\"name\":\"Paper crafts\",\"package_name\":\"" + COURSE + "\"}]").apply();
        MainActivity main = coursesTab();
        RecyclerView list = main.findViewById(R.id.dietListRv);
        // Three rows are expected for the PLANS file.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 3);

        // The cache holds the server's response exactly as read from the file.
        assertEquals(new String(Files.readAllBytes(Paths.get(PLANS))), prefs.getString("dietListJson", ""));
        assertTrue(list.getAdapter() instanceof DietListAdapter);
        assertEquals("Knitting", cardName(list, 2));
        assertEquals(View.GONE, main.findViewById(R.id.dietListProgress).getVisibility());

        // Tapping the row at position 1 chooses the course listed in courseVisibility and stores
        // its id and name.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals(COURSE, prefs.getString("currentCourseId", ""));
        assertEquals("Paper crafts", prefs.getString("currentCourseName", ""));

        // the list opened again for the chosen course: its own plans, under its own key
        waitFor(() -> main.findViewById(R.id.dietListRv) != list);
        RecyclerView courseList = main.findViewById(R.id.dietListRv);
        // The chosen course's file gives four rows.
        waitFor(() -> courseList.getAdapter() != null && courseList.getAdapter().getItemCount() == 4);
        assertEquals(R.id.dietListFragment, main.navigator.getCurrentDestination().getId());
        // The course's response is cached under its own key, separate from "dietListJson".
        assertEquals(new String(Files.readAllBytes(Paths.get(PLANS + "@appname=" + COURSE))), prefs.getString("dietListJson_" + COURSE, ""));
        assertEquals("Folding basics", cardName(courseList, 1));
    }

    @Test
    public void aNewDayRefetchesButKeepsShowingTheCacheUntilNextTime() throws Exception {
        String cached = "{\"home\":{\"plans\":[{\"name\":\"Old plan\"}]}}";
        // An old seed date marks the cache stale, while the cache still holds one plan.
        prefs.edit().putString("dietListJson", cached).putString("courseDataSeed", "01-Jan-2000").apply();
        RecyclerView list = open();
        // Waits until the fetch has replaced the cached JSON.
        waitFor(() -> !prefs.getString("dietListJson", "").equals(cached));

        assertEquals(today(), prefs.getString("courseDataSeed", ""));
        // The view keeps showing the cached one-plan list: two rows with "Old plan" at position 1,
        // not the three rows just fetched.
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Old plan", cardName(list, 1));
    }

    @Test
    @Config(qualifiers = "sw600dp")
    public void sameDayShowsTheCachedCoursePlansWithoutFetchingAsGridOnTablets() throws Exception {
        // With today's seed, a chosen course and that course's cached JSON, the fragment is
        // expected to use the cache without asking the server.
        prefs.edit().putString("currentCourseId", COURSE).putString("courseDataSeed", today())
                .putString("dietListJson_" + COURSE, new String(Files.readAllBytes(Paths.get(PLANS + "@appname=" + COURSE)))).apply();
        // Request count before opening; an equal count at the end shows that no fetch was made.
        int requests = ContentServer.requests.size();
        RecyclerView list = open();

        assertTrue(list.getAdapter() instanceof DietGridAdapter);
        assertEquals(4, list.getAdapter().getItemCount());
        GridLayoutManager grid = (GridLayoutManager) list.getLayoutManager();
        assertEquals(2, grid.getSpanCount());
        // Under the sw600dp qualifier the list is a two-column grid. Row 0 spans both columns and
        // later rows take one column each.
        assertEquals(2, grid.getSpanSizeLookup().getSpanSize(0));
        assertEquals(1, grid.getSpanSizeLookup().getSpanSize(1));
        assertEquals(requests, ContentServer.requests.size());
    }

    @Test
    public void backToTheListAfterChoosingACourseShowsThatCoursesPlans() throws Exception {
        prefs.edit().putString("dietListJson", "{\"home\":{\"plans\":[{\"name\":\"Old plan\"}]}}")
                .putString("courseDataSeed", today()).apply();
        open();
        FragmentManager manager = activity.getSupportFragmentManager();
        DietListFragment fragment = (DietListFragment) manager.findFragmentById(android.R.id.content);
        // a course is chosen and its list opened on top; back comes to this list again
        prefs.edit().putString("currentCourseId", COURSE).apply();
        // Replacing the list with an empty Fragment on the back stack destroys its view. Popping
        // back rebuilds the view, and the new course id is read at that point.
        manager.beginTransaction().replace(android.R.id.content, new Fragment()).addToBackStack(null).commit();
        manager.executePendingTransactions();
        manager.popBackStackImmediate();

        // The same fragment instance gets a fresh view after the pop, so the list must be looked
        // up again.
        RecyclerView list = fragment.requireView().findViewById(R.id.dietListRv);
        // The four rows come from the course's data, not from the one cached plan.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 4);
        assertEquals("Folding basics", cardName(list, 1));
    }

    @Test
    public void aFailedFirstFetchAsksToRetryOrCancel() throws Exception {
        // Points the content.data property at a different path, after which the first fetch is
        // expected to fail and show the no_connection dialog.
        System.setProperty("content.data", "stubs/host/none");
        RecyclerView list = open();
        waitFor(() -> ShadowAlertDialog.getLatestDialog() != null);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.no_connection), shadowOf(dialog).getTitle().toString());

        // Restores the normal data before retrying, so the retry loads the three PLANS rows.
        System.clearProperty("content.data");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 3);
    }

    @Test
    public void offlineAsksToRetryOrCancelAndRetryLoadsOnceOnline() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Keeps the current network so it can be restored later in the test.
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        MainActivity main = coursesTab();
        // The tab is still chosen while the dialog shows.
        assertEquals(R.id.dietListFragment, main.navigator.getCurrentDestination().getId());
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.no_connection), shadowOf(dialog).getTitle().toString());

        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog again = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // Retrying while still offline shows a new dialog rather than leaving the old one up.
        assertFalse(again == dialog);
        assertTrue(again.isShowing());

        again.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Cancelling returns to the home destination, and the keto bar's selection is updated to
        // match.
        assertEquals(R.id.newTrackHomeFragment, main.navigator.getCurrentDestination().getId());
        assertEquals(R.id.newTrackHomeFragment, ((BottomNavigationView) main.findViewById(R.id.nav_view_keto)).getSelectedItemId());

        bar(main).setSelectedItemId(R.id.dietListFragment);
        shadowOf(Looper.getMainLooper()).idle();
        // The network is back on before the retry, so the retry in the dialog shown on reopening
        // the tab loads the list.
        shadowOf(connectivity).setActiveNetworkInfo(online);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        RecyclerView list = main.findViewById(R.id.dietListRv);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 3);
    }
}
