package com.ixnonor.crafts.work_manager;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.ixnonor.crafts.activity.MainActivity;


import learn.swimming.lessons.app.learning.R;

/**
 * The streak reminder. MainActivity.scheduleStreakNotify replaces it with a new one 24 hours ahead
 * on each day the app is opened, so it runs only after a day without the app. It names the current
 * streak ("VideoStreakCount") and opens MainActivity.
 */
public class WmStreakNotify extends Worker {
    static final int NOTIFICATION_ID = 1903;

    public WmStreakNotify(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {
        Context context = getApplicationContext();
        if (Reminders.allowed(context)) {
            int streak = Reminders.prefs(context).getInt("VideoStreakCount", 0);
            String text = streak > 0 ? context.getString(R.string.streak_reminder_text, streak)
                    : context.getString(R.string.streak_reminder_start);
            Reminders.post(context, "Others", NOTIFICATION_ID, context.getString(R.string.streak_reminder_title),
                    text, new Intent(context, MainActivity.class));
        }
        return Result.success();
    }
}
