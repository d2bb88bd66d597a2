package com.ixnonor.crafts.work_manager;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.ixnonor.crafts.activity.SplashScreen;


import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * The hourly onboarding check (MainActivity.scheduleOnboardingNotifications). The list comes from
 * the notifications feed that MainActivity.fetchNotifications stores in "notificationListData":
 * {"notifications":[{"id":..,"title":..,"message":..,"link":..,"day":d,"hour":h}]}. An item falls due
 * d days (default 0) after "appInstalledDate", at hour h of that day when "hour" is given. Each run
 * posts the items that fell due since the previous check ("lastCheckedDate", which it then stores).
 * Tapping one opens SplashScreen with its link, as a push message does.
 */
public class OnboardingNotifications extends Worker {
    static final int NOTIFICATION_ID = 1910;

    public OnboardingNotifications(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {
        Context context = getApplicationContext();
        SharedPreferences prefs = Reminders.prefs(context);
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        Date now = new Date();
        try {
            String installed = prefs.getString("appInstalledDate", null);
            if (installed != null && Reminders.allowed(context)) {
                Date installDate = format.parse(installed);
                String lastChecked = prefs.getString("lastCheckedDate", null);
                Date from = lastChecked == null ? null : format.parse(lastChecked);
                JSONArray list = new JSONObject(prefs.getString("notificationListData", "{}")).optJSONArray("notifications");
                for (int i = 0; list != null && i < list.length(); i++) {
                    JSONObject item = list.getJSONObject(i);
                    Calendar due = Calendar.getInstance();
                    due.setTime(installDate);
                    due.add(Calendar.DATE, item.optInt("day", 0));
                    if (item.has("hour")) {
                        due.set(Calendar.HOUR_OF_DAY, item.getInt("hour"));
                        due.set(Calendar.MINUTE, 0);
                        due.set(Calendar.SECOND, 0);
                    }
                    if ((from == null || due.getTime().after(from)) && !due.getTime().after(now)) {
                        String link = item.optString("link", "");
                        Intent open = new Intent(context, SplashScreen.class).putExtra("link", link);
                        Reminders.post(context, link.contains("article") ? "BeautyTips" : "Others", NOTIFICATION_ID + item.optInt("id", i),
                                item.optString("title"), item.optString("message"), open);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        prefs.edit().putString("lastCheckedDate", format.format(now)).apply();
        return Result.success();
    }
}
