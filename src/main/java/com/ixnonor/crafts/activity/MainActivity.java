package com.ixnonor.crafts.activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.LabeledIntent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.view.View;
import androidx.activity.result.ActivityResultLauncher;
import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;

import com.android.billingclient.api.Purchase;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.internal.util.l2_2;
import com.google.android.gms.ads.internal.util.m2_2;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.ixnonor.crafts.newOnboarding.PaywallActivityNew;
import com.ixnonor.crafts.work_manager.WmPremiumNewNotify;
import com.ixnonor.crafts.work_manager.WmPremiumlNotify;
import com.ixnonor.crafts.work_manager.WmStreakNotify;

import cz.msebera.android.httpclient.Header;

import e4.b1_2;
import helpers.ApiClient;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import learn.swimming.lessons.app.learning.R;

import o8.n_2;
import o8.o_2;
import o8.q_2;

import org.json.JSONArray;
import org.json.JSONObject;

import ui.g_2;

import v6.d_2;
import v6.f0_2;
import v6.h_2;
import v6.i_2;
import v6.o0_2;
import v6.y_2;

/**
 * Main screen. Holds the share helpers, notification scheduling, the purchase check and the
 * language fetches.
 */
public class MainActivity extends AppCompatActivity implements o_2 {

    /**
     * These static fields are shared by every instance and survive activity recreation, as long as
     * the process lives.
     */
    public static boolean adsEnabled = true;
    public static int adCounter = 2;
    public Dialog dialog;
    SharedPreferences prefs;
    public boolean notificationsEnabled = true;
    public boolean isActive = true;
    boolean isPhone = true;
    BottomNavigationView bottomNav;
    public static boolean adPending = false;
    static boolean fetchNotifications = false;
    private static boolean billingConnected;
    private static boolean adLoading;
    public ArrayList<String> languageList = new ArrayList<>();
    public ApiClient apiClient = null;
    public com.google.gson.o_2 remoteConfig = null;
    public String appLanguage = "";

    public m5.d0_2 navigator;
    Runnable exitRunnable;
    boolean exitAttempted = false;

    private zb.a_2 consentInfo;

    private FirebaseAnalytics analytics;

    private DrawerLayout drawerLayout;

    private NavigationView navigationView;

    /**
     * A helper component that links the DrawerLayout and NavigationView.
     */
    private androidx.appcompat.app.b_2 drawerToggle;

    private com.android.billingclient.api.a_2 billingClient = null;

    // Listener that ignores the billing result
    o8.b_2 billingResultListener = new o8.b_2() {
        @Override
        public void a(com.android.billingclient.api.e_2 billingResult) {}
    };

    /**
     * Registered as a field initializer because AndroidX requires result launchers to be
     * registered before the activity is started.
     */
    private ActivityResultLauncher<String> resultLauncher = registerForActivityResult(new h.c_2(), result -> {
    });

    /**
     * Can be called from any thread, because the toast is posted to the UI thread. Nothing is
     * shown when v is true.
     */
    private void runOnUiIfFalse(boolean v, String methodName) {
        if (!v) {
            runOnUiThread(this::showRetryToast);
        }
    }

    public boolean destroyed = false;

