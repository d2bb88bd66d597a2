/*
 * Turns incoming Firebase Cloud Messaging data into system notifications that open the splash
 * screen carrying the message's link. onMessageReceived filters messages on a "link" key, the
 * stored "notification" preference and the notification permission, then hands them to
 * showNotification. That method reads title, body, link, id, display flag and image URL from the
 * data map, builds the tap intent and picks a channel. Without an image it posts a plain
 * notification at once; with one, Glide loads the bitmap asynchronously and CustomTarget callbacks
 * post a big-picture or plain notification. Most steps sit in their own try/catch, so one bad
 * field does not stop the rest.
 */
package com.ixnonor.crafts;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.ixnonor.crafts.activity.SplashScreen;

import java.net.URLDecoder;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import learn.swimming.lessons.app.learning.R;

/**
 * Messaging service whose instance state is the single bitmap field below; everything else lives
 * in locals of showNotification and in the callbacks it creates.
 */
public class MyFirebaseMessagingService extends FirebaseMessagingService {

    /**
     * Holds the bitmap last delivered to onResourceReady; every image load overwrites it, so it
     * only reflects the most recent message that had an image.
     */
    Bitmap notificationBitmap = null;

    /**
     * Posts nothing unless all three hold: the data map has a "link" key, the "notification"
     * preference is true (it defaults to true when unset or unreadable), and POST_NOTIFICATIONS is
     * granted. The preference is read a second time inside the branch; both reads use the same
     * file and key, so they agree unless the value changes in between.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        try {

            Map<String, String> remotemessagedata = remoteMessage.getData();
            boolean retriveNotifyPref;
            try {
                SharedPreferences sharedPreferences = getSharedPreferences(getPackageName(), MODE_PRIVATE);
                retriveNotifyPref = sharedPreferences.getBoolean("notification", true);
            } catch (Exception e) {
                e.printStackTrace();
                // Failing to read preferences counts as opted in, matching the default of
                // getBoolean above.
                retriveNotifyPref = true;
            }

            if (remotemessagedata.containsKey("link") && retriveNotifyPref
                    && androidx.core.content.ContextCompat.checkSelfPermission(this, "android.permission.POST_NOTIFICATIONS") == PackageManager.PERMISSION_GRANTED) {
                try {
                    SharedPreferences sharedPreferences = getSharedPreferences(getPackageName(), MODE_PRIVATE);
                    if (sharedPreferences.getBoolean("notification", true)) {
                        showNotification(remoteMessage);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds an id from day of month, hour, minute and second, e.g. the 5th at 14:03:27 gives
     * "05140327", which parses to 5140327. The largest possible value is 31235959, so it always
     * fits in an int. Returns 0 only if formatting or parsing throws. Because month and year are
     * dropped, the same day and time in another month yields the same id.
     */
    public int generateNotificationId() {
        int id = 0;
        try {
            Date date = new Date();
            @SuppressLint("SimpleDateFormat") DateFormat dateFormat = new SimpleDateFormat(
                    "ddHHmmss", Locale.US);
            String strDate = dateFormat.format(date);
            id = Integer.parseInt(strDate);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return id;
    }

    /**
     * Extracts every field with its own fallback, builds the intent and layouts, then posts one
     * notification by one of three routes: plain with no image key, asynchronous big picture when
     * an image URL remains after trimming, or plain again if that route throws. Finally it logs an
     * analytics event.
     */
    private void showNotification(RemoteMessage remotemessage) {

        try {
            Map<String, String> remotemessagedata = remotemessage.getData();

            try {
                Log.e("datanotify", remotemessagedata + " ");
            } catch (Exception e) {
                e.printStackTrace();
            }

            String title = "";
            String body = "";

            // When the message carries a notification payload its title wins and the data map's
            // "title" and "body" are ignored, so body stays empty.
            if (remotemessage.getNotification() != null) {
                //get title from notification payload, body stays empty
                title = remotemessage.getNotification().getTitle();
            } else {
                try {
                    //get message data
                    title = remotemessagedata.get("title").toString();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    body = remotemessagedata.get("body").toString();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            String link = "";
            try {
                link = remotemessagedata.get("link").toString();
                // Undoes URL encoding, turning percent escapes and '+' into their characters, so
                // "a%2Fb+c" becomes "a/b c" before it goes into the intent extra.
                link = URLDecoder.decode(link);
            } catch (Exception e) {
                e.printStackTrace();
            }
            int id = 0;
            try {
                if (remotemessagedata.containsKey("id")) {
                    // A non-numeric "id" throws NumberFormatException, which is caught and leaves
                    // id at 0.
                    id = Integer.parseInt(remotemessagedata.get("id").toString());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                // Zero or negative ids, including the 0 left by a missing or bad "id", are
                // replaced by the time-based id; e.g. "id":"-3" ends up as
                // generateNotificationId(). Notifications posted with an equal id replace each
                // other.
                if (id <= 0) {
                    id = generateNotificationId();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            Boolean displaytitle = false;
            try {
                if (remotemessagedata.get("displaytitle") != null) {
                    // Only the exact string "1" turns the title on in the expanded layout; "true"
                    // or "yes" leave it off.
                    displaytitle = remotemessagedata.get("displaytitle").toString().equals("1");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            String notificationChannelName = "Others";
            try {
                // The channel is chosen purely by substring: any link containing "article" goes to
                // "BeautyTips", every other link, including an empty one, to "Others".
                if (link.contains("article")) {
                    notificationChannelName = "BeautyTips";
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // One-element arrays let the anonymous CustomTarget further down replace the builder
            // and layout, since captured locals must be effectively final while array elements can
            // still change.
            NotificationCompat.Builder[] notificationBuilder;

            RemoteViews notificationLayoutExpanded;
            RemoteViews[] notificationLayout;
            PendingIntent pendingIntent;
            Uri defaultSoundUri;

            try {
                //adding parameters to intent
                Intent i = new Intent(this, SplashScreen.class);
                i.putExtra("link", link);
                // The splash screen receives the decoded link and the final notification id as
                // extras.
                i.putExtra("notifyID", id);

                //open the splash screen in a new task
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

                // Masking keeps the low 28 bits of the clock, so the cast to int is always
                // non-negative; e.g. 0x18F3A2B4C5D becomes 0xA2B4C5D. PendingIntents are matched
                // by request code and intent, not extras, so a different code per message keeps
                // FLAG_UPDATE_CURRENT from rewriting the extras of an earlier notification. Two
                // messages in the same millisecond share a code.
                long requestCode = (System.currentTimeMillis() & 0xfffffffL);
                // FLAG_IMMUTABLE is required for PendingIntents on Android 12 and later.
                pendingIntent = PendingIntent.getActivity(this, (int) requestCode, i, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

                //sound for notification
                defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

                notificationBuilder = new NotificationCompat.Builder[1];

                notificationLayoutExpanded = new RemoteViews(getPackageName(), R.layout.notification_large);
                if (displaytitle) {
                    notificationLayoutExpanded.setTextViewText(R.id.notification_message, title);
                    notificationLayoutExpanded.setViewVisibility(R.id.notification_message, View.VISIBLE);
                }

                //custom notification small layout
                notificationLayout = new RemoteViews[1];
                // The small layout gets the title always and the body only when non-empty, leaving
                // the layout's own text otherwise.
                notificationLayout[0] = new RemoteViews(getPackageName(), R.layout.notification_small_new);
                notificationLayout[0].setTextViewText(R.id.content_title, title);
                if (!body.equals("")) {
                    notificationLayout[0].setTextViewText(R.id.content_text, body);
                }

            } catch (Exception e) {
                e.printStackTrace();
                // If the intent or layouts cannot be built, nothing is posted and no analytics
                // event is logged.
                return;
            }

            try {
                // A missing "image" key takes the plain route; the launcher icon is decoded as the
                // large icon so it shows without any network load.
                if (remotemessagedata.get("image") == null) {
                    Log.d("datanotify", "5");
                    //normal notification
                    Bitmap largeicon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher1);
                    notificationBuilder[0] = new NotificationCompat.Builder(MyFirebaseMessagingService.this, notificationChannelName)
                            .setSmallIcon(R.drawable.notifications_icon)
                            .setContentTitle(title)
                            .setContentText(body)
                            .setLargeIcon(largeicon)
                            .setAutoCancel(true)
                            .setSound(defaultSoundUri)
                            .setContentIntent(pendingIntent);

                    NotificationManager notificationmanager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                    notificationmanager.notify(id, notificationBuilder[0].build());
                } else {
                    //image url without its query part
                    String imageurl = remotemessagedata.get("image").toString();
                    if (imageurl.contains("?")) {
                        String[] linksplitdata = imageurl.split("\\?");
                        if (linksplitdata.length > 0) {
                            String smartLink = linksplitdata[0];
                            if (smartLink != null) {
                                imageurl = smartLink;
                            }
                        }
                    }
                    Log.e("datanotify", imageurl + " ");
                    if (imageurl != null && !imageurl.equals("")) {
                        //load the image as a bitmap
                        RequestBuilder<Bitmap> requestbuilder = Glide.with(getApplicationContext()).asBitmap().load(imageurl);
                        // These copies exist because the anonymous target can only capture
                        // effectively final locals, and title, body, channel, sound, intent and id
                        // were all reassigned above.
                        String finalTitle = title;
                        String finalBody = body;
                        String finalNotificationChannelName = notificationChannelName;
                        Uri finalDefaultSoundUri = defaultSoundUri;
                        PendingIntent finalPendingIntent = pendingIntent;
                        int finalId = id;
                        CustomTarget<Bitmap> target = new CustomTarget<Bitmap>() {

                            @Override
                            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> t) {
                                try {
                                    Log.e("datanotify", "onResourceReady ");
                                    notificationBitmap = resource;
                                    try {
                                        Log.e("datanotify", "after loading ");
                                        //Setting custom large icon image
                                        if (notificationBitmap != null) {
                                            notificationLayoutExpanded.setImageViewBitmap(R.id.notification_img, notificationBitmap);
                                        } else {
                                            notificationLayoutExpanded.setViewVisibility(R.id.notification_img, View.GONE);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    try {
                                        notificationBitmap.copy(notificationBitmap.getConfig(), true);
                                        //rebuild the small layout with title and text
                                        if (notificationBitmap != null) {
                                            notificationLayout[0] = new RemoteViews(getPackageName(), R.layout.notification_small_new);
                                            notificationLayout[0].setTextViewText(R.id.content_title, finalTitle);
                                            if (!finalBody.equals("")) {
                                                notificationLayout[0].setTextViewText(R.id.content_text, finalBody);
                                                notificationLayout[0].setViewVisibility(R.id.content_text, View.VISIBLE);
                                            }
                                        } else {
                                            Log.d("datanotify", "notificationBitmap is null");
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                    if (notificationBitmap == null) {
                                        Log.d("datanotify", "3");
                                        Bitmap largeicon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher1);
                                        notificationBuilder[0] = new NotificationCompat.Builder(MyFirebaseMessagingService.this, finalNotificationChannelName)
                                                .setSmallIcon(R.drawable.notifications_icon)
                                                .setContentTitle(finalTitle)
                                                .setContentText(finalBody)
                                                .setLargeIcon(largeicon)
                                                .setAutoCancel(true)
                                                .setSound(finalDefaultSoundUri)
                                                .setContentIntent(finalPendingIntent);

                                        NotificationManager notificationmanager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                                        Notification notification = notificationBuilder[0].build();
                                        // The id is copied again so the lambda captures a local
                                        // that is never reassigned.
                                        int notId = finalId;

                                        // Posting happens on a new thread; the Notification is
                                        // fully built beforehand so the thread only calls notify.
                                        Thread thread = new Thread(() -> notificationmanager.notify(notId, notification));
                                        thread.start();
                                    } else {
                                        try {
                                            Bitmap largeicon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher1);
                                            notificationBuilder[0] = new NotificationCompat.Builder(MyFirebaseMessagingService.this, finalNotificationChannelName)
                                                    .setSmallIcon(R.drawable.notifications_icon)
                                                    .setContentTitle(finalTitle)
                                                    .setContentText(finalBody)
                                                    .setLargeIcon(largeicon)
                                                    .setStyle(new NotificationCompat.BigPictureStyle().bigPicture(resource))
                                                    .setAutoCancel(true)
                                                    .setSound(finalDefaultSoundUri)
                                                    .setContentIntent(finalPendingIntent);

                                            NotificationManager notificationmanager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                                            Notification notification = notificationBuilder[0].build();
                                            int notId = finalId;
                                            Thread thread = new Thread(() -> notificationmanager.notify(notId, notification));
                                            thread.start();
                                        } catch (Exception ex) {
                                            try {
                                                Log.d("datanotify", "2: " + ex.getMessage());

                                                //same notification without the large icon
                                                notificationBuilder[0] = new NotificationCompat.Builder(MyFirebaseMessagingService.this, finalNotificationChannelName)
                                                        .setSmallIcon(R.drawable.notifications_icon)
                                                        .setContentTitle(finalTitle)
                                                        .setContentText(finalBody)
                                                        .setStyle(new NotificationCompat.BigPictureStyle().bigPicture(resource))
                                                        .setAutoCancel(true)
                                                        .setSound(finalDefaultSoundUri)
                                                        .setContentIntent(finalPendingIntent);

                                                NotificationManager notificationmanager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                                                Notification notification = notificationBuilder[0].build();
                                                int notId = finalId;
                                                Thread thread = new Thread(() -> notificationmanager.notify(notId, notification));
                                                thread.start();
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }

                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onLoadCleared(Drawable placeholder) {

                            }

                            @Override
                            public void onLoadFailed(Drawable errorDrawable) {
                                try {
                                    //normal notification
                                    Log.d("datanotify", "on load failed normal notifiation");
                                    Bitmap largeicon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher1);
                                    notificationBuilder[0] = new NotificationCompat.Builder(MyFirebaseMessagingService.this, finalNotificationChannelName)
                                            .setSmallIcon(R.drawable.notifications_icon)
                                            .setContentTitle(finalTitle)
                                            .setContentText(finalBody)
                                            .setLargeIcon(largeicon)
                                            .setAutoCancel(true)
                                            .setSound(finalDefaultSoundUri)
                                            .setContentIntent(finalPendingIntent);

                                    NotificationManager notificationmanager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                                    int notId = finalId;
                                    notificationmanager.notify(notId, notificationBuilder[0].build());

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        };
                        // Starts the load and returns immediately; the notification appears later
                        // from one of the callbacks, after showNotification has already returned.
                        requestbuilder.into(target);

                    } else {
                        // An image URL that is empty after trimming falls back to the same plain
                        // notification as a message without an image key.
                        Log.d("datanotify", "4");
                        //normal notification
                        Bitmap largeicon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher1);
                        notificationBuilder[0] = new NotificationCompat.Builder(MyFirebaseMessagingService.this, notificationChannelName)
                                .setSmallIcon(R.drawable.notifications_icon)
                                .setContentTitle(title)
                                .setContentText(body)
                                .setLargeIcon(largeicon)
                                .setAutoCancel(true)
                                .setSound(defaultSoundUri)
                                .setContentIntent(pendingIntent);

                        NotificationManager notificationmanager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                        notificationmanager.notify(id, notificationBuilder[0].build());
                    }
                }
            } catch (Exception e) {
                // Any exception thrown synchronously in the image handling above, such as from
                // resource decoding or starting the Glide request, lands here and posts the plain
                // notification; exceptions inside the Glide callbacks are handled there and never
                // reach this catch.
                Log.d("datanotify", "6");
                try {
                    //normal notification
                    Bitmap largeicon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher1);
                    notificationBuilder[0] = new NotificationCompat.Builder(MyFirebaseMessagingService.this, notificationChannelName)
                            .setSmallIcon(R.drawable.notifications_icon)
                            .setContentTitle(title)
                            .setContentText(body)
                            .setLargeIcon(largeicon)
                            .setAutoCancel(true)
                            .setSound(defaultSoundUri)
                            .setContentIntent(pendingIntent);

                    NotificationManager notificationmanager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                    notificationmanager.notify(id, notificationBuilder[0].build());
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
                e.printStackTrace();
            }

            try {
                // Logged once per call that got past building the intent, tagged with the stored
                // "languageset" value or "en" when unset; for image messages this runs before the
                // download finishes, so the event does not confirm the picture notification was
                // shown.
                Bundle bundle = new Bundle();
                SharedPreferences sharedPreferences = getSharedPreferences(getPackageName(), MODE_PRIVATE);
                String languageset = sharedPreferences.getString("languageset", "en");
                bundle.putString("language", languageset);
                FirebaseAnalytics.getInstance(this).logEvent("notificationShown", bundle);
            } catch (Exception e) {
                e.printStackTrace();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onNewToken(String s) {
        try {
            Log.d("MyFirebaseMsgService", "Refreshed token");
            sendRegistrationToServer(s);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void sendRegistrationToServer(String token) {

    }
}
