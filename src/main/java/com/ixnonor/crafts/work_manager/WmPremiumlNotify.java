package com.ixnonor.crafts.work_manager;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.ixnonor.crafts.activity.MainActivity;


import learn.swimming.lessons.app.learning.R;

/**
 * The Premium offer reminder posted every three days, from two days after the first launch
 * (MainActivity.schedulePremiumEveningNotify). Tapping it opens MainActivity as a one-time
 * notification, which shows the intro paywall.
 */
public class WmPremiumlNotify extends Worker {
    static final int NOTIFICATION_ID = 1902;

    public WmPremiumlNotify(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {
        Context context = getApplicationContext();
        if (Reminders.allowed(context) && !Reminders.isPremium(context)) {
            Intent open = new Intent(context, MainActivity.class).putExtra("fromOneTimeNotifiacation", true);
            Reminders.post(context, "Others", NOTIFICATION_ID, context.getString(R.string.premium_evening_title),
                    context.getString(R.string.premium_evening_text), open);
        }
        return Result.success();
    }
}
