package com.ixnonor.crafts.diet_list;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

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
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import diet.DietGridAdapter;
import diet.DietListAdapter;
import host.ContentServer;
import learn.swimming.lessons.app.learning.R;

@RunWith(RobolectricTestRunner.class)
public class DietListFragmentTest {

    static final String PLANS = "stubs/host/data/app-console/get-learn-series-api.php";
    static final String COURSE = "learn.paper.crafts";

    FragmentActivity activity;
    SharedPreferences prefs;
    final List<Integer> navigated = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        ContentServer.start();
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        prefs = activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE);
    }

    DietListFragment open() {
        DietListFragment fragment = new DietListFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        Navigation.setViewNavController(fragment.requireView(), new NavController(activity) {
            @Override
            public void navigate(int resId) {
                navigated.add(resId);
            }
        });
        return fragment;
    }

    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 10000; !condition.getAsBoolean() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(condition.getAsBoolean());
    }

    static RecyclerView list(DietListFragment fragment) {
        return fragment.requireView().findViewById(R.id.dietListRv);
    }

    static String cardName(RecyclerView list, int row) {
        list.measure(0, 0);
        list.layout(0, 0, 1080, 10000);
        return ((TextView) list.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.dietPlanName)).getText().toString();
    }

    static String today() {
        return new SimpleDateFormat("dd-MMM-yyyy", Locale.getDefault()).format(new Date());
    }

    @Test
    public void fetchesCachesAndListsPlansAndChoosingOneOpensItsCourse() throws Exception {
        prefs.edit().putString("courseVisibility", "[{\"name\":\"Paper crafts\",\"package_name\":\"" + COURSE + "\"}]").apply();
        DietListFragment fragment = open();
        RecyclerView list = list(fragment);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 3);

        assertEquals(new String(Files.readAllBytes(Paths.get(PLANS))), prefs.getString("dietListJson", ""));
        assertTrue(list.getAdapter() instanceof DietListAdapter);
        assertEquals("Knitting", cardName(list, 2));
        assertEquals(8, fragment.requireView().findViewById(R.id.dietListProgress).getVisibility());

        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals(COURSE, prefs.getString("currentCourseId", ""));
        assertEquals("Paper crafts", prefs.getString("currentCourseName", ""));
        assertEquals(List.of(R.id.dietListFragment), navigated);

        // the list opened again for the chosen course: its own plans, under its own key
        RecyclerView courseList = list(open());
        waitFor(() -> courseList.getAdapter() != null && courseList.getAdapter().getItemCount() == 4);
        assertEquals(new String(Files.readAllBytes(Paths.get(PLANS + "@appname=" + COURSE))), prefs.getString("dietListJson_" + COURSE, ""));
        assertEquals("Folding basics", cardName(courseList, 1));
    }

    @Test
    public void aNewDayRefetchesButKeepsShowingTheCacheUntilNextTime() throws Exception {
        String cached = "{\"home\":{\"plans\":[{\"name\":\"Old plan\"}]}}";
        prefs.edit().putString("dietListJson", cached).putString("courseDataSeed", "01-Jan-2000").apply();
        RecyclerView list = list(open());
        waitFor(() -> !prefs.getString("dietListJson", "").equals(cached));

        assertEquals(today(), prefs.getString("courseDataSeed", ""));
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Old plan", cardName(list, 1));
    }

    @Test
    @Config(qualifiers = "sw600dp")
    public void sameDayShowsTheCachedCoursePlansWithoutFetchingAsGridOnTablets() throws Exception {
        prefs.edit().putString("currentCourseId", COURSE).putString("courseDataSeed", today())
                .putString("dietListJson_" + COURSE, new String(Files.readAllBytes(Paths.get(PLANS + "@appname=" + COURSE)))).apply();
        int requests = ContentServer.requests.size();
        RecyclerView list = list(open());

        assertTrue(list.getAdapter() instanceof DietGridAdapter);
        assertEquals(4, list.getAdapter().getItemCount());
        GridLayoutManager grid = (GridLayoutManager) list.getLayoutManager();
        assertEquals(2, grid.getSpanCount());
        assertEquals(2, grid.getSpanSizeLookup().getSpanSize(0));
        assertEquals(1, grid.getSpanSizeLookup().getSpanSize(1));
        assertEquals(requests, ContentServer.requests.size());
    }

    @Test
    public void offlineAsksToRetryAndRetryLoadsOnceOnline() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        RecyclerView list = list(open());
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(activity.getString(R.string.cancel), dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());

        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog again = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertFalse(again == dialog);
        assertTrue(again.isShowing());
        assertTrue(list.getAdapter() == null);

        shadowOf(connectivity).setActiveNetworkInfo(online);
        again.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 3);
    }
}
