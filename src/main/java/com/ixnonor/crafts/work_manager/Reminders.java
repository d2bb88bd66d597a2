package com.ixnonor.crafts.work_manager;

import android.Manifest;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.media.RingtoneManager;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import learn.swimming.lessons.app.learning.R;

/**
 * Posting of the scheduled reminders, shared by the workers of this package. A reminder is posted
 * only with the notification permission granted and the "notification" preference not off, on one
 * of the channels MainActivity creates ("BeautyTips", "Others").
 */
final class Reminders {

    private Reminders() {
    }

    static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
    }

    static boolean allowed(Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED
                && prefs(context).getBoolean("notification", true);
    }

    /** The premium flags MainActivity reads; a premium user gets no premium offer. */
    static boolean isPremium(Context context) {
        SharedPreferences prefs = prefs(context);
        return prefs.getBoolean("premiumapp", false) || prefs.getBoolean("purchased", false)
                || prefs.getBoolean("monthlySubscribed", false) || prefs.getBoolean("sixMonthSubscribed", false)
                || prefs.getBoolean("ConsumablePremiumFullApp", false);
    }

    static void post(Context context, String channel, int id, String title, String text, Intent open) {
        open.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, id, open,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channel)
                .setSmallIcon(R.drawable.notifications_icon)
                .setContentTitle(title)
                .setContentText(text)
                .setAutoCancel(true)
                .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                .setContentIntent(pendingIntent);
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.notify(id, builder.build());
    }
}
