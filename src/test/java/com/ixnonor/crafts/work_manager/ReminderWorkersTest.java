/*
 * Runs the reminder workers synchronously and inspects what the shadow NotificationManager
 * recorded. Each test first seeds the package-named preferences the workers read. The setup grants
 * POST_NOTIFICATIONS, so posting is allowed unless a test revokes it. The tests cover channel,
 * text and tap target, no premium offer for premium users, onboarding items posted once when due,
 * and silence when notifications are off or the permission is denied.
 */
package com.ixnonor.crafts.work_manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import androidx.test.core.app.ApplicationProvider;
import androidx.work.ListenableWorker;
import androidx.work.testing.TestWorkerBuilder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNotificationManager;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Executors;

@RunWith(RobolectricTestRunner.class)
public class ReminderWorkersTest {
    private Application app;
    /**
     * The package-named, private preferences file in which the tests place the flags and data the
     * workers read.
     */
    private SharedPreferences prefs;
    private ShadowNotificationManager notifications;

    @Before
    public void setUp() {
        app = ApplicationProvider.getApplicationContext();
        prefs = app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE);
        notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
    }

    private void run(Class<? extends ListenableWorker> worker) throws Exception {
        // get blocks until the worker's future completes. The raw Class cast is needed because
        // TestWorkerBuilder.from is typed for Worker subclasses, not for any ListenableWorker.
        ListenableWorker.Result result = TestWorkerBuilder.from(app, (Class) worker, Executors.newSingleThreadExecutor()).build().startWork().get();
        // A worker must report success even when the test expects it to post nothing.
        assertEquals(ListenableWorker.Result.success(), result);
    }

    private static Intent tapIntent(Notification notification) {
        // The saved intent is the one wrapped by the notification's PendingIntent, that is, what a
        // tap would start.
        return shadowOf(notification.contentIntent).getSavedIntent();
    }

    @Test
    public void premiumRemindersOpenMainActivityAsOneTimeNotification() throws Exception {
        run(WmPremiumNewNotify.class);
        run(WmPremiumlNotify.class);

        // Each premium worker must post under its own id; getNotification gives null for an id
        // never posted, which fails on the next line.
        for (int id : new int[]{WmPremiumNewNotify.NOTIFICATION_ID, WmPremiumlNotify.NOTIFICATION_ID}) {
            Notification posted = notifications.getNotification(id);
            assertEquals("Others", posted.getChannelId());
            Intent open = tapIntent(posted);
            assertEquals("com.ixnonor.crafts.activity.MainActivity", open.getComponent().getClassName());
            assertTrue(open.getBooleanExtra("fromOneTimeNotifiacation", false));
        }
        assertEquals("Unlock Premium", notifications.getNotification(WmPremiumNewNotify.NOTIFICATION_ID).extras.getString(Notification.EXTRA_TITLE));
    }

    @Test
    public void premiumUserGetsNoPremiumOffer() throws Exception {
        prefs.edit().putBoolean("premiumapp", true).apply();
        run(WmPremiumNewNotify.class);
        run(WmPremiumlNotify.class);
        // size counts every active notification, so zero means neither premium worker posted.
        assertEquals(0, notifications.size());
    }

    @Test
    public void streakReminderNamesTheCurrentStreak() throws Exception {
        prefs.edit().putInt("VideoStreakCount", 4).apply();
        run(WmStreakNotify.class);

        Notification posted = notifications.getNotification(WmStreakNotify.NOTIFICATION_ID);
        assertEquals("Others", posted.getChannelId());
        // The stored count of 4 must appear in the text as 4-day.
        assertEquals("You are on a 4-day streak. Open the app today to keep it.", posted.extras.getString(Notification.EXTRA_TEXT));
        assertEquals("com.ixnonor.crafts.activity.MainActivity", tapIntent(posted).getComponent().getClassName());
    }

    @Test
    public void onboardingPostsEachItemOnceWhenItFallsDue() throws Exception {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        // An install date one day back, in the same pattern and locale the stored string uses.
        // Only the day 1 item, at hour 0, may come due; the day 5 item must not.
        Calendar installed = Calendar.getInstance();
        installed.add(Calendar.DATE, -1);
        prefs.edit().putString("appInstalledDate", format.format(installed.getTime()))
                .putString("notificationListData", "{\"notifications\":["
                        + "{\"id\":1,\"day\":1,\"hour\":0,\"title\":\"Day two\",\"message\":\"Read this\",\"link\":\"http://127.0.0.1:8089/article/7\"},"
                        + "{\"id\":2,\"day\":5,\"title\":\"Later\",\"message\":\"Not yet\"}]}").apply();

        run(OnboardingNotifications.class);
        List<Notification> posted = notifications.getAllNotifications();
        assertEquals(1, posted.size());
        assertEquals("Day two", posted.get(0).extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Read this", posted.get(0).extras.getString(Notification.EXTRA_TEXT));
        assertEquals("BeautyTips", posted.get(0).getChannelId());
        Intent open = tapIntent(posted.get(0));
        assertEquals("com.ixnonor.crafts.activity.SplashScreen", open.getComponent().getClassName());
        // The item's link reaches SplashScreen as an extra, and the tap does not open the URL
        // itself.
        assertEquals("http://127.0.0.1:8089/article/7", open.getStringExtra("link"));

        ((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
        // The shade was cleared first, so if this run posts nothing, the repeat was held back by
        // something other than what is still shown.
        run(OnboardingNotifications.class);
        assertEquals(0, notifications.size());
    }

    @Test
    public void nothingIsPostedWithoutPermissionOrWithNotificationsOff() throws Exception {
        // An install date far in the past, so the item is not held back by age and only the switch
        // or the permission can stop it.
        prefs.edit().putString("appInstalledDate", "2020-01-01 00:00:00")
                .putString("notificationListData", "{\"notifications\":[{\"id\":1,\"title\":\"t\",\"message\":\"m\"}]}").apply();
        List<Class<? extends ListenableWorker>> workers = Arrays.asList(WmPremiumNewNotify.class, WmPremiumlNotify.class,
                WmStreakNotify.class, OnboardingNotifications.class);

        prefs.edit().putBoolean("notification", false).apply();
        for (Class<? extends ListenableWorker> worker : workers) run(worker);
        assertEquals(0, notifications.size());

        // Removing lastCheckedDate clears any mark the first pass left, so that only the denied
        // permission can explain the zero count that follows.
        prefs.edit().putBoolean("notification", true).remove("lastCheckedDate").apply();
        shadowOf(app).denyPermissions(Manifest.permission.POST_NOTIFICATIONS);
        for (Class<? extends ListenableWorker> worker : workers) run(worker);
        assertEquals(0, notifications.size());
    }
}