    private void schedulePremiumNotify() {
        boolean isNew = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getBoolean("newPremiumNotify", true);
        if (isNew) {
            // The flag is cleared before the work is built. If anything below throws, this method
            // has no catch, so the exception reaches the caller and the scheduling is never
            // retried on later calls.
            getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).edit().putBoolean("newPremiumNotify", false).apply();
            Calendar currentDate = Calendar.getInstance();
            Calendar dueDate = Calendar.getInstance();

            dueDate.set(Calendar.HOUR_OF_DAY, 10);
            dueDate.set(Calendar.MINUTE, 0);
            dueDate.set(Calendar.SECOND, 0);
            dueDate.set(Calendar.MILLISECOND, 0);
            // At exactly 10:00:00.000, after() is false, so the target stays today and the
            // difference is 0.
            if (currentDate.after(dueDate)) {
                dueDate.add(Calendar.DATE, 1);

            }

            // Time until the next 10:00. At 14:30, 10:00 today has already passed, so the target
            // becomes 10:00 tomorrow: 19 h 30 min gives 1170. At 08:15 it gives 105. toMinutes
            // truncates, so leftover seconds are dropped.
            long timeDiff = (dueDate.getTimeInMillis() - currentDate.getTimeInMillis());
            long minutesDiff = TimeUnit.MILLISECONDS.toMinutes(timeDiff);
            f0_2 periodicWorkRequest =
                    new f0_2.a_2(WmPremiumNewNotify.class, 24, TimeUnit.HOURS)
                            .k(minutesDiff,
                                    TimeUnit.MINUTES)
                            .a("newPremiumNotify")
                            .b();
            o0_2.g(this).d("newPremiumNotifyPeriodicWork", h_2.KEEP, periodicWorkRequest);

        }
    }

    /**
     * url must be non-null, because contains() runs outside the try. URLs containing the app's own
     * scheme marker are ignored.
     */
    public static void openUrl(String url, Context activity) {
        if (!url.contains("nailartrstream://app")) {
            try {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                // Needed because the context may not be an Activity. Starting an activity from a
                // non-Activity context needs a new task.
                browserIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(browserIntent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    boolean shareInProgress = false;
    String shareText = "";
    String shareUrl = "";
    String shareTitle = "";
    String shareSubject = "";
    String shareLabel = "";
    String shareImage = "";
    String countValue = "0";


    private void schedulePremiumEveningNotify() {
        try {
            boolean isNew = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE)
                .getBoolean("premiumNotifyEvening", true);

            if (isNew) {

                // The flag is cleared before scheduling. An exception after this point is
                // swallowed by the catch below, and the request is never tried again.
                getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).edit()
                    .putBoolean("premiumNotifyEvening", false).apply();
                f0_2 periodicWorkRequest =
                    new f0_2.a_2(WmPremiumlNotify.class, 3, TimeUnit.DAYS)
                        .k(2,
                            TimeUnit.DAYS)
                        .i(d_2.k)
                        .a("premiumNotifyEvening")

                        .b();
                o0_2.g(this).c(periodicWorkRequest);


            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void shareToPackage(Context context, String packageName, String text) {
        try {

            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.putExtra(Intent.EXTRA_TEXT, text);
            sendIntent.setType("text/plain");
            try {
                // "share" is a reserved value that opens the system chooser instead of targeting a
                // package. A null packageName throws here and is swallowed by the outer catch.
                if (packageName.equals("share")) {
                    context.startActivity(Intent.createChooser(sendIntent, "Share Lune"));
                } else {
                    // With a package set, a missing app raises ActivityNotFoundException, which is
                    // only logged, so the user sees nothing.
                    sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    sendIntent.setPackage(packageName);
                    context.startActivity(sendIntent);
                }

            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void shareWithAllApps(Context context, String text) {
        try {
            Resources resources = context.getResources();

            Intent sendIntent = new Intent("android.intent.action.SEND");
            sendIntent.setType("text/plain");

            PackageManager pm = context.getPackageManager();

            List<ResolveInfo> resInfo = pm.queryIntentActivities(sendIntent, 0);

            List<LabeledIntent> intentList = new ArrayList<>();
            for (int i = 0; i < resInfo.size(); i++) {
                // Extract the label, append it, and repackage it in a LabeledIntent

                ResolveInfo ri = resInfo.get(i);
                String packageName = ri.activityInfo.packageName;

                // Packages whose names contain these substrings never appear in the list.
                if (packageName.contains("riatech")) {
                    continue;
                }
                if (packageName.contains("translate")) {
                    continue;
                }
                if (packageName.contains("nfc")) {
                    continue;
                }


                Intent intent = new Intent();
                intent.setComponent(
                    new ComponentName(packageName, ri.activityInfo.name));
                intent.setAction(Intent.ACTION_SEND);
                if (packageName.contains("facebook")) {
                    intent.setType("text/plain");
                    intent.putExtra(Intent.EXTRA_TEXT, text);


                } else if (packageName.contains("twitter")) {
                    intent.setType("text/plain");
                    intent.putExtra(Intent.EXTRA_TEXT, text);

                } else if (packageName.contains("android.apps.inbox") || packageName.contains("android.gm")) {
                    intent.setAction(Intent.ACTION_SEND);
                    intent.putExtra(Intent.EXTRA_TEXT, text);
                    intent.putExtra(Intent.EXTRA_SUBJECT, "Check out this app");
                    intent.setType("message/rfc822");

                } else {
                    try {
                        intent.setType("text/plain");

                    } catch (Exception e) {
                        intent.setType("text/plain");
                        e.printStackTrace();
                    }
                    intent.putExtra(Intent.EXTRA_TEXT, text);

                }

                if (packageName.contains("bluetooth")) {
                    // Each Bluetooth entry goes to the front, so a later one pushes earlier ones
                    // back.
                    intentList.add(0, new LabeledIntent(intent, packageName, ri.loadLabel(pm), ri.icon));
                } else if (intentList.size() > 0 && (packageName.contains("messaging") || packageName.contains("whatsapp")
                    || packageName.contains("android.talk") || packageName.contains("com.facebook.orca")
                    || packageName.contains("telegram.messenger") || packageName.contains("com.bsb.hike")
                    || packageName.contains("viber.voip") || packageName.contains("com.tencent.mm")
                    || packageName.contains("line.android") || packageName.contains(".android.talk"))) {
                    intentList.add(1, new LabeledIntent(intent, packageName, ri.loadLabel(pm), ri.icon));
                } else {
                    intentList.add(new LabeledIntent(intent, packageName, ri.loadLabel(pm), ri.icon));

                }
            }

            // The first collected intent becomes the chooser's main target and the rest become
            // extra initial intents. If every app was skipped, get(0) throws, the catch below
            // swallows it, and nothing is shown.
            Intent chooser = Intent.createChooser(intentList.get(0),
                resources.getString(R.string.share_with_friends));
            intentList.remove(0);
            chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentList.toArray(new LabeledIntent[intentList.size()]));
            context.startActivity(chooser);
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    public static void shareToApp(Context context, String appPackage, String text) {
        try {
            switch (appPackage) {
                case "facebook":
                    shareToPackage(context, "com.facebook.katana", text);
                    break;
                case "plus":
                    shareToPackage(context, "com.google.android.apps.plus", text);
                    break;
                case "telegram":
                    shareToPackage(context, "org.telegram.messenger", text);
                    break;
                case "pinterest":
                    shareToPackage(context, "com.pinterest", text);
                    break;
                case "BBM":
                    shareToPackage(context, "com.bbm", text);
                    break;
                case "line":
                    shareToPackage(context, "jp.naver.line.android", text);
                    break;
                case "messenger":
                    shareToPackage(context, "com.facebook.orca", text);
                    break;
                case "kick":
                    shareToPackage(context, "kik.android", text);
                    break;
                case "hangout":
                    shareToPackage(context, "com.google.android.talk", text);
                    break;
                case "imo":
                    shareToPackage(context, "com.imo.android.imoim", text);
                    break;
                case "twitter":
                    shareToPackage(context, "com.twitter.android", text);
                    break;
                case "snapchat":
                    shareToPackage(context, "com.snapchat.android", text);
                    break;
                case "whatsapp":
                    shareToPackage(context, "com.whatsapp", text);
                    break;
                case "viber":
                    shareToPackage(context, "com.viber.voip", text);
                    break;
                case "skype":
                    shareToPackage(context, "com.skype.raider", text);
                    break;
                case "instagram":
                    shareToPackage(context, "com.instagram.android", text);
                    break;
                case "wechat":
                    shareToPackage(context, "com.tencent.mm", text);
                    break;
                case "tumbler":
                    shareToPackage(context, "com.tumblr", text);
                    break;
                case "vk":
                    shareToPackage(context, "com.vkontakte.android", text);
                    break;
                case "flicker":
                    shareToPackage(context, "com.yahoo.mobile.client.android.flickr", text);
                    break;

                case "gmail":
                    shareToPackage(context, "com.google.android.gm", text);
                    break;
                case "all":
                    shareWithAllApps(context, text);
                    break;
                // Unknown keys behave like "all" and open the full filtered list.
                default:
                    shareWithAllApps(context, text);
                    break;
            }
            // Logged after every share call whether or not an app opened. A null appPackage fails
            // at the switch, so nothing is shared or logged.
            try {
                ApiClient.logEvent("Referral",
                    "User shared referal url", appPackage, false);
            } catch (Exception e) {
                e.printStackTrace();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }




    private void scheduleStreakNotify() {

        try {
            Date date = Calendar.getInstance().getTime();
            SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MMM-yyyy",
                Locale.getDefault());
            String dateYYYYMMDD = dateFormat.format(date);

            String dateNow = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE)
                .getString("streakNotifySeed", "");

            // Limits rescheduling to once per calendar day. The comparison is on formatted text in
            // the default locale, so a locale change alters the month abbreviation and makes the
            // same day look new. When nothing has been stored yet the comparison fails, so the
            // first call schedules.
            boolean isNew = dateNow.equals(dateYYYYMMDD);
            if (!isNew) {

                // The new day is stored before the request is built. A failure below still counts
                // this day as done.
                getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).edit()
                    .putString("streakNotifySeed", dateYYYYMMDD).apply();
                y_2 periodicWorkRequest =
                    new y_2.a_2(WmStreakNotify.class)
                        .k(
                            24,
                            TimeUnit.HOURS)
                        .i(d_2.k)
                        .a("StreakNotify")
                        .b();
                o0_2.g(this).f("uniqueStreakNotify",
                    i_2.REPLACE, periodicWorkRequest);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    String appPackage = "";
    String premiumFlag = "false";
    private boolean billingInitialized = false;

    static NavigationView getNavigationView(MainActivity mainActivity) {
        return mainActivity.navigationView;
    }

    static boolean isPremiumChecked(MainActivity mainActivity) {
        return mainActivity.billingInitialized;
    }

    static void setConsentInfo(MainActivity mainActivity, zb.a_2 consentInfo) {
        mainActivity.consentInfo = consentInfo;
    }

    static void runQueryPurchases(MainActivity mainActivity) {
        mainActivity.queryPurchases();
    }

    static void setLanguageChecked(boolean v) {
        MainActivity.adLoading = v;
    }

    static void setBillingReady(boolean v) {
        MainActivity.billingConnected = v;
    }

    private void queryPurchases() {
        try {
            // A one-element array so the anonymous callback can write to it.
            final boolean[] serverValue = {false};
            // If billingClient is still null, the call throws, the catch below swallows it, and no
            // purchases are checked.
            billingClient.j(q_2.b().b("inapp").a(), new n_2() {
                @Override
                public void a(com.android.billingclient.api.e_2 billingResult, List<Purchase> list) {

                    for (Purchase purchase : list) {
                        // Only the first product of each purchase is checked.
                        String sku = (String) purchase.c().get(0);

                        if (purchase.d() == Purchase.PurchaseState.PURCHASED) {
                            if (sku != null && !sku.isEmpty()) {
                                // Any purchased product whose id contains "premium" unlocks
                                // premium. The flag is persisted so it survives restarts.
                                if (sku.contains("premium")) {
                                    try {
                                        serverValue[0] = true;
                                        // prefs must be initialized before this callback can run.
                                        prefs.edit().putBoolean("premiumapp", true).apply();

                                        // The dialog and restart happen only when premium was not
                                        // already set in memory and "premiumrestart" is already
                                        // true. Otherwise premium is just turned on silently
                                        // below.
                                        if (!ApiClient.isPremium) {
                                            ApiClient.isPremium = true;
                                            if (prefs.getBoolean("premiumrestart", false)) {
                                                try {
                                                    prefs.edit().putBoolean("premiumrestart", true).apply();
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                                new AlertDialog.Builder(MainActivity.this)
                                                    .setCancelable(true)
                                                    .setTitle(R.string.welcome_premium_back)
                                                    .setMessage(R.string.welcome_premium_message)
                                                    .setPositiveButton(getString(R.string.ok_button),
                                                        new DialogInterface.OnClickListener() {
                                                            @Override
                                                            public void onClick(DialogInterface dialog, int which) {
                                                                try {
                                                                    // Restarts through SplashScreen with CLEAR_TOP after
                                                                    // finishing this activity, so screens are rebuilt in
                                                                    // premium mode.
                                                                    Intent intent = new Intent(MainActivity.this, SplashScreen.class);
                                                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                                                    intent.putExtra("target", "none");
                                                                    MainActivity.this.finish();
                                                                    startActivity(intent);

                                                                } catch (Exception e) {
                                                                    e.printStackTrace();
                                                                }
                                                            }
                                                        }).create().show();
                                            }
                                        }

                                        ApiClient.isPremium = true;

                                    } catch (Exception e) {
                                        e.printStackTrace();

                                    }
                                }
                            }

                        }
                        // Runs once for every returned purchase, whatever its state or product.
                        try {
                            ApiClient.logEvent("Premium user open the app", ApiClient.eventLabel, "PREMIUM", false);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    private void createNotificationChannels() {
        try {
            // Channels exist only from API 26. Older devices skip both blocks.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                m2_2.a();
                CharSequence name = "Tips and Suggestions";
                String description = "Weekely Tips";
                int importance = NotificationManager.IMPORTANCE_DEFAULT;
                // Code that posts notifications must use these same channel ids, "BeautyTips" and
                // "Others", or it will not land in these channels.
                NotificationChannel channel = l2_2.a("BeautyTips", name, importance);
                channel.setDescription(description);
                // Register the channel with the system; you can't change the importance
                // or other notification behaviors after this
                NotificationManager notificationManager = getSystemService(NotificationManager.class);
                notificationManager.createNotificationChannel(channel);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Kept in its own try so a failure creating the first channel does not prevent this one.
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Create the NotificationChannel, but only on API 26+ because
                // the NotificationChannel class is new and not in the support library
                m2_2.a();
                CharSequence name = "Others";
                String description = "All other notifications";
                int importance = NotificationManager.IMPORTANCE_DEFAULT;
                NotificationChannel channel = l2_2.a("Others", name, importance);
                channel.setDescription(description);
                // Register the channel with the system; you can't change the importance
                // or other notification behaviors after this
                NotificationManager notificationManager = getSystemService(NotificationManager.class);
                notificationManager.createNotificationChannel(channel);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static final int UPDATE_NOTIFICATION_ID = 1823;

    private void cancelUpdateNotification() {
        try {
            NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

            if (notificationManager != null) {
                // Only cancels a notification posted under this same id.
                notificationManager.cancel(UPDATE_NOTIFICATION_ID);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void fetchAerobicLanguages() {
        try {
            String url = getString(R.string.language_url) + "aerobics.workout.weightloss";

            Log.d("thelangval", "success url: " + url);

            apiClient.getHttpClient().get(this, url, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int i, Header[] headers, byte[] bytes) {
                    try {
                        // Decoded with the platform default charset, which is UTF-8 on Android.
                        String val = new String(bytes);
                        Log.d("thelangval", "success val: " + val);
                        JSONObject allData = new JSONObject(val);
                        if (allData.has("languages")) {
                            JSONArray languages = allData.getJSONArray("languages");
                            // A list with zero or one language is not stored, so any earlier
                            // stored value is kept. Failures are ignored and also leave the old
                            // value.
                            if (languages.length() > 1) {

                                Log.d("thelangval", "success languages: " + languages.toString());
                                prefs.edit().putString("aerobicLangs",
                                    languages.toString()).apply();
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                }


            });

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void fetchAppLanguages() {
        try {
            String url = getString(R.string.language_url) + getPackageName() + apiClient.getUrlSuffix(this);
            xi.b_2 builder = (xi.b_2) g_2.k(MainActivity.this).f(url);
            builder.b().l(new ki.e_2<com.google.gson.o_2>() {
                @Override
                public void a(Exception e, com.google.gson.o_2 result) {
                    try {
                        // These four packages never store a language list, and their
                        // "multiplelanguages" flag is never set here.
                        if (result != null && !getPackageName().equals("academy.learn.piano")
                            && !getPackageName().equals("learn.crafts.diy.arts")
                            && !getPackageName().equals("meditate.sleep.relax.app")
                            && !getPackageName().equals("animedrawing.tutorial.stepbystep")) {
                            // The raw response is stored before parsing, so it is saved even when
                            // "languages" is missing and the next line throws.
                            prefs.edit().putString("appLanguages", result.toString()).apply();
                            JSONObject allLanguageData = new JSONObject(result.toString());
                            JSONArray languages = allLanguageData.getJSONArray("languages");
                            // This only ever sets the flag to true. A later single-language
                            // response does not clear it.
                            if (languages.length() > 1) {
                                prefs.edit().putBoolean("multiplelanguages", true).apply();
                            }

                        }

                    } catch (Exception exception) {
                        try {
                            exception.printStackTrace();
                        } catch (Exception exception1) {
                            exception1.printStackTrace();
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private Locale getPrimaryLocale(Configuration config) {
        try {
            // Returns null if reading the locale fails, so callers must handle null.
            return config.getLocales().get(0);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    re.b_2 reviewManager = null;

    private void startUpdateIfAvailable(int oldVersionCode, re.a_2 info) {
        // 2: an update is available
        if (info.b() == 2) {

            try {
                reviewManager.a(info, 1,
                    this, 167);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The version code is stored even if the update call above threw, including when
            // reviewManager is still null.
            try {
                getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).edit()
                    .putInt("updateVersionCode", oldVersionCode).apply();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }


    private void onAdsInitialized() {
        try {
            loadInterstitialAd();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onInitializationComplete(vb.b_2 ignored) {
        // Ad loading has to happen on the UI thread, so the callback hops there first.
        runOnUiThread(this::onAdsInitialized);
    }

    private void initMobileAds() {
        try {
            MobileAds.a(getApplicationContext(), this::onInitializationComplete);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initAdsInBackground() {
        try {
            // Initialization runs off the UI thread. The completion callback posts back to the UI
            // thread before ads are loaded.
            new Thread(this::initMobileAds).start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void applyNavPadding(View root) {
        // Reads 0 if the bottom bar has not been laid out yet. The value is only logged.
        int navHeight = bottomNav.getHeight();
        Log.d("navCheck", "height = " + navHeight);
        b1_2.B0(root, (v, insets) -> {

            // The listener hands the insets back unchanged.
            return insets;
        });
        b1_2.j0(root);
    }

    private void openWelcomePaywall() {
        try {
            Intent paywallIntent = new Intent(this, PaywallActivityNew.class);
            paywallIntent.putExtra("OpenNewPaywall", true);
            paywallIntent.putExtra("placementId", "welcome_paywall");
            startActivity(paywallIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
