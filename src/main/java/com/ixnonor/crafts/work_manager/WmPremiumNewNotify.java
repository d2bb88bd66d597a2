/*
 * A WorkManager worker that posts one premium reminder on the "Others" channel. It posts only when
 * notifications are allowed and no premium flag is set. The tap intent marks MainActivity as
 * opened from a one-time notification.
 */
package com.ixnonor.crafts.work_manager;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.ixnonor.crafts.activity.MainActivity;


import learn.swimming.lessons.app.learning.R;

/**
 * The daily 10:00 Premium offer reminder (MainActivity.schedulePremiumNotify). Tapping it opens
 * MainActivity as a one-time notification, which shows the intro paywall.
 */
public class WmPremiumNewNotify extends Worker {
    /**
     * The fixed id makes a new post replace the previous reminder, and it is also the
     * PendingIntent request code.
     */
    static final int NOTIFICATION_ID = 1901;

    public WmPremiumNewNotify(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {
        Context context = getApplicationContext();
        if (Reminders.allowed(context) && !Reminders.isPremium(context)) {
            Intent open = new Intent(context, MainActivity.class).putExtra("fromOneTimeNotifiacation", true);
            Reminders.post(context, "Others", NOTIFICATION_ID, context.getString(R.string.premium_reminder_title),
                    context.getString(R.string.premium_reminder_text), open);
        }
        // Returns success even when nothing was posted, so WorkManager does not retry a skipped
        // run.
        return Result.success();
    }
}
