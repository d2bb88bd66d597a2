/*
 * Runs the CategoryNotification worker directly and checks the notification it posts. The category
 * and short description become its title and text, and it carries the picture from imgurl when
 * that loads. It goes out with id 169 on channel "16969", and tapping it opens MainActivity with a
 * link for the category. The picture comes from ContentServer, so tests with an image wait on the
 * main looper for the post. Without imgurl, the notification is there as soon as the worker
 * returns. Without POST_NOTIFICATIONS, nothing is posted and no request reaches the server.
 */
package com.ixnonor.crafts.fragment.newHome;

import com.ixnonor.crafts.MainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;
import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.testing.TestWorkerBuilder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.concurrent.Executors;

import host.ContentServer;

@RunWith(RobolectricTestRunner.class)
public class CategoryNotificationTest {
    private Application app;
    private ShadowNotificationManager notifications;

    @Before
    public void setUp() throws Exception {
        ContentServer.start();
        app = ApplicationProvider.getApplicationContext();
        notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
    }

    private void runWorker() throws Exception {
        // By default the picture is one ContentServer serves on its port.
        runWorker("http://127.0.0.1:" + ContentServer.PORT + "/images/notify.png");
    }

    private void runWorker(String imgurl) throws Exception {
        Data input = new Data.Builder().putString("category", "Knitting")
                .putString("short_description", "New patterns every week")
                .putString("imgurl", imgurl).build();
        // startWork().get() blocks until the worker finishes on its single-thread executor.
        ListenableWorker.Result result = TestWorkerBuilder.from(app, CategoryNotification.class, Executors.newSingleThreadExecutor())
                .setInputData(input).build().startWork().get();
        // Every run, including the one without permission, must report success.
        assertEquals(ListenableWorker.Result.success(), result);
    }

    @Test
    public void postsCategoryWithPictureOnItsChannelOpeningMainActivityWithTheCategoryLink() throws Exception {
        // The permission is granted before the worker runs, since the worker posts nothing without
        // it.
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        runWorker();
        // Glide loads the picture in the background and calls back on the main looper.
        MainLooper.idleUntil(() -> notifications.size() > 0);

        Notification posted = notifications.getNotification(169);
        assertEquals("16969", posted.getChannelId());
        assertNotNull(((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotificationChannel("16969"));
        assertEquals("Knitting", posted.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("New patterns every week", posted.extras.getString(Notification.EXTRA_TEXT));
        assertNotNull(posted.extras.getParcelable(Notification.EXTRA_PICTURE));
        Intent open = shadowOf(posted.contentIntent).getSavedIntent();
        assertEquals("com.ixnonor.crafts.activity.MainActivity", open.getComponent().getClassName());
        // The link is a share address followed by "/category/" and the category name as given in
        // the input.
        assertEquals("http://share.example/category/Knitting", open.getStringExtra("link"));
    }

    @Test
    public void withoutAPicturePostsTheCategoryAtOnce() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        // With no imgurl there is no download, so the notification is checked without any waiting.
        runWorker(null);

        Notification posted = notifications.getNotification(169);
        assertEquals("Knitting", posted.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("New patterns every week", posted.extras.getString(Notification.EXTRA_TEXT));
    }

    @Test
    public void aPictureThatFailsToLoadLeavesTheCategoryWithoutIt() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        runWorker("http://127.0.0.1:" + ContentServer.PORT + "/images/missing.png");
        // The image request fails, yet the notification is still posted, with no picture.
        MainLooper.idleUntil(() -> notifications.size() > 0);

        Notification posted = notifications.getNotification(169);
        assertEquals("Knitting", posted.extras.getString(Notification.EXTRA_TITLE));
        assertNull(posted.extras.getParcelable(Notification.EXTRA_PICTURE));
    }

    @Test
    public void postsNothingWithoutPermission() throws Exception {
        // Request count before the run. An equal count afterwards shows the worker did not even
        // fetch the picture without permission.
        int requests = ContentServer.requests.size();
        runWorker();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, notifications.size());
        assertEquals(requests, ContentServer.requests.size());
    }
}
