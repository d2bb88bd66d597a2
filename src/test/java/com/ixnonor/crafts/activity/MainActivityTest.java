/*
 * Tests MainActivity's navigation, back handling, locale, reminder scheduling and streak dialog,
 * mostly by starting it with the base class helpers. Results are read from the bottom bar, the
 * NavController held in navigator, preferences, WorkManager queries, the notification channels and
 * Robolectric's dialog shadows. One test goes through SplashScreen first so that MainActivity gets
 * the intent the app builds itself, and another keeps its ActivityController so it can pause and
 * resume the activity.
 */
package com.ixnonor.crafts.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.ixnonor.crafts.fragment.newHome.NewHome;
import com.ixnonor.crafts.fragment.newTracking.NewTrackHomeFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import api.ApiClient;
import dialogs.StreakDialog;
import learn.swimming.lessons.app.learning.R;

/** Start, back, locale, reminders, the streak dialog and a configuration change the activity handles. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends MainActivityTestBase {

    @Test
    public void splashScreenOpensTheHomeTabWithThisPackagesBottomBar() throws Exception {
        MainActivity main = startFromSplash();

        // bottomBar returns whichever bar the activity made visible for this package.
        BottomNavigationView bar = bottomBar(main);
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals(R.id.newHome, bar.getSelectedItemId());
        assertEquals(R.id.newHome, main.navigator.getCurrentDestination().getId());
        // The nav host in main_content_fragment holds the tab being shown as its primary
        // navigation fragment.
        Fragment home = main.getSupportFragmentManager().findFragmentById(R.id.main_content_fragment)
                .getChildFragmentManager().getPrimaryNavigationFragment();
        assertTrue(home instanceof NewHome);
        // unpaid: the purchase check unlocks nothing; the update stand-in offers no update
        idleUntil(() -> ApiClient.premiumPrice != null);
        assertFalse(ApiClient.isPremium);
        assertFalse(prefs.getBoolean("premiumapp", false));
        // 0 is the default, so no update version code was stored.
        assertEquals(0, prefs.getInt("updateVersionCode", 0));
    }

    @Test
    public void backFromTheLandingTabGoesHome_backAtHomeAsksToExitAndExitFinishes() {
        MainActivity main = start();
        BottomNavigationView bar = bottomBar(main);
        assertEquals(R.id.newHome, main.navigator.getCurrentDestination().getId());

        // From the landing tab, back moves to newTrackHomeFragment instead of leaving the app.
        main.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.id.newTrackHomeFragment, bar.getSelectedItemId());
        assertEquals(R.id.newTrackHomeFragment, main.navigator.getCurrentDestination().getId());
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.main_content_fragment)
                .getChildFragmentManager().getPrimaryNavigationFragment() instanceof NewTrackHomeFragment);
        assertFalse(main.isFinishing());

        main.onBackPressed();
        // A short idle lets the exit dialog be posted and shown.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(10));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The exit question is the dialog's message, not its title.
        assertEquals(main.getString(R.string.sure_to_exit), shadowOf(dialog).getMessage().toString());
        clickOk(dialog);
        assertTrue(main.isFinishing());
    }

    @Test
    public void aConfigurationChangeTheActivityHandlesKeepsItsTabsWorking() {
        MainActivity main = start();
        // what the system calls for a change the activity handles in place (a resize within one size class)
        main.onConfigurationChanged(new Configuration(main.getResources().getConfiguration()));
        // After the change, the bar must still be shown and its items must still navigate.
        assertTrue(main.bottomNav.isShown());
        main.bottomNav.findViewById(R.id.newTrackHomeFragment).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.id.newTrackHomeFragment, main.navigator.getCurrentDestination().getId());
    }

    @Test
    public void savedLanguageWrapsTheActivityInItsLocale() {
        // commit writes synchronously, so the language is saved before the activity reads it
        // during creation.
        prefs.edit().putString("languageset", "fr").commit();
        MainActivity main = start();
        assertEquals("fr", main.getResources().getConfiguration().getLocales().get(0).getLanguage());
    }

    @Test
    public void startSchedulesTheRemindersOnceAndCreatesTheChannels() throws Exception {
        start();
        WorkManager work = WorkManager.getInstance(ctx);
        // Each unique work name or tag checked here must hold exactly one enqueued request.
        assertEnqueued(work.getWorkInfosForUniqueWork("newPremiumNotifyPeriodicWork").get());
        assertEnqueued(work.getWorkInfosByTag("premiumNotifyEvening").get());
        assertEnqueued(work.getWorkInfosForUniqueWork("uniqueStreakNotify").get());
        assertEnqueued(work.getWorkInfosForUniqueWork("OnboardingNotificationWork").get());
        assertTrue(prefs.getBoolean("allNotifyWorkScheduled", false));
        NotificationManager notifications = ctx.getSystemService(NotificationManager.class);
        // Both channels must exist after one start.
        assertNotNull(notifications.getNotificationChannel("BeautyTips"));
        assertNotNull(notifications.getNotificationChannel("Others"));

        // A second start must not add requests; the counts for the tag and for the unique name
        // stay at one.
        start();
        assertEquals(1, work.getWorkInfosByTag("premiumNotifyEvening").get().size());
        assertEquals(1, work.getWorkInfosForUniqueWork("newPremiumNotifyPeriodicWork").get().size());
    }

    /**
     * Fails unless the list holds exactly one request and that request is still waiting in the
     * ENQUEUED state.
     */
    private static void assertEnqueued(List<WorkInfo> infos) {
        assertEquals(1, infos.size());
        assertEquals(WorkInfo.State.ENQUEUED, infos.get(0).getState());
    }

    @Test
    public void streakMilestoneShowsItsDialogOnce() {
        // A raised streak flag with a count of 7 is what makes the start show the streak dialog.
        prefs.edit().putBoolean("streakIncreased", true).putInt("VideoStreakCount", 7).commit();
        MainActivity.splashTaskStarted = true; // no promotion over it
        // Built directly instead of through start() so the controller is kept for the pause and
        // resume below.
        ActivityController<MainActivity> controller =
                Robolectric.buildActivity(MainActivity.class, new Intent(ctx, MainActivity.class)).setup();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof StreakDialog);
        assertTrue(dialog.isShowing());
        // The flag is cleared once the dialog shows, so a later resume has nothing to show again.
        assertFalse(prefs.getBoolean("streakIncreased", true));

        dialog.dismiss();
        // Pausing and resuming must not show it again; the latest dialog is still the dismissed
        // one.
        controller.pause().resume();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
