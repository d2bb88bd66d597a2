/*
 * Drives MyFirebaseMessagingService.onMessageReceived with built RemoteMessages and inspects what
 * the shadow NotificationManager holds. setUp starts the local ContentServer that serves the
 * notification picture, grants POST_NOTIFICATIONS and creates the service, so each test begins
 * with notifications allowed. A message with a picture is posted only after the picture loads,
 * which needs the main looper idled; one without a picture is posted at once; and three kinds of
 * message post nothing.
 */
package com.ixnonor.crafts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import androidx.test.core.app.ApplicationProvider;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNotificationManager;

import host.ContentServer;

@RunWith(RobolectricTestRunner.class)
public class MyFirebaseMessagingServiceTest {
    private Application app;
    private ShadowNotificationManager notifications;
    private MyFirebaseMessagingService service;

    @Before
    public void setUp() throws Exception {
        // ContentServer also records the paths it is asked for, which the picture test checks.
        ContentServer.start();
        app = ApplicationProvider.getApplicationContext();
        notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        // The last test revokes this permission to show that nothing is posted without it.
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
    }

    /** Idles the main looper (where Glide calls back) until a notification is posted or 10 s pass. */
    private void awaitPosted(int count) throws InterruptedException {
        // Returns when count notifications exist or after about 10 s; the result is not asserted
        // here, so a timeout shows up in the test's own asserts.
        MainLooper.idleUntil(() -> notifications.size() >= count);
    }

    @Test
    public void pushWithArticleLinkAndPicturePostsOnBeautyTipsOpeningSplashWithDecodedLink() throws Exception {
        service.onMessageReceived(new RemoteMessage.Builder("app")
                .addData("link", "http%3A%2F%2F127.0.0.1%3A8089%2Farticle%3Fid%3D7")
                .addData("title", "New article")
                .addData("body", "Read it now")
                .addData("id", "42")
                .addData("image", "http://127.0.0.1:" + ContentServer.PORT + "/images/notify.png?w=100")
                .build());
        awaitPosted(1);

        Notification posted = notifications.getNotification(42);
        // An article link puts the notification on the BeautyTips channel; the category link in
        // the next test goes to Others.
        assertEquals("BeautyTips", posted.getChannelId());
        assertEquals("New article", posted.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Read it now", posted.extras.getString(Notification.EXTRA_TEXT));
        assertNotNull(posted.extras.getParcelable(Notification.EXTRA_PICTURE));
        assertTrue(ContentServer.requests.contains("images/notify.png"));
        Intent open = shadowOf(posted.contentIntent).getSavedIntent();
        // A tap opens SplashScreen, not the linked screen, carrying the link and id as extras.
        assertEquals("com.ixnonor.crafts.activity.SplashScreen", open.getComponent().getClassName());
        assertEquals("http://127.0.0.1:8089/article?id=7", open.getStringExtra("link"));
        assertEquals(42, open.getIntExtra("notifyID", 0));
        // Posting also logs notificationShown as the latest analytics event.
        assertEquals("notificationShown", FirebaseAnalytics.getInstance(app).events.get(FirebaseAnalytics.getInstance(app).events.size() - 1).first);
    }

    @Test
    public void pushWithOtherLinkAndNoPicturePostsAtOnceOnOthers() {
        service.onMessageReceived(new RemoteMessage.Builder("app")
                .addData("link", "http://127.0.0.1:8089/category/Knitting")
                .addData("title", "New category")
                .build());

        // No looper idle is needed: without a picture the notification is posted during the call.
        assertEquals(1, notifications.size());
        Notification posted = notifications.getAllNotifications().get(0);
        assertEquals("Others", posted.getChannelId());
        assertEquals("http://127.0.0.1:8089/category/Knitting", shadowOf(posted.contentIntent).getSavedIntent().getStringExtra("link"));
    }

    @Test
    public void nothingIsPostedWithoutLinkWithNotificationsOffOrWithoutPermission() {
        // Order matters: first a message with no link, then one with a link while the notification
        // pref is false, then the same with the pref true but the permission denied; the count
        // stays 0 throughout.
        service.onMessageReceived(new RemoteMessage.Builder("app").addData("title", "No link").build());
        assertEquals(0, notifications.size());

        RemoteMessage withLink = new RemoteMessage.Builder("app").addData("link", "http://127.0.0.1:8089/x").build();
        app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE).edit().putBoolean("notification", false).apply();
        service.onMessageReceived(withLink);
        assertEquals(0, notifications.size());

        app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE).edit().putBoolean("notification", true).apply();
        shadowOf(app).denyPermissions(Manifest.permission.POST_NOTIFICATIONS);
        service.onMessageReceived(withLink);
        assertEquals(0, notifications.size());
    }
}
