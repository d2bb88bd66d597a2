/*
 * Hosts the app's main screen. onCreate sets theme and locale, chooses which bottom-bar and drawer
 * pair to show for the installed package and purchase state, and wires that pair to the navigation
 * controller. It then starts billing, the remote fetches, notification scheduling and a chain of
 * launch-time routing: deep links, paywalls, AI pages and the splash popup. Most state lives in
 * the package's private SharedPreferences and is shared with other screens by key, while static
 * flags such as adLoaded, adCounter and splashTaskStarted outlive one instance. Purchases reach
 * the "premiumapp" key and ApiClient.isPremium through queryPurchases on connect and through
 * onPurchasesUpdated. Ads run initMobileAds, loadInterstitialAd, showInterstitialThenOpen,
 * InterstitialCallback and then openVideoItem.
 */
package com.ixnonor.crafts.activity;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.LocaleManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.LabeledIntent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.LocaleList;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.activity.EdgeToEdge;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.view.ViewCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.navigation.fragment.NavHostFragment;
import androidx.navigation.ui.NavigationUI;
import androidx.work.Constraints;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.ExistingWorkPolicy;
import androidx.work.OneTimeWorkRequest;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.PendingPurchasesParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryProductDetailsResult;
import com.android.billingclient.api.QueryPurchasesParams;
import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.analytics.Tracker;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationView;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.google.common.collect.ImmutableList;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.ixnonor.crafts.AnalyticsApplication;
import com.ixnonor.crafts.camera.GeminiWebActivity;
import com.ixnonor.crafts.fragment.community.CommunityActivity;
import com.ixnonor.crafts.fragment.newAI.NewAIActivity;
import com.ixnonor.crafts.newOnboarding.PaywallActivityIntro;
import com.ixnonor.crafts.newOnboarding.PaywallActivityNew;
import com.ixnonor.crafts.newOnboarding.PaywallRegularActivity;
import com.ixnonor.crafts.newOnboarding.PlayActivityIntro;
import com.ixnonor.crafts.onboarding_activity.OnBoardingMainActivity;
import com.ixnonor.crafts.onboarding_activity.PrivacyAndTerms;
import com.ixnonor.crafts.others.FavoriteApp;
import com.ixnonor.crafts.recipe_analyser.RecipeExploreActivity;
import com.ixnonor.crafts.sparkles.SparkleWebActivity;
import com.ixnonor.crafts.work_manager.OnboardingNotifications;
import com.ixnonor.crafts.work_manager.WmPremiumNewNotify;
import com.ixnonor.crafts.work_manager.WmPremiumlNotify;
import com.ixnonor.crafts.work_manager.WmStreakNotify;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.builder.Builders;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import cz.msebera.android.httpclient.Header;

import api.ApiClient;
import billing.BillingManager;
import billing.PurchaseHelper;
import dialogs.StreakDialog;
import ej.PaywallVariant;
import helpers.DeepLinkPatterns;
import helpers.OnboardingConfig;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import learn.swimming.lessons.app.learning.R;
import locale.LocaleWrapper;

import org.json.JSONArray;
import org.json.JSONObject;

import prefs.PrefsProvider;
import purchase.PremiumPurchaseFlow;
import utils.InterstitialAds;
import utils.PurchaseOptions;

/**
 * onCreate registers this class as the PurchasesUpdatedListener of its own billing client, so
 * onPurchasesUpdated receives the results of purchases made through that client and hands each one
 * to handlePurchase. The class also serves as the Context for the static share and URL helpers and
 * for the dialogs built in this file.
 */
public class MainActivity extends AppCompatActivity implements PurchasesUpdatedListener {


    /**
     * Static, so it keeps its value across instances in one process. onCreate sets it to true when
     * the activity was opened from a one-time notification, a one-time article or the promo link,
     * and reads it for the intro paywall check. It then sets it to false whenever the
     * "introductoryshow" preference is on, and later instances start from that value.
     */
    public static boolean adsEnabled = true;
    /**
     * Shared click counter for openArticlePage and openVideoItem, static so it survives
     * recreation. A value that is a multiple of 3 clears adPending, and any other value sets it.
     * Starting from 2, three opens in a row see 2 (set), 3 (cleared) and 4 (set). Each open then
     * adds one.
     */
    public static int adCounter = 2;
    /**
     * Holds the most recent splash popup built by SplashTask. onPause dismisses it through this
     * field, and the splash click and close handlers cancel it through it.
     */
    public Dialog dialog;
    /**
     * Refers to the same file as getSharedPreferences(getPackageName()). It is assigned partway
     * through onCreate, before billing starts, because the billing callbacks, the language fetches
     * and SplashTask write through this field instead of opening the file again.
     */
    SharedPreferences prefs;
    public boolean notificationsEnabled = true;
    public boolean isActive = true;
    /**
     * Read from the is_phone boolean resource in onCreate, onResume and onConfigurationChanged.
     * When true, the bottom bar is the visible navigation. When false, the side NavigationView is
     * shown and menu edits go to it instead.
     */
    boolean isPhone = true;
    /**
     * Points at whichever of the layout's bottom bars onCreate selected (premium, course-first,
     * baby-led, sparkle or keto). The code calls setSelectedItemId and getSelectedItemId on this
     * bar even on tablets, where it is hidden.
     */
    BottomNavigationView bottomNav;
    /**
     * Set or cleared by openArticlePage and openVideoItem from adCounter. Static, so the last
     * decision survives this activity.
     */
    public static boolean adPending = false;
    static boolean fetchNotifications = false;
    /**
     * While true, showInterstitialThenOpen skips the ad and opens the list at once. It is written
     * only through setBillingReady.
     */
    private static boolean billingConnected;
    /**
     * Static guard for loadInterstitialAd: while it is true no new ad request starts. The load
     * callbacks and InterstitialCallback.reloadAndOpen set and reset it, and every instance shares
     * it.
     */
    private static boolean adLoaded;
    /**
     * Filled by fetchAppLanguages from the server's "languages" array. It is cleared before each
     * refill, so a second response replaces the entries instead of adding to them.
     */
    public ArrayList<String> languageList = new ArrayList<>();
    /**
     * Created once in onCreate. fetchAppLanguages, fetchAerobicLanguages, fetchAcdValue,
     * fetchNotifications, fetchCourses and SplashTask build their URLs or requests through it, so
     * each of them must run after it exists.
     */
    public ApiClient apiClient = null;
    public JsonObject remoteConfig = null;
    /**
     * Copied from the "link" extra in onCreate. It stays empty when there is none, and the splash,
     * paywall and routing checks read empty as meaning no deep link.
     */
    public String deepLink = "";

    /**
     * The controller of the main_content_fragment nav host, found in onCreate after
     * setContentView. Back handling, deep-link routing and the custom item listeners navigate
     * through it. It stays null if the lookup throws.
     */
    public NavController navigator;
    /**
     * The last runnable posted by openArticlePage, openVideoItem or onBackPressed. Each call
     * overwrites the previous reference.
     */
    Runnable exitRunnable;
    /**
     * Set by the first back press on the home tab. Once it is true, later back presses on home
     * take the branch that shows the exit dialog directly. Nothing in this class sets it back to
     * false.
     */
    boolean exitAttempted = false;

    /**
     * The loaded interstitial waiting to be shown. It is null before the first successful load,
     * after a failed load, and after a shown ad closes or fails to show.
     */
    private InterstitialAd interstitialAd;

    /**
     * The analytics instance created in onCreate. It is handed to the ApiClient constructor
     * together with the tracker.
     */
    private FirebaseAnalytics analytics;

    /**
     * Set only on tablets, where the drawer toggle is attached to it. On phones it stays null.
     */
    private DrawerLayout drawerLayout;

    /**
     * The drawer counterpart of bottomNav, chosen in the same step of onCreate. Menu items are
     * removed from whichever of the two is visible, while checked states are set on both.
     */
    private NavigationView navigationView;

    /**
     * A helper component that links the DrawerLayout and NavigationView.
     */
    private ActionBarDrawerToggle drawerToggle;

    /**
     * Built and connected in onCreate and ended in onDestroy. queryPurchases, queryPurchasePrice
     * and handlePurchase use it. queryPurchasePrice tests it for null, while queryPurchases relies
     * on its try block if the client is missing.
     */
    private BillingClient billingClient = null;

    // Listener that ignores the billing result
    AcknowledgePurchaseResponseListener billingResultListener = new AcknowledgePurchaseResponseListener() {
        @Override
        public void onAcknowledgePurchaseResponse(BillingResult billingResult) {}
    };

    /**
     * Permission launchers must be registered before the activity reaches STARTED. That is why
     * every launcher in this class is created in a field initializer, which runs during
     * construction.
     */
    private ActivityResultLauncher<String> resultLauncher = registerForActivityResult(new ActivityResultContracts.RequestPermission(), result -> {
    });

    /**
     * Can be called from any thread, because the toast is posted to the UI thread. Nothing is
     * shown when success is true.
     */
    private void runOnUiIfFalse(boolean success, String message) {
        if (!success) {
            runOnUiThread(this::showRetryToast);
        }
    }

    /**
     * Set to true in onDestroy and never cleared. It is public, so any holder of this instance can
     * read it.
     */
    public boolean destroyed = false;

    /**
     * Runs once per install. The "newPremiumNotify" flag is cleared before the work is built, so a
     * crash after this point does not schedule a second time. The unique work name with KEEP also
     * leaves an existing schedule in place.
     */
    private void schedulePremiumNotify() {
        boolean isNew = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getBoolean("newPremiumNotify", true);
        if (isNew) {
            getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).edit().putBoolean("newPremiumNotify", false).apply();
            Calendar currentDate = Calendar.getInstance();
            Calendar dueDate = Calendar.getInstance();

            // The first run is aligned to 10:00 local time. At 14:30, 10:00 today has passed, so
            // the target moves to tomorrow 10:00 and the delay is 19 h 30 min. At 08:15 the delay
            // is 1 h 45 min.
            dueDate.set(Calendar.HOUR_OF_DAY, 10);
            dueDate.set(Calendar.MINUTE, 0);
            dueDate.set(Calendar.SECOND, 0);
            dueDate.set(Calendar.MILLISECOND, 0);
            if (currentDate.after(dueDate)) {
                dueDate.add(Calendar.DATE, 1);

            }

            // toMinutes truncates toward zero. At 08:15:20 the difference is 104 min 40 s, which
            // becomes 104 minutes, so the first run lands less than a minute before 10:00.
            long timeDiff = (dueDate.getTimeInMillis() - currentDate.getTimeInMillis());
            long minutesDiff = TimeUnit.MILLISECONDS.toMinutes(timeDiff);
            // After the first run the work repeats every 24 hours, under the "newPremiumNotify"
            // tag.
            PeriodicWorkRequest periodicWorkRequest =
                    new PeriodicWorkRequest.Builder(WmPremiumNewNotify.class, 24, TimeUnit.HOURS)
                            .setInitialDelay(minutesDiff,
                                    TimeUnit.MINUTES)
                            .addTag("newPremiumNotify")
                            .build();
            WorkManager.getInstance(this).enqueueUniquePeriodicWork("newPremiumNotifyPeriodicWork", ExistingPeriodicWorkPolicy.KEEP, periodicWorkRequest);

        }
    }

    /**
     * Static, so holders of any Context can use it. Because that context may not be an activity,
     * the intent carries FLAG_ACTIVITY_NEW_TASK. A URL containing the literal custom-scheme text
     * is dropped silently. For other URLs, a failure such as no matching handler is only logged.
     */
    public static void openUrl(String url, Context activity) {
        if (!url.contains("nailartrstream://app")) {
            try {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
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


    /**
     * Runs once per install, guarded by the "premiumNotifyEvening" flag, which is cleared first.
     * The request is enqueued as plain work rather than unique work, so that flag is the only
     * thing that stops a second schedule.
     */
    private void schedulePremiumEveningNotify() {
        try {
            boolean isNew = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE)
                .getBoolean("premiumNotifyEvening", true);

            if (isNew) {

                getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).edit()
                    .putBoolean("premiumNotifyEvening", false).apply();
                // The work repeats every 3 days, and its first run is 2 days after scheduling.
                // Constraints.NONE lets it run without waiting for network, charging or idle
                // conditions.
                PeriodicWorkRequest periodicWorkRequest =
                    new PeriodicWorkRequest.Builder(WmPremiumlNotify.class, 3, TimeUnit.DAYS)
                        .setInitialDelay(2,
                            TimeUnit.DAYS)
                        .setConstraints(Constraints.NONE)
                        .addTag("premiumNotifyEvening")

                        .build();
                WorkManager.getInstance(this).enqueue(periodicWorkRequest);


            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The special name "share" opens the system chooser with the text. Any other value is used as
     * a package id and targets that app directly. If the app is not installed, startActivity
     * throws ActivityNotFoundException, which is only logged.
     */
    public static void shareToPackage(Context context, String packageName, String text) {
        try {

            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.putExtra(Intent.EXTRA_TEXT, text);
            sendIntent.setType("text/plain");
            try {
                // An equals call on a null package name throws, and the outer catch logs it, so
                // nothing is shared.
                if (packageName.equals("share")) {
                    context.startActivity(Intent.createChooser(sendIntent, "Share Lune"));
                } else {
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

    /**
     * Builds its own chooser instead of relying on the system default. It lists every activity
     * that accepts a plain-text SEND and drops some by package-name substring. It wraps each of
     * the rest in a LabeledIntent that keeps that app's label and icon, orders them, and passes
     * them to Intent.createChooser.
     */
    public static void shareWithAllApps(Context context, String text) {
        try {
            Resources resources = context.getResources();

            Intent sendIntent = new Intent("android.intent.action.SEND");
            sendIntent.setType("text/plain");

            PackageManager pm = context.getPackageManager();

            // A flags value of 0 applies no extra filtering, so every matching activity is
            // returned, including several activities from the same package.
            List<ResolveInfo> resInfo = pm.queryIntentActivities(sendIntent, 0);

            List<LabeledIntent> intentList = new ArrayList<>();
            for (int i = 0; i < resInfo.size(); i++) {
                // Extract the label, append it, and repackage it in a LabeledIntent

                ResolveInfo ri = resInfo.get(i);
                // The package name is matched by substring in every test below, so any package
                // whose id contains the fragment is caught.
                String packageName = ri.activityInfo.packageName;

                // Activities in packages whose names contain any of these three substrings are
                // left out of the list completely.
                if (packageName.contains("riatech")) {
                    continue;
                }
                if (packageName.contains("translate")) {
                    continue;
                }
                if (packageName.contains("nfc")) {
                    continue;
                }


                // Each entry names its exact component, so choosing it launches that activity
                // directly instead of resolving the intent again.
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

                // Entries are ordered here. A Bluetooth entry goes to the front. Messaging apps
                // are inserted at position 1, which needs at least one entry already present.
                // Everything else is appended. With [A] in the list, a messaging app M makes it
                // [A, M], and a later Bluetooth entry B makes it [B, A, M].
                if (packageName.contains("bluetooth")) {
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

            // The first entry becomes the chooser's base intent and is then removed, so it is not
            // listed twice. The rest go in EXTRA_INITIAL_INTENTS. If no activity remains, get(0)
            // throws, the catch logs it, and no chooser opens.
            Intent chooser = Intent.createChooser(intentList.get(0),
                resources.getString(R.string.share_with_friends));
            intentList.remove(0);
            chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentList.toArray(new LabeledIntent[intentList.size()]));
            context.startActivity(chooser);
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Maps a short app name taken from a share deep link to a package id and shares the text there
     * through shareToPackage. "all" and any unrecognised name fall back to shareWithAllApps. A
     * null name makes the switch throw, and the outer catch ends the call.
     */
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
                default:
                    shareWithAllApps(context, text);
                    break;
            }
            // The referral event is logged after the share has been started. It has its own try,
            // so a logging failure cannot stop the share.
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




    /**
     * Schedules at most once per calendar day, keyed by the date string stored under
     * "streakNotifySeed". REPLACE swaps out any earlier request, so each day's first launch pushes
     * the reminder to 24 hours later. Opened at 09:00 on day 1, it is due at 09:00 on day 2.
     * Opened again at 08:00 on day 2, it moves to 08:00 on day 3.
     */
    private void scheduleStreakNotify() {

        try {
            Date date = Calendar.getInstance().getTime();
            // The pattern formats with the default locale. If that locale changes, today's string
            // differs from the stored seed, and the reminder is rescheduled once more that day.
            SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MMM-yyyy",
                Locale.getDefault());
            String dateYYYYMMDD = dateFormat.format(date);

            String dateNow = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE)
                .getString("streakNotifySeed", "");

            boolean isNew = dateNow.equals(dateYYYYMMDD);
            if (!isNew) {

                getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).edit()
                    .putString("streakNotifySeed", dateYYYYMMDD).apply();
                OneTimeWorkRequest periodicWorkRequest =
                    new OneTimeWorkRequest.Builder(WmStreakNotify.class)
                        .setInitialDelay(
                            24,
                            TimeUnit.HOURS)
                        .setConstraints(Constraints.NONE)
                        .addTag("StreakNotify")
                        .build();
                WorkManager.getInstance(this).enqueueUniqueWork("uniqueStreakNotify",
                    ExistingWorkPolicy.REPLACE, periodicWorkRequest);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Set to getPackageName() in onCreate. The custom navigation listeners compare it against
     * package ids to choose the activity that the AI item opens.
     */
    String appPackage = "";
    /**
     * Written by SplashTask from the chosen splash's "unlimited" field. The text "true" lets a
     * splash whose message is already in the history be shown again.
     */
    String splashUnlimited = "false";
    /**
     * True between onPause and onResume. The splash image callback reads it through isPaused and
     * does not show the popup while it is true.
     */
    private boolean paused = false;

    /**
     * These static helpers take the activity as an argument. The anonymous callbacks and
     * SplashTask reach private members through them.
     */
    static NavigationView getNavigationView(MainActivity mainActivity) {
        return mainActivity.navigationView;
    }

    static boolean isPaused(MainActivity mainActivity) {
        return mainActivity.paused;
    }

    static void setInterstitialAd(MainActivity mainActivity, InterstitialAd interstitialAd) {
        mainActivity.interstitialAd = interstitialAd;
    }

    static void runQueryPurchases(MainActivity mainActivity) {
        mainActivity.queryPurchases();
    }

    /**
     * The static setters change class-wide flags, so a change made by one instance is seen by
     * every other instance in the process.
     */
    static void setAdLoaded(boolean loaded) {
        MainActivity.adLoaded = loaded;
    }

    static void setBillingReady(boolean v) {
        MainActivity.billingConnected = v;
    }

    /**
     * Asks Play Billing for owned one-time products and restores premium from any purchased item
     * whose first product id contains "premium". It writes "premiumapp" and sets
     * ApiClient.isPremium. At most once per install, guarded by "premiumrestart", it also shows a
     * welcome-back dialog whose button restarts the app through SplashScreen.
     */
    private void queryPurchases() {
        try {
            final boolean[] serverValue = {false};
            // "inapp" is the one-time product type. Subscriptions are not part of this query.
            billingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType("inapp").build(), new PurchasesResponseListener() {
                @Override
                public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> list) {

                    // Only the first product id of each purchase is examined, so a purchase that
                    // bundles several products is classified by its first one.
                    for (Purchase purchase : list) {
                        String sku = (String) purchase.getProducts().get(0);

                        // Pending or unspecified purchases skip the premium restore, but they
                        // still reach the analytics call at the end of the loop.
                        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                            if (sku != null && !sku.isEmpty()) {
                                if (sku.contains("premium")) {
                                    try {
                                        serverValue[0] = true;
                                        prefs.edit().putBoolean("premiumapp", true).apply();

                                        // The dialog and restart happen only when premium was not
                                        // already set in memory and "premiumrestart" is not yet
                                        // set, so the welcome back shows once. Otherwise premium
                                        // is just turned on silently below.
                                        if (!ApiClient.isPremium) {
                                            ApiClient.isPremium = true;
                                            if (!prefs.getBoolean("premiumrestart", false)) {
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
                                                                    // CLEAR_TOP with NEW_TASK, and finishing this
                                                                    // instance first, leave SplashScreen as the new
                                                                    // entry point. The whole startup then runs again
                                                                    // with premium already stored.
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

                                        // Set again outside the first-time branch, so a later
                                        // launch with "premiumrestart" already stored still turns
                                        // premium on, without a dialog.
                                        ApiClient.isPremium = true;

                                    } catch (Exception e) {
                                        e.printStackTrace();

                                    }
                                }
                            }

                        }
                        // Logged once for every purchase in the list, whatever its state or
                        // product, including non-premium items.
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

    /**
     * Creates two channels, "BeautyTips" and "Others", and only on API 26 and higher, where
     * channels exist. Each channel is created in its own try, so a failure on the first does not
     * stop the second.
     */
    private void createNotificationChannels() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                CharSequence name = "Tips and Suggestions";
                String description = "Weekely Tips";
                int importance = NotificationManager.IMPORTANCE_DEFAULT;
                NotificationChannel channel = new NotificationChannel("BeautyTips", name, importance);
                channel.setDescription(description);
                // Register the channel with the system; you can't change the importance
                // or other notification behaviors after this
                NotificationManager notificationManager = getSystemService(NotificationManager.class);
                notificationManager.createNotificationChannel(channel);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Create the NotificationChannel, but only on API 26+ because
                // the NotificationChannel class is new and not in the support library
                CharSequence name = "Others";
                String description = "All other notifications";
                int importance = NotificationManager.IMPORTANCE_DEFAULT;
                NotificationChannel channel = new NotificationChannel("Others", name, importance);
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

    /**
     * The id of a notification that onCreate cancels at each launch. Cancelling matches by id, so
     * the code that posts it has to use this same value.
     */
    private static final int UPDATE_NOTIFICATION_ID = 1823;

    private void cancelUpdateNotification() {
        try {
            NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

            // getSystemService can return null. A null manager skips the cancel instead of
            // throwing.
            if (notificationManager != null) {
                notificationManager.cancel(UPDATE_NOTIFICATION_ID);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches the language list published for another package id, which is fixed in the URL. It
     * stores the list under "aerobicLangs" only when the list names more than one language. A
     * one-language reply, a missing key or a failed request leaves the earlier value. onCreate
     * calls this for one package and only when a network is available.
     */
    private void fetchAerobicLanguages() {
        try {
            String url = getString(R.string.language_url) + "aerobics.workout.weightloss";

            Log.d("thelangval", "success url: " + url);

            // Sent through apiClient's shared HTTP client, with this activity as the request
            // context.
            apiClient.getHttpClient().get(this, url, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int i, Header[] headers, byte[] bytes) {
                    try {
                        String val = new String(bytes);
                        Log.d("thelangval", "success val: " + val);
                        JSONObject allData = new JSONObject(val);
                        if (allData.has("languages")) {
                            JSONArray languages = allData.getJSONArray("languages");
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

    /**
     * Loads this package's language list with Ion. For four listed package ids nothing is ever
     * stored. Otherwise the raw JSON goes to "appLanguages", languageList is refilled, and
     * "multiplelanguages" is set to true for two or more entries. Nothing in this method sets that
     * flag back to false.
     */
    private void fetchAppLanguages() {
        try {
            String url = getString(R.string.language_url) + getPackageName() + apiClient.getUrlSuffix(this);
            Builders.Any.B builder = Ion.with(MainActivity.this).load(url);
            builder.asJsonObject().setCallback(new FutureCallback<JsonObject>() {
                @Override
                public void onCompleted(Exception e, JsonObject result) {
                    try {
                        // Ion passes a null result with the error in e when the request fails, so
                        // this null test also covers a failed request.
                        if (result != null && !getPackageName().equals("academy.learn.piano")
                            && !getPackageName().equals("learn.crafts.diy.arts")
                            && !getPackageName().equals("meditate.sleep.relax.app")
                            && !getPackageName().equals("animedrawing.tutorial.stepbystep")) {
                            prefs.edit().putString("appLanguages", result.toString()).apply();
                            JSONObject allLanguageData = new JSONObject(result.toString());
                            JSONArray languages = allLanguageData.getJSONArray("languages");
                            // The search tab lists and filters these.
                            languageList.clear();
                            // Entries are read with getString, so a non-string item in the array
                            // throws and stops the refill partway through.
                            for (int i = 0; i < languages.length(); i++) languageList.add(languages.getString(i));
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

    /**
     * Returns the first entry of the configuration's locale list, or null if reading it throws.
     * applyLocale treats null as nothing to change.
     */
    private Locale getPrimaryLocale(Configuration config) {
        try {
            return config.getLocales().get(0);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Created in onCreate only when an update check is due. onResume asks it about a pending
     * update only when it is non-null, so launches that skipped the check also skip the resume
     * check.
     */
    AppUpdateManager appUpdateManager = null;

    /**
     * Starts an immediate Play in-app update when one is available, then records the installed
     * versionCode under "updateVersionCode". onCreate skips the whole check while that stored
     * value equals the installed code. With version 40 installed and 0 stored, it checks. After a
     * prompt, 40 is stored, and later launches of version 40 do not check again.
     */
    private void startUpdateIfAvailable(int oldVersionCode, AppUpdateInfo info) {
        if (info.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE) {

            try {
                appUpdateManager.startUpdateFlowForResult(info, AppUpdateType.IMMEDIATE,
                    this, 167);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The version code is stored even if the update call above threw, including when
            // appUpdateManager is still null.
            try {
                getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).edit()
                    .putInt("updateVersionCode", oldVersionCode).apply();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }


    /**
     * Wraps loadInterstitialAd so an exception stays inside this UI-thread task instead of
     * reaching the looper.
     */
    private void onAdsInitialized() {
        try {
            loadInterstitialAd();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The initialization status is ignored. Loading is posted to the UI thread whatever thread
     * delivered this callback.
     */
    private void onInitializationComplete(InitializationStatus ignored) {
        runOnUiThread(this::onAdsInitialized);
    }

    /**
     * The application context is passed to MobileAds.initialize, so the SDK does not hold a
     * reference to this activity.
     */
    private void initMobileAds() {
        try {
            MobileAds.initialize(getApplicationContext(), this::onInitializationComplete);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Start of the ad chain. A plain thread calls initMobileAds, whose completion callback moves
     * to the UI thread and calls loadInterstitialAd. onCreate posts this 3 s after launch, and
     * only for users who have ads enabled and neither premium nor remove-ads.
     */
    private void initAdsInBackground() {
        try {
            new Thread(this::initMobileAds).start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs from bottomNav.post in onCreate, after the bar has been laid out, so getHeight returns
     * its measured size rather than 0. The installed insets listener passes the insets on
     * unchanged and consumes nothing. requestApplyInsets triggers a fresh dispatch through it.
     */
    private void applyNavPadding(View root) {
        int navHeight = bottomNav.getHeight();
        Log.d("navCheck", "height = " + navHeight);
        ViewCompat.setOnApplyWindowInsetsListener(root, (v, insets) -> {

            return insets;
        });
        ViewCompat.requestApplyInsets(root);
    }

    /**
     * Opens the new paywall with the "welcome_paywall" placement id. onCreate posts this once per
     * install, 500 ms after its own checks.
     */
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


    /*====== Loader counter for Ad Display=======*/
    /*====== Interstitial Declaration ========*/
    String extraValue = "";
    AcknowledgePurchaseResponseListener billingListener = new AcknowledgePurchaseResponseListener() {
        @Override
        public void onAcknowledgePurchaseResponse(BillingResult billingResult) {}
    };
    AppUpdateManager updateManager = null;
    /**
     * Registered during construction for the same reason as resultLauncher.
     */
    private ActivityResultLauncher<String> activityResultLauncher = registerForActivityResult(new ActivityResultContracts.RequestPermission(), result -> {});

    /**
     * Requests one interstitial unless one is already loaded. Success stores the ad and raises
     * adLoaded, and failure clears both. showInterstitialThenOpen shows the stored ad, and
     * InterstitialCallback calls this method again after every show, so a new ad is fetched each
     * time one is used.
     */
    public void loadInterstitialAd() {
        try {
            if (!adLoaded) {
                AdRequest adRequest = new AdRequest.Builder().build();
                // The ad unit id comes from a string resource, so each build variant can carry its
                // own.
                InterstitialAd.load(MainActivity.this, getResources().getString(R.string.interstitial_ad_id), adRequest,
                        new InterstitialAdLoadCallback() {
                            @Override
                            public void onAdLoaded(InterstitialAd interstitialAd) {
                                setInterstitialAd(MainActivity.this, interstitialAd);
                                setAdLoaded(true);
                                Log.i("showads", "onAdLoaded");
                            }

                            @Override
                            public void onAdFailedToLoad(LoadAdError loadAdError) {
                                Log.d("showads", loadAdError.toString());
                                // Clearing the ad as well as the flag keeps
                                // showInterstitialThenOpen from reusing an ad object left from an
                                // earlier load.
                                setInterstitialAd(MainActivity.this, null);
                                setAdLoaded(false);
                            }
                        });


            }
        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    /**
     * Routes an in-app link. Two alternate forms are first rewritten onto the deeplink.example
     * host, a "catdisplayname=" part overrides the title, and the link is logged. After that the
     * first matching substring in the chain below wins, and links not on that host leave through
     * openUrl. A payload that cannot be split throws an empty Exception, which the outer catch
     * only logs, so such a link does nothing.
     */
    public void handleDeepLink(String url, String title, Context mContext){
        try {
            Log.d("shareitems", url + " -url " + title);
            if(url.contains("http://recipes.example/")){

                url = url.replace("http://recipes.example/", "deeplink.example/");
            }
            if (url.contains("appscheme://app")) {
                url = url.replace("appscheme://app", "deeplink.example");
            }
            try {
                // The text after "catdisplayname=" is URL-decoded into the title, so
                // "?catdisplayname=Easy%20Cakes" gives "Easy Cakes". If the marker appears twice,
                // only the text between the two occurrences is taken.
                if (url.contains("catdisplayname=")) {
                    title = URLDecoder.decode(url.split("catdisplayname=")[1]);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                ApiClient.logEvent("Deeplink", url, ApiClient.deepLinkEventSource, false);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Anything off the deeplink host is treated as an ordinary web or app URL.
            if (!url.contains("deeplink.example")) {
                openUrl(url, mContext);
            } // open referral page
            else if (url.contains("deeplink.example/referralurl/")) {
                // The DeepLinkPatterns regex splits the link. The piece after the first match is
                // the target URL, and fewer than two pieces means there is no payload.
                String[] mSplitString = DeepLinkPatterns.referralUrl.split(url);
                if (mSplitString != null & mSplitString.length > 1) {
                    Intent intent;
                    intent = new Intent(mContext, MainActivity.class);
                    intent.putExtra("fragment", "webview");
                    Bundle bundle = new Bundle();
                    bundle.putString("url", mSplitString[1]);
                    try {
                        bundle.putString("title", mContext.getString(R.string.referFriendsTitle));
                    } catch (Exception e) {
                        e.printStackTrace();

                    }

                    // A "#noparams" marker anywhere in the target turns off the "params" flag
                    // passed to the web view screen.
                    if (mSplitString[1].contains("#noparams")) {
                        bundle.putBoolean("params", false);
                    } else {
                        bundle.putBoolean("params", true);
                    }
                    bundle.putBoolean("referal", true);
                    // This put replaces the referral title stored a few lines above. An empty or
                    // null title falls back to ApiClient.defaultWebTitle.
                    bundle.putString("title", (title == null || title.isEmpty()) ? ApiClient.defaultWebTitle : title);
                    intent.putExtra("args", bundle);
                    mContext.startActivity(intent);
                } else {
                    throw new Exception();
                }
            } else if (url.contains("deeplink.example/share/")) {
                // The payload has the form "<app>/<text>": "all/Try this" shares "Try this" with
                // every app through shareToApp. The text is the payload with each "<app>/"
                // occurrence removed, so other slashes in it survive. A payload with no slash
                // after the app name does nothing.
                String[] mSplitString = DeepLinkPatterns.share.split(url);
                if (mSplitString != null & mSplitString.length > 1) {
                    String[] split = mSplitString[1].split("/");
                    if (split != null && split.length > 1) {
                        String packageName = split[0];
                        String share = mSplitString[1].replace(packageName + "/", "");
                        shareToApp(mContext, packageName, share);

                    }
                } else {
                    throw new Exception();
                }

            } // share to app
            else if (url.contains("deeplink.example/category/")) {
                // A payload such as "cakes/x" opens the "cakes" list through
                // showInterstitialThenOpen, which may show an ad first. A bare "cakes" or "cakes/"
                // splits into one piece, and nothing opens.
                String[] mSplitString = DeepLinkPatterns.category.split(url);
                if (mSplitString != null & mSplitString.length > 1) {
                    String[] split = mSplitString[1].split("/");
                    if (split != null && split.length > 1) {

                        String category = split[0];

                        showInterstitialThenOpen(category, category, false, true);
                    }
                } else {
                    throw new Exception();
                }

            } // open category page
            else if (url.contains("deeplink.example/article/")) {
                // Same shape as the category link: the first segment is the article id passed to
                // openArticlePage, and a link without a following segment does nothing.
                String[] mSplitString = DeepLinkPatterns.article.split(url);
                if (mSplitString != null & mSplitString.length > 1) {
                    String[] split = mSplitString[1].split("/");
                    if (split != null && split.length > 1) {

                        String id = split[0];

                        openArticlePage(id, false);
                    }
                } else {
                    throw new Exception();
                }

            } // open article page
            else if (url.contains("deeplink.example/articles")) {
                try {
                    // An empty id is passed on as is, and the push flag is false, so the adCounter
                    // rule decides adPending.
                    openArticlePage("", false);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } // open article page new
            else if (url.contains("deeplink.example/fullAppConsumable")) {
                // Starts the full-app purchase through PurchaseHelper. Its callback shows the
                // retry toast only on failure, through runOnUiIfFalse, because the callback may
                // arrive off the UI thread.
                try {
                    new PurchaseHelper(getSharedPreferences(getPackageName(), Context.MODE_PRIVATE)).purchaseFullApp(this, (success, result) -> runOnUiIfFalse(success, result));

                } catch (Exception e) {
                    Toast.makeText(MainActivity.this, "Try again later", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
                try {
                    Bundle bundle = new Bundle();
                    bundle.putString("language", getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getString("languageset", "en"));
                    FirebaseAnalytics.getInstance(MainActivity.this).logEvent("fullAppConsumableDeeplinkSplash", bundle);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } // full app upgrade
            else if (url.contains("deeplink.example/buypremium") || url.contains("deeplink.example/premium")) {
                try {
                    // Stores the premium source label and shows an interstitial through
                    // InterstitialAds; see setPremiumBuyFrom.
                    setPremiumBuyFrom(ApiClient.deepLinkPremiumSource);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } // show Buy premium
            else if (url.contains("deeplink.example/openurl/")) {
                String[] mSplitString = DeepLinkPatterns.openUrl.split(url);
                if (mSplitString != null & mSplitString.length > 1) {
                    // Reopens MainActivity with "fragment" set to "webview" and the target in
                    // "args". onCreate of the new instance navigates its nav graph to the web view
                    // with that bundle.
                    Intent intent = new Intent(mContext, MainActivity.class);
                    intent.putExtra("fragment", "webview");
                    Bundle bundle = new Bundle();
                    bundle.putString("url", mSplitString[1]);
                    if (mSplitString[1].contains("#noparams")) {
                        bundle.putBoolean("params", false);
                    } else {
                        bundle.putBoolean("params", true);
                    }
                    bundle.putString("title", (title == null || title.isEmpty()) ? ApiClient.defaultWebTitle : title);
                    intent.putExtra("args", bundle);
                    mContext.startActivity(intent);

                } else {
                    throw new Exception();
                }
            } else if (url.contains("deeplink.example/openurl2/")) {
                // Handled the same way as openurl but with its own regex, which keeps the two
                // prefixes from matching each other's links.
                String[] mSplitString = DeepLinkPatterns.openUrl2.split(url);
                if (mSplitString != null & mSplitString.length > 1) {
                    Log.d("shareitems", " mSplitString: " + mSplitString[1]);
                    Intent intent = new Intent(mContext, MainActivity.class);
                    intent.putExtra("fragment", "webview");
                    Bundle bundle = new Bundle();
                    bundle.putString("url", mSplitString[1]);
                    if (mSplitString[1].contains("#noparams")) {
                        bundle.putBoolean("params", false);
                    } else {
                        bundle.putBoolean("params", true);
                    }
                    bundle.putString("title", (title == null || title.isEmpty()) ? ApiClient.defaultWebTitle : title);
                    intent.putExtra("args", bundle);
                    mContext.startActivity(intent);

                } else {
                    throw new Exception();
                }
            } else if (url.contains("deeplink.example/openurlexternally/")) {
                String[] mSplitString = DeepLinkPatterns.openUrlExternally.split(url);
                if (mSplitString != null & mSplitString.length > 1) {
                    // Hands the target to openUrl, so it leaves the app unless it contains the
                    // custom-scheme text.
                    openUrl(mSplitString[1], mContext);

                } else {
                    throw new Exception();
                }
            } else if (url.contains("deeplink.example/review")) {

                Intent myAppLinks;
                try {
                    // The market: scheme opens the store listing for this package. The toast is
                    // shown before the store app starts, and if no app handles the scheme the
                    // failed start is ignored.
                    Uri uri = Uri.parse("market://details?id=" + mContext.getPackageName());
                    myAppLinks = new Intent(Intent.ACTION_VIEW, uri);
                    Toast.makeText(mContext,
                            mContext.getString(R.string.review_on_play),
                            Toast.LENGTH_LONG).show();

                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
                try {
                    mContext.startActivity(myAppLinks);
                } catch (Exception e) {
                    // no app available to open the store page
                }

            } else if (url.contains("deeplink.example/feedback")) {
                // Opens the web view screen in feedback mode, with an empty URL and a fixed title.
                Intent intent = new Intent(mContext, MainActivity.class);
                intent.putExtra("fragment", "webview");
                Bundle bundle = new Bundle();

                bundle.putBoolean("feedback", true);
                bundle.putString("url", "");

                bundle.putString("title", "Feedback");
                intent.putExtra("args", bundle);
                mContext.startActivity(intent);
            } else if (url.contains("deeplink.example/goback")) {
                // This branch needs mContext to be an Activity. Any other Context makes the cast
                // throw, and the exception is logged.
                try {
                    ((Activity) mContext).onBackPressed();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // A deeplink.example link with no recognised path is also handed to openUrl.
                openUrl(url, mContext);
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Decides adPending from the shared adCounter, then opens SecondMainActivity on its article
     * screen after a 10 ms post. When ads are on, push opens always set adPending, and other opens
     * clear it whenever the counter is a multiple of 3. The counter advances even when ads are
     * disabled.
     */
    public void openArticlePage(String id, boolean isPushNoti) {
        try {
            if (!ApiClient.adsDisabled) {

                // every third non-push article open skips the pending ad
                if (isPushNoti || adCounter % 3 != 0) {
                    try {
                        adPending = true;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    adPending = false;
                }

            }
            adCounter++;
        } catch (Exception e) {
            try {
                e.printStackTrace();
            } catch (Exception e1) {
                Log.d("articlePageClick", "6: " + e1.getMessage());
                e1.printStackTrace();
            }
        }

        try {
            // new Handler() binds to the calling thread's looper, so this method has to be called
            // from a thread that has one, such as the UI thread.
            new Handler().postDelayed(
                    exitRunnable =
                            new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        Log.d("articlePageClick", "5");
                                        Intent intent = new Intent(MainActivity.this, SecondMainActivity.class);
                                        intent.putExtra("articlefragment", true);
                                        intent.putExtra("id", id);
                                        intent.putExtra("push", isPushNoti);
                                        startActivity(intent);

                                    } catch (Exception e) {
                                        Log.d("articlePageClick", "7: " + e.getMessage());
                                        e.printStackTrace();
                                    }
                                }
                            }, 10);
        } catch (Exception e) {
            Log.d("articlePageClick", "6: " + e.getMessage());
            e.printStackTrace();
        }

        try {
            // The log call runs right away, before the posted runnable starts the activity.
            ApiClient.logEvent("Article page opened", id, "category page", false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void registerListener(final String activityTag, final String rootTag, final FavoriteApp listener) {

    }

    /**
     * Shows the loaded interstitial before opening a video list, or opens the list at once. The ad
     * shows only when one is loaded, billingConnected is false, the server turned "showAds" on,
     * and none of the five purchase or remove-ads flags is set. After the ad closes,
     * InterstitialCallback opens the same list.
     */
    public void showInterstitialThenOpen(String id, String picName, boolean categoryPage, boolean liveOpen) {

        SharedPreferences prefs = getSharedPreferences(getPackageName(), MODE_PRIVATE);

        if (interstitialAd != null) {
            Log.d("showads", "mInterstitialAd not null");

        } else {
            Log.d("showads", "mInterstitialAd is null");

        }
        Log.d("showads", "firstTimeAdsShown: " + !billingConnected);

        Log.d("showads", "showAds: " + prefs.getBoolean("showAds", false));

        if (interstitialAd != null && !billingConnected && prefs.getBoolean("showAds", false)
                && !prefs.getBoolean("purchased", false)
                && !prefs.getBoolean("monthlySubscribed", false)
                && !prefs.getBoolean("sixMonthSubscribed", false)
                && !prefs.getBoolean("ConsumablePremiumFullApp", false)
                && !prefs.getBoolean("removeAdsPurchased", false)
        ) {
            Log.d("showads", "interstetial listeners ");
            // The callback is attached right before show, so it carries this request's arguments
            // and not those of an earlier one.
            interstitialAd.setFullScreenContentCallback(new InterstitialCallback(id, picName, categoryPage, liveOpen));
            interstitialAd.show(MainActivity.this);
        } else {

            Log.d("showads", "else case");
            openVideoItem(id, picName, categoryPage, liveOpen);
        }

    }

    private void startUpdateFlow(AppUpdateInfo updateInfo) {
        try {
            // Resumes an immediate update that was started earlier and is still in progress. Any
            // other availability state is left alone.
            if (updateInfo.updateAvailability() == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS) {
                appUpdateManager.startUpdateFlowForResult(updateInfo, AppUpdateType.IMMEDIATE, this, 167);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Must run on the UI thread. runOnUiIfFalse posts it there.
     */
    private void showRetryToast() {
        Toast.makeText(MainActivity.this, "Try again later", Toast.LENGTH_SHORT).show();
    }




    /**
     * Loads the regular font asset. Each call creates a new Typeface from the file instead of
     * reusing one.
     */
    public Typeface getRobotoTypeface(Context c) {


        return Typeface.createFromAsset(c.getAssets(), "Roboto-Regular.ttf");

    }


    /**
     * Binds both navigation views to the nav host's controller and hides the view not used on this
     * form factor. For some packages it also replaces the item listeners, so that one menu item
     * starts an activity instead of navigating to a destination.
     */
    public void setUpNavigation(){
        try {
            Log.d("NavigationCheck", "set up navigation");
            NavHostFragment navHostFragment =
                    (NavHostFragment) getSupportFragmentManager().findFragmentById(R.id.main_content_fragment);

            // setupWithNavController installs its own item listeners. The custom listeners set
            // below replace them, which is why their other branches call onNavDestinationSelected
            // themselves.
            NavigationUI.setupWithNavController(bottomNav, navHostFragment.getNavController());
            NavigationUI.setupWithNavController(navigationView, navHostFragment.getNavController());
            if (isPhone) {
                navigationView.setVisibility(View.GONE);
            } else {
                bottomNav.setVisibility(View.GONE);
                Log.d("fwefwea", "set up navigation");


            }
            if (getPackageName().equals("beauty.skin.care.app")
                    || getPackageName().equals("com.ixnonor.hairstyles")
                    || getPackageName().equals("com.ixnonor.haircare")
                    || getPackageName().equals("korean.skin.care.face.routine")
                    || getPackageName().equals("learn.knitting.Crochet.step")
                    || getPackageName().equals("embroidery.design.app.tutorial")
                    || getPackageName().equals("sing.songs.learn.singing")
                    || getPackageName().equals("jewellery.maker.making.tutorial")
                    || getPackageName().equals("manga.anime.toon")
                    || getPackageName().equals("learn.drums.beginners")
                    || getPackageName().equals("com.ixnonor.beautyvideos")
                    || getPackageName().equals("com.ixnonor.beautycare")
                    || getPackageName().equals("men.grooming.tips.skincare")
                    || getPackageName().equals("face.yoga.glowing.skin")
                    || getPackageName().equals("short.hairstyles.steps")
                    || getPackageName().equals("african.braids.hairstyle")
                    || getPackageName().equals("easy.airfryer.recipes")
                    || getPackageName().equals("men.hairstyle.haircut")) {
                Log.d("NavigationCheck", "set custom navigation");
                // Returning false leaves the tapped item unselected, so the highlighted tab stays
                // put when the AI item only launches an activity. If the launch throws, the
                // listener returns true and the item becomes selected.
                bottomNav.setOnItemSelectedListener(
                        item -> {
                            Log.d("NavigationCheck", "clicked item: " + item.getItemId() + " , sparkle id: 2131362904");
                            if (item.getItemId() == R.id.sparklesFragment) {
                                try {
                                    // appPackage chooses the target: one package opens the recipe
                                    // explorer, six open the web activity, and every other listed
                                    // package opens NewAIActivity.
                                    if (appPackage.equals("easy.airfryer.recipes")) {
                                        Intent intent = new Intent(MainActivity.this, RecipeExploreActivity.class);
                                        intent.putExtra("openAIPage", true);

                                        startActivity(intent);

                                    } else if (appPackage.equals("learn.knitting.Crochet.step")
                                            || appPackage.equals("embroidery.design.app.tutorial")
                                            || appPackage.equals("sing.songs.learn.singing")
                                            || appPackage.equals("jewellery.maker.making.tutorial")
                                            || appPackage.equals("manga.anime.toon")
                                            || appPackage.equals("learn.drums.beginners")) {
                                        Intent intent = new Intent(MainActivity.this, SparkleWebActivity.class);
                                        startActivity(intent);


                                    } else {
                                        Intent intent = new Intent(MainActivity.this, NewAIActivity.class);
                                        intent.putExtra("openAIPage", true);

                                        startActivity(intent);

                                    }
                                    return false;
                                } catch (Exception e) {
                                    Log.d("NavigationCheck", "Error: " + e.getMessage());
                                    return true;
                                }


                            } else {
                                NavigationUI.onNavDestinationSelected(item, navigator);
                                return true;
                            }
                        });
                // The drawer listener repeats the same routing for tablets.
                navigationView.setNavigationItemSelectedListener(
                        item -> {
                            Log.d("NavigationCheck", "1.clicked item: " + item.getItemId() + " , sparkle id: 2131362904");
                            if (item.getItemId() == R.id.sparklesFragment) {
                                try {
                                    if (appPackage.equals("easy.airfryer.recipes")) {
                                        Intent intent = new Intent(MainActivity.this, RecipeExploreActivity.class);
                                        intent.putExtra("openAIPage", true);

                                        startActivity(intent);

                                    } else if (appPackage.equals("learn.knitting.Crochet.step")
                                            || appPackage.equals("embroidery.design.app.tutorial")
                                            || appPackage.equals("sing.songs.learn.singing")
                                            || appPackage.equals("jewellery.maker.making.tutorial")
                                            || appPackage.equals("manga.anime.toon")
                                            || appPackage.equals("learn.drums.beginners")) {
                                        Intent intent = new Intent(MainActivity.this, SparkleWebActivity.class);
                                        startActivity(intent);


                                    } else {
                                        Intent intent = new Intent(MainActivity.this, NewAIActivity.class);
                                        intent.putExtra("openAIPage", true);

                                        startActivity(intent);

                                    }
                                    return false;
                                } catch (Exception e) {
                                    return true;
                                }


                            } else {
                                NavigationUI.onNavDestinationSelected(item, navigator);
                                return true;
                            }
                        });
            } else if (OnboardingConfig.hasOnboardingItem(MainActivity.this)
                    || OnboardingConfig.hasOnboardingCard(MainActivity.this)) {
                // Packages without the custom AI item but with onboarding configured get the same
                // handling for the onboarding item. It opens OnBoardingMainActivity and stays
                // unselected.
                bottomNav.setOnItemSelectedListener(
                        item -> {
                            if (item.getItemId() == R.id.onBoardingMainActivity) {

                                Intent intent = new Intent(MainActivity.this, OnBoardingMainActivity.class);
                                intent.putExtra("fromCardView", "fromCardView");
                                startActivity(intent);
                                return false;
                            } else {
                                NavigationUI.onNavDestinationSelected(item, navigator);
                                return true;
                            }
                        });
                navigationView.setNavigationItemSelectedListener(
                        item -> {
                            if (item.getItemId() == R.id.onBoardingMainActivity) {

                                Intent intent = new Intent(MainActivity.this, OnBoardingMainActivity.class);
                                intent.putExtra("fromCardView", "fromCardView");

                                startActivity(intent);
                                return false;
                            } else {
                                NavigationUI.onNavDestinationSelected(item, navigator);
                                return true;
                            }
                        });
            } else {
                Log.d("NavigationCheck", "set default navigation");
                // Default packages keep the plain bindings. This repeats them, with the bottom bar
                // bound through the navigator field.
                NavigationUI.setupWithNavController(bottomNav, navigator);
                NavigationUI.setupWithNavController(navigationView, navHostFragment.getNavController());
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }




    String label = "";
    private ActivityResultLauncher<String> activityLauncher = registerForActivityResult(
            new ActivityResultContracts.RequestPermission(), isGranted -> {
            });

    /**
     * The dialog cannot be cancelled, so the user has to choose a button. Exit calls
     * finishAffinity to close every activity below this one in the task, and falls back to
     * finish() if that throws.
     */
    public void showExitDialog() {
        try {
            new AlertDialog.Builder(MainActivity.this)
                    .setCancelable(false)
                    .setMessage(R.string.sure_to_exit)
                    .setPositiveButton(getString(R.string.exit), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                MainActivity.this.finishAffinity();
                            } catch (Exception e) {
                                MainActivity.this.finish();
                                e.printStackTrace();
                            }
                        }
                    })
                    .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            try {
                                dialogInterface.cancel();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    })
                    .create()
                    .show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the seven-day full-app offer unless premium is already active. Both cards start the
     * same purchase, through PremiumPurchaseFlow or through BillingManager with the product id
     * stored under "fullAppConsumable_premiumId". dialogIgnored starts true and turns false on any
     * card tap, so the dismiss listener logs "fullAppPopupDismissed" only for dialogs closed
     * without a tap.
     */
    public void showPremiumDialog() {
        Log.e("secondmain", "showing premium options");
        if (ApiClient.isPremium)
            return;
        try {
            final Dialog premiumDialog;
            final boolean[] dialogIgnored = {true};
            try {
                Bundle params = new Bundle();
                // The language recorded with each event comes from key "languageset", defaulting to
                // "en".
                SharedPreferences languageSharedPrefs = getSharedPreferences(getPackageName(), MODE_PRIVATE);
                String language = languageSharedPrefs.getString("languageset", "en");
                params.putString("language", language);
                FirebaseAnalytics.getInstance(this).logEvent("premiumDialogMainActivity", params);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                // This event is sent before it is known whether the dialog will appear, because
                // the price test comes further down.
                ApiClient.trackEvent("premium_iap", "premium dialog shown", " Country- " + ApiClient.country, true);
            } catch (Exception e) {
                e.printStackTrace();
            }
            premiumDialog = new Dialog(this);
            // Cancelable, so back or an outside tap closes it, and that dismissal counts as
            // ignored.
            premiumDialog.setCancelable(true);
            try {
                // Window features must be requested before setContentView, so this order
                // matters.
                premiumDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            } catch (Exception e) {
                e.printStackTrace();
            }
            premiumDialog.setContentView(R.layout.flash_dialog_premium);
            CardView premiumcardView = premiumDialog.findViewById(R.id.premiumcardview);
            CardView premiumcardImage = premiumDialog.findViewById(R.id.premiumcardImage);
            CardView maincardView = premiumDialog.findViewById(R.id.maincardview);
            TextView premiumtxt = premiumDialog.findViewById(R.id.textFlash);
            premiumtxt.setTypeface(getRobotoTypeface(this));
            TextView premiumtxt2 = premiumDialog.findViewById(R.id.textFlash2);
            premiumtxt2.setTypeface(Typeface.createFromAsset(getAssets(), "Roboto-Light.ttf"));
            premiumtxt2.setText(getResources().getString(R.string.and_all_other_premium_features) + "\n" + getResources().getString(R.string.for_seven_days));
            TextView keepSupportingGold = premiumDialog.findViewById(R.id.textView);
            keepSupportingGold.setTypeface(Typeface.createFromAsset(getAssets(), "Roboto-Regular.ttf"));
            keepSupportingGold.setText(getResources().getString(R.string.get_gold) + " " + getResources().getString(R.string.for_seven_days));
            //chip top
            TextView topchiptext = premiumDialog.findViewById(R.id.topchiptext);
            topchiptext.setTypeface(getRobotoTypeface(this));
            //price top
            TextView textPrice = premiumDialog.findViewById(R.id.textPrice);
            textPrice.setTypeface(Typeface.createFromAsset(getAssets(), "Roboto-Black_2.ttf"));
            TextView textPriceOff = premiumDialog.findViewById(R.id.textPriceOFF);
            textPriceOff.setTypeface(Typeface.createFromAsset(getAssets(), "Roboto-Light.ttf"));
            // The strike-through flag is OR-ed into the existing paint flags, so the old price is
            // drawn crossed out without losing the other flags.
            textPriceOff.setPaintFlags(textPriceOff.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            TextView textPriceOffPercentage = premiumDialog.findViewById(R.id.textPriceOFFpercentage);
            textPriceOffPercentage.setTypeface(Typeface.createFromAsset(getAssets(), "Roboto-Regular.ttf"));
            premiumcardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        dialogIgnored[0] = false;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        Bundle params = new Bundle();
                        SharedPreferences languageSharedPrefs = getSharedPreferences(getPackageName(), MODE_PRIVATE);
                        String language = languageSharedPrefs.getString("languageset", "en");
                        params.putString("language", language);
                        FirebaseAnalytics.getInstance(MainActivity.this).logEvent("FullAppConsumableDoneClicked", params);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        Bundle params = new Bundle();
                        SharedPreferences languageSharedPrefs = getSharedPreferences(getPackageName(), MODE_PRIVATE);
                        String language = languageSharedPrefs.getString("languageset", "en");
                        params.putString("language", language);
                        FirebaseAnalytics.getInstance(MainActivity.this).logEvent("FullAppPurchaseStarted", params);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {

                        // PurchaseOptions picks the purchase path. Only the flow path reports back
                        // and dismisses the dialog on success. The BillingManager path leaves the
                        // dialog open.
                        if (PurchaseOptions.usePurchaseFlow(MainActivity.this)) {
                            new PremiumPurchaseFlow(getSharedPreferences(getPackageName(), Context.MODE_PRIVATE)).start(MainActivity.this, (success, errorMsg) -> {
                                // A failed or cancelled flow logs the cancellation and returns,
                                // leaving the dialog open for another try.
                                if (!success) {
                                    try {
                                        Bundle params = new Bundle();
                                        SharedPreferences languageSharedPrefs = getSharedPreferences(getPackageName(), MODE_PRIVATE);
                                        String language = languageSharedPrefs.getString("languageset", "en");
                                        params.putString("language", language);
                                        FirebaseAnalytics.getInstance(MainActivity.this).logEvent("FullAppPurchaseCancelled", params);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    return;
                                }
                                try {
                                    Bundle params = new Bundle();
                                    SharedPreferences languageSharedPrefs = getSharedPreferences(getPackageName(), MODE_PRIVATE);
                                    String language = languageSharedPrefs.getString("languageset", "en");
                                    params.putString("language", language);
                                    FirebaseAnalytics.getInstance(MainActivity.this).logEvent("FullAppPurchaseSuccess", params);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                // The callback thread is not fixed, so dismissing the dialog is
                                // posted to the UI thread.
                                runOnUiThread(() -> {
                                    try {
                                        premiumDialog.dismiss();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                });
                            });
                        } else {
                            // The built-in product id is used only when no id is stored under the
                            // key.
                            new BillingManager(MainActivity.this, MainActivity.this).launchPurchase(getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getString("fullAppConsumable_premiumId", "unlockappfull_7_iap_ios4"), "fullAppConsumable");

                        }
                    } catch (Exception e) {
                        Toast.makeText(MainActivity.this, "Try again later", Toast.LENGTH_SHORT).show();
                        e.printStackTrace();
                    }

                }
            });

            // The main card has the same handler as the premium card, so a tap on either one
            // starts the purchase.
            maincardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        dialogIgnored[0] = false;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        Bundle params = new Bundle();
                        SharedPreferences languageSharedPrefs = getSharedPreferences(getPackageName(), MODE_PRIVATE);
                        String language = languageSharedPrefs.getString("languageset", "en");
                        params.putString("language", language);
                        FirebaseAnalytics.getInstance(MainActivity.this).logEvent("FullAppConsumableDoneClicked", params);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        Bundle params = new Bundle();
                        SharedPreferences languageSharedPrefs = getSharedPreferences(getPackageName(), MODE_PRIVATE);
                        String language = languageSharedPrefs.getString("languageset", "en");
                        params.putString("language", language);
                        FirebaseAnalytics.getInstance(MainActivity.this).logEvent("FullAppPurchaseStarted", params);
                    } catch (Exception e) {
                        e.printStackTrace();

                    }
                    try {
                        if (PurchaseOptions.usePurchaseFlow(MainActivity.this)) {
                            new PremiumPurchaseFlow(getSharedPreferences(getPackageName(), Context.MODE_PRIVATE)).start(MainActivity.this, (success, errorMsg) -> {
                                if (!success) {
                                    try {
                                        Bundle params = new Bundle();
                                        SharedPreferences languageSharedPrefs = getSharedPreferences(getPackageName(), MODE_PRIVATE);
                                        String language = languageSharedPrefs.getString("languageset", "en");
                                        params.putString("language", language);
                                        FirebaseAnalytics.getInstance(MainActivity.this).logEvent("FullAppPurchaseCancelled", params);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    return;
                                }

                                try {
                                    Bundle params = new Bundle();
                                    SharedPreferences languageSharedPrefs = getSharedPreferences(getPackageName(), MODE_PRIVATE);
                                    String language = languageSharedPrefs.getString("languageset", "en");
                                    params.putString("language", language);
                                    FirebaseAnalytics.getInstance(MainActivity.this).logEvent("FullAppPurchaseSuccess", params);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                runOnUiThread(() -> {
                                    try {
                                        premiumDialog.dismiss();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                });
                            });
                        } else {
                            new BillingManager(MainActivity.this, MainActivity.this).launchPurchase(getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getString("fullAppConsumable_premiumId", "unlockappfull_7_iap_ios4"), "fullAppConsumable");
                        }
                    } catch (Exception e) {
                        Toast.makeText(MainActivity.this, "Try again later", Toast.LENGTH_SHORT).show();
                        e.printStackTrace();
                    }


                }
            });
            // The dialog appears only when a price is known. Null, empty or "0" keeps it hidden.
            // In this class the price is written by queryPurchasePrice, so nothing shows before
            // that query completes.
            if (ApiClient.premiumPrice != null && !ApiClient.premiumPrice.isEmpty() && !ApiClient.premiumPrice.equals("0")) {
                premiumDialog.show();
            }
            // Setting the listener after show() still works, because the listener is read when the
            // dismissal happens.
            premiumDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    try {
                        if (dialogIgnored[0]) {
                            try {
                                Bundle params = new Bundle();
                                SharedPreferences languageSharedPrefs = getSharedPreferences(getPackageName(), MODE_PRIVATE);
                                String language = languageSharedPrefs.getString("languageset", "en");
                                params.putString("language", language);
                                FirebaseAnalytics.getInstance(MainActivity.this).logEvent("fullAppPopupDismissed", params);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            //dialogIgnored will be true, if not clicked
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs before onCreate, so this activity's resources already use the saved "languageset" tag:
     * with "fr" stored, its strings load in French. The base context is wrapped with that locale
     * before super receives it.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        try {
            SharedPreferences languageSharedPref = PrefsProvider.get(newBase);
            String language = languageSharedPref.getString("languageset", "en");
            super.attachBaseContext(LocaleWrapper.wrap(newBase, Locale.forLanguageTag(language)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores a fixed "PremiumBuyFrom" label for the deep-link premium entry, then lets
     * InterstitialAds show an ad from this activity.
     */
    void setPremiumBuyFrom(String from) {
        try {
            SharedPreferences adSharedPref = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);

            adSharedPref.edit().putString("PremiumBuyFrom", "BuyPremiumIntentMainActivity").apply();
            InterstitialAds.show(MainActivity.this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Uses the same adCounter rule as openArticlePage, without the push case: a multiple of 3
     * clears adPending and any other value sets it. The list then opens in SecondMainActivity on
     * its video screen after a 10 ms post. The third argument travels in the "tag" extra.
     */
    public void openVideoItem(String code, String title, boolean sliding, boolean unusedFlag) {
         try {
            Log.d("itemopen", "the code is: " + code);
            Log.d("itemopen", "the effect_name is: " + title);
            try {
                if (adCounter % 3 == 0) {

                    adPending = false;
                } else {
                    try {
                        adPending = true;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                adCounter++;
            } catch (Exception e) {
                e.printStackTrace();
            }

            Handler delayHandler = new Handler();
            // Stored in exitRunnable before posting, replacing whatever runnable was there.
            exitRunnable = new Runnable() {
                @Override
                public void run() {
                    Log.d("showads", "on going to video list page ");
                    try {
                        Intent i = new Intent(MainActivity.this, SecondMainActivity.class);
                        i.putExtra("videofragment", true);
                        i.putExtra("code", code);
                        i.putExtra("name", title);
                        i.putExtra("sliding", "true");
                        i.putExtra("tag", sliding);
                        startActivity(i);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            };
            delayHandler.postDelayed(exitRunnable, 10);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Hourly work aligned to the top of the hour. At 14:37:20 the target is 15:00:00, a delay of
     * 22 min 40 s that toMinutes truncates to 22. KEEP under the unique name leaves an existing
     * schedule untouched. onCreate calls this only once, guarded by "allNotifyWorkScheduled".
     */
    public void scheduleOnboardingNotifications() {
        Calendar calendar = Calendar.getInstance();
        // The target is a clone, so moving it does not change the current time it is compared
        // against.
        Calendar targetTime = (Calendar) calendar.clone();
        targetTime.set(Calendar.MINUTE, 0);
        targetTime.set(Calendar.SECOND, 0);
        targetTime.set(Calendar.MILLISECOND, 0);

        // Add 1 hour to get the next completion of the hour
        targetTime.add(Calendar.HOUR_OF_DAY, 1);

        long delay = targetTime.getTimeInMillis() - calendar.getTimeInMillis();
        long delayMinutes = TimeUnit.MILLISECONDS.toMinutes(delay);

        PeriodicWorkRequest workRequest =
                new PeriodicWorkRequest.Builder(OnboardingNotifications.class, 1, TimeUnit.HOURS)
                        .setInitialDelay(delayMinutes, TimeUnit.MINUTES)
                        .build();

        WorkManager
                .getInstance(getApplicationContext())
                .enqueueUniquePeriodicWork("OnboardingNotificationWork", ExistingPeriodicWorkPolicy.KEEP, workRequest);
    }

    /**
     * Switches the app locale only when the current primary locale is English and differs from the
     * chosen one. An en-US device with "fr" chosen switches, and a German device keeps German. On
     * Android 13 and higher the choice is stored as the per-app locale through LocaleManager.
     * Older versions update this Resources object's configuration.
     */
    public void applyLocale(Context context, Locale locale) {
        try {
            Resources resources = context.getResources();
            Configuration configuration = resources.getConfiguration();

            Locale currentLocale = getPrimaryLocale(configuration);

            if (currentLocale != null && !currentLocale.equals(locale) && currentLocale.getLanguage().equals(new Locale("en").getLanguage())) {
                // Also changes the JVM default locale, which every SimpleDateFormat built with
                // Locale.getDefault() in this class then uses.
                Locale.setDefault(locale);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    // Android 13+
                    LocaleManager localeManager = (LocaleManager) context.getSystemService(Context.LOCALE_SERVICE);
                    if (localeManager != null) {
                        localeManager.setApplicationLocales(new LocaleList(locale));
                    }
                } else {
                    // Android 12 and below
                    Configuration newConfig = new Configuration(configuration);
                    newConfig.setLocales(new LocaleList(locale));
                    resources.updateConfiguration(newConfig, resources.getDisplayMetrics());
                }
            }
        } catch (Exception ignore) {
            ignore.printStackTrace();
        }
    }

    /**
     * Downloads a mapping and stores this package's value under "acdValue". With
     * {"packages":{"<this package>":{"acd_name":"x"}},"acd":{"x":"v"}} it stores "v". Missing
     * entries leave the old value. onCreate runs this at most once a day, gated by
     * "dexLastCalledDate".
     */
    public void fetchAcdValue() {
        try {
            String link = getString(R.string.acd_url) + apiClient.getRequestSuffix(this);

            // Uses a new client with a 60 s timeout instead of apiClient's shared client.
            AsyncHttpClient client = new AsyncHttpClient();
            client.setTimeout(60000); // Optional: Set a timeout value in milliseconds

            client.get(link, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    try {
                        String jsonString = new String(responseBody);

                        JSONObject jsonObject = new JSONObject(jsonString);
                        JSONObject packages = jsonObject.getJSONObject("packages");
                        JSONObject acd = jsonObject.getJSONObject("acd");

                        String packageName = getPackageName();

                        // The lookup takes two steps: package to name, then name to value. A name
                        // missing from "acd" stores nothing.
                        if (packages.has(packageName)) {
                            String packageAcdName = packages.getJSONObject(packageName).getString("acd_name");

                            if (acd.has(packageAcdName)) {
                                String acdValue = acd.getString(packageAcdName);

                                SharedPreferences sharedPref = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);
                                sharedPref.edit().putString("acdValue", acdValue).apply();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Reads the lifetime product's localized price once billing is connected. The id comes from
     * "lifeTime_premiumId" with a built-in fallback and is also written to
     * ApiClient.lifetimeProductId. The formatted price goes to ApiClient.premiumPrice and to the
     * "monthlyPrice" key, and the micros amount goes to "price_macro".
     */
    public void queryPurchasePrice() {
        try {
            ApiClient.lifetimeProductId = prefs.getString("lifeTime_premiumId", "rstream_premium__iap_ios3");
            ImmutableList<QueryProductDetailsParams.Product> productList = ImmutableList.of(
                    QueryProductDetailsParams.Product.newBuilder().setProductId(ApiClient.lifetimeProductId).setProductType("inapp").build());

            QueryProductDetailsParams productDetailsParams = QueryProductDetailsParams.newBuilder().setProductList(productList).build();

            if (billingClient != null) {
                billingClient.queryProductDetailsAsync(productDetailsParams, new ProductDetailsResponseListener() {
                    @Override
                    public void onProductDetailsResponse(BillingResult billingResult, QueryProductDetailsResult queryProductDetailsResult) {
                        // 0 is BillingResponseCode.OK. Any other code leaves the stored prices
                        // unchanged.
                        if (billingResult.getResponseCode() == 0) {
                            List<ProductDetails> productDetailsList = queryProductDetailsResult.getProductDetailsList();
                            if (productDetailsList != null) {
                                for (ProductDetails productDetails : productDetailsList) {
                                    if (productDetails.getOneTimePurchaseOfferDetails() != null) {
                                        String productId = productDetails.getProductId();
                                        String formattedPrice = productDetails.getOneTimePurchaseOfferDetails().getFormattedPrice();
                                        // Micros are millionths of the currency unit, so 4990000
                                        // means 4.99. It is stored as text.
                                        String priceMacro = String.valueOf(productDetails.getOneTimePurchaseOfferDetails().getPriceAmountMicros());

                                        // Update prices only for the lifetime product ID
                                        if (productId.equals(ApiClient.lifetimeProductId)) {
                                            ApiClient.premiumPrice = formattedPrice;
                                            prefs.edit().putString("monthlyPrice", formattedPrice).apply();

                                            ApiClient.premiumPriceMicros = priceMacro;
                                            prefs.edit().putString("price_macro", priceMacro).apply();
                                        }
                                    }
                                }
                            }
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    String lastMessage = "";
    static boolean notificationsLoaded = false;
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        try {
            // The shown tree is set again, not inflated anew: its nav host fragment cannot be
            // inflated twice, and the fields and listeners belong to these views.
            setContentView(findViewById(learn.swimming.lessons.app.learning.R.id.drawer_layout));
        } catch (Exception a) {
            a.printStackTrace();
        }
        try {
            isPhone = getResources().getBoolean(learn.swimming.lessons.app.learning.R.bool.is_phone);
        } catch (Exception a) {
            a.printStackTrace();
        }
    }

    /**
     * Stores the raw response under "notificationListData". The first time a response holds at
     * least one notification, it also records "appInstalledDate" as local date-time text. onCreate
     * calls this when the cache is empty, or otherwise once a day.
     */
    public void fetchNotifications(){
        try {
            String URL=getString(R.string.notifications_url)+apiClient.getNotificationQuery(this);
            Log.d("OnboardingNotifications","notification: "+URL);

            apiClient.getHttpClient().get(this, URL,new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, cz.msebera.android.httpclient.Header[] headers, byte[] responseBody) {
                    try {
                        String d = new String(responseBody);
                        getSharedPreferences(getPackageName(), MODE_PRIVATE).edit().putString("notificationListData", d).apply();

                        // Check if notifications are available
                        JSONObject jObject = new JSONObject(d);
                        JSONArray notificationArray = jObject.optJSONArray("notifications");
                        // A missing or empty "notifications" array still caches the body but does
                        // not record the date.
                        if (notificationArray != null && notificationArray.length() > 0) {
                            SharedPreferences prefs = getSharedPreferences(getPackageName(), MODE_PRIVATE);
                            // Store the install date only once
                            if (prefs.getString("appInstalledDate", null) == null) {
                                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
                                String currentDateTime = sdf.format(new Date());
                                prefs.edit().putString("appInstalledDate", currentDateTime).apply();
                            }
                        }

                        Log.d("afwefawe","data is: "+d);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the URL from the courses base, apiClient's app query and "&appname=list", then caches
     * the raw body under "courseVisibility". A failed request keeps the previous cache.
     */
    public void fetchCourses(){
        try {
            String URL=getString(R.string.courses_url);
            URL+=apiClient.getAppQuery(this);
            URL+="&appname=list";
            Log.d("afwefawe","courses: "+URL);

            apiClient.getHttpClient().get(this, URL,new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, cz.msebera.android.httpclient.Header[] headers, byte[] responseBody) {
                    try {
                        String d = new String(responseBody);
                        getSharedPreferences(getPackageName(), MODE_PRIVATE).edit().putString("courseVisibility", d).apply();
                        Log.d("afwefawe","data is: "+d);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        try {
            Log.d("backitem","inside top exitAttempeted : "+exitAttempted);
            // Two families of packages are handled here. These four use the course list
            // (dietListFragment) as home, and all others use newTrackHomeFragment. In both, the
            // first back press on home posts the exit dialog, and back on a secondary top-level
            // tab returns to home instead of leaving.
            if(!getPackageName().equals("academy.learn.piano") && !getPackageName().equals("learn.crafts.diy.arts") && !getPackageName().equals("meditate.sleep.relax.app") && !getPackageName().equals("animedrawing.tutorial.stepbystep")){
                // Entered when home is not selected in either view, or when a first press has
                // already happened.
                if((bottomNav.getSelectedItemId() != R.id.newTrackHomeFragment &&
                        !navigationView.getMenu().findItem(R.id.newTrackHomeFragment).isChecked()) || exitAttempted) {
                    // For the baby-led package, its own tabs count as top-level, and back from
                    // them returns to home.
                    if(getPackageName().equals("baby.led.weaning.cookbook") && (bottomNav.getSelectedItemId() == R.id.newHome || bottomNav.getSelectedItemId() == R.id.dietListFragment || bottomNav.getSelectedItemId() == R.id.babyLed ||
                            navigationView.getMenu().findItem(R.id.newHome).isChecked() || navigationView.getMenu().findItem(R.id.dietListFragment).isChecked() ||  navigationView.getMenu().findItem(R.id.babyLed).isChecked())) {
                        Log.d("backitem","inside second baby");
                        bottomNav.setSelectedItemId(R.id.newTrackHomeFragment);
                        navigationView.getMenu().findItem(R.id.newTrackHomeFragment).setChecked(true);
                        navigator.navigate(R.id.newTrackHomeFragment,null);
                    } else if (navigationView.getMenu().findItem(R.id.onBoardingMainActivity) != null && (bottomNav.getSelectedItemId() == R.id.newHome || bottomNav.getSelectedItemId() == R.id.dietListFragment || bottomNav.getSelectedItemId() == R.id.onBoardingMainActivity ||
                            navigationView.getMenu().findItem(R.id.newHome).isChecked() || navigationView.getMenu().findItem(R.id.dietListFragment).isChecked() ||  navigationView.getMenu().findItem(R.id.onBoardingMainActivity).isChecked())) {
                        Log.d("backitem","inside second");
                        bottomNav.setSelectedItemId(R.id.newTrackHomeFragment);
                        navigationView.getMenu().findItem(R.id.newTrackHomeFragment).setChecked(true);
                        navigator.navigate(R.id.newTrackHomeFragment,null);
                    } else if (bottomNav.getSelectedItemId() != R.id.newHome && bottomNav.getSelectedItemId() != R.id.dietListFragment &&
                            !navigationView.getMenu().findItem(R.id.newHome).isChecked() && !navigationView.getMenu().findItem(R.id.dietListFragment).isChecked()) {
                        if(bottomNav.getSelectedItemId() != R.id.newTrackHomeFragment &&
                                !navigationView.getMenu().findItem(R.id.newTrackHomeFragment).isChecked()){
                            Log.d("backitem","inside third");
                            super.onBackPressed();
                        }else {
                            Log.d("backitem","inside fourth");
                            try {
                                showExitDialog();
                            } catch (Exception r) {
                                r.printStackTrace();
                            }
                        }
                    } else {
                        Log.d("backitem","inside second");
                        bottomNav.setSelectedItemId(R.id.newTrackHomeFragment);
                        navigationView.getMenu().findItem(R.id.newTrackHomeFragment).setChecked(true);
                        navigator.navigate(R.id.newTrackHomeFragment,null);
                    }
                }else {
                    // First back press on the home tab: show the exit dialog
                    Log.d("backitem","inside first");
                    exitAttempted = true;
                    exitRunnable = new Runnable() {
                        @Override
                        public void run() {
                            try {
                                showExitDialog();
                            } catch (Exception p) {
                                p.printStackTrace();
                            }
                        }
                    };
                    try {
                        // Posted rather than shown inline, so the dialog opens after this back
                        // event has finished.
                        new Handler().postDelayed(exitRunnable, 1);
                    } catch (Exception f) {
                        f.printStackTrace();
                    }
                }
            } else if((bottomNav.getSelectedItemId() != R.id.dietListFragment &&
                    !navigationView.getMenu().findItem(R.id.dietListFragment).isChecked()) || exitAttempted) {
                if (bottomNav.getSelectedItemId() != R.id.articleRead && bottomNav.getSelectedItemId() != R.id.communityFragment && bottomNav.getSelectedItemId() != R.id.newHome && bottomNav.getSelectedItemId() != R.id.settingsFragment2 &&
                        !navigationView.getMenu().findItem(R.id.articleRead).isChecked() && !navigationView.getMenu().findItem(R.id.communityFragment).isChecked() && !navigationView.getMenu().findItem(R.id.newHome).isChecked() && !navigationView.getMenu().findItem(R.id.settingsFragment2).isChecked()) {
                    if(bottomNav.getSelectedItemId() != R.id.dietListFragment &&
                            !navigationView.getMenu().findItem(R.id.dietListFragment).isChecked()) {
                        Log.d("backitem","inside third");
                        super.onBackPressed();
                    }else {
                        Log.d("backitem","inside fourth");
                        try {
                            showExitDialog();
                        } catch (Exception r) {
                            r.printStackTrace();
                        }
                    }
                } else {
                    Log.d("backitem","inside second");
                    bottomNav.setSelectedItemId(R.id.dietListFragment);
                    navigationView.getMenu().findItem(R.id.dietListFragment).setChecked(true);
                    navigator.navigate(R.id.dietListFragment,null);
                }
            }else {
                // First back press on the home tab: show the exit dialog
                Log.d("backitem","inside first");
                exitAttempted = true;
                exitRunnable = new Runnable() {
                    @Override
                    public void run() {
                        try {
                            showExitDialog();
                        } catch (Exception p) {
                            p.printStackTrace();
                        }
                    }
                };
                try {
                    new Handler().postDelayed(exitRunnable, 1);
                } catch (Exception f) {
                    f.printStackTrace();
                }
            }
        }catch (Exception o){
            // Any exception, such as findItem returning null for an item removed from the menu,
            // falls back to the default back behaviour.
            o.printStackTrace();
            Log.d("backitem","inside catch: "+o.getMessage());
            super.onBackPressed();
        }
    }


    public static boolean globalFlag;
    /**
     * Static, so SplashTask runs at most once per process even when MainActivity is recreated.
     */
    static boolean splashTaskStarted = false;

    String extraText = "";
    private ActivityResultLauncher<String> permissionLauncher = registerForActivityResult(new ActivityResultContracts.RequestPermission(), isGranted -> { });
    boolean actionHandled = false;

    /**
     * Steps run in a fixed order: theme and locale before super.onCreate, then layout, update and
     * purchase-flag upkeep, navigation choice and setup, menu pruning, the launch counter and
     * intro paywall, billing, apiClient and remote fetches, notification topics, and finally
     * launch routing. Later steps read fields set by earlier ones, such as bottomNav, navigator,
     * prefs and apiClient.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {


        try {
            // setTheme has to come before super.onCreate and setContentView to take effect. The
            // "premiumapp" value read here is the one left by the previous launch, since the
            // consumable check further down rewrites it.
            if (getSharedPreferences(getPackageName(), MODE_PRIVATE).getBoolean("premiumapp", false)) {
                setTheme(R.style.Base_Theme_JuneDesignPremium);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            SharedPreferences languagePreference = getSharedPreferences(getPackageName(), MODE_PRIVATE);
            String language = languagePreference.getString("languageset", "en");
            Locale locale = Locale.forLanguageTag(language);
            // English needs no switch. Any other tag goes through applyLocale, which acts only
            // when the device language is English.
            if (!language.equals("en")) {
                applyLocale(this, locale);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onCreate(savedInstanceState);


        // Enabled before the layout is set, so content draws behind the system bars from the first
        // frame.
        EdgeToEdge.enable(this);
        setContentView(R.layout.activity_main_fragmented);
        Log.d("pageOpen", "Mainactivity");


        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            String versionName = pInfo.versionName;  // Version Name
            int versionCode = pInfo.versionCode;
            SharedPreferences sharedPreferences = getSharedPreferences(getPackageName(), MODE_PRIVATE);
            int UpdatedVersionCode = sharedPreferences.getInt("updateVersionCode", 0);

            // The update manager is created only when the stored updateVersionCode differs from
            // the installed versionCode. The update check runs asynchronously on success.
            if (UpdatedVersionCode != versionCode) {
                appUpdateManager = AppUpdateManagerFactory.create(this);
                // The check runs asynchronously. startUpdateIfAvailable receives the installed
                // code so it can store it once an update was offered.
                appUpdateManager.getAppUpdateInfo().addOnSuccessListener(result -> startUpdateIfAvailable(versionCode, result));

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Clears the update notification at every launch, whether or not a check ran.
        cancelUpdateNotification();


        try {
            SharedPreferences sharedPreferences = getSharedPreferences(getPackageName(), MODE_PRIVATE);
            sharedPreferences.edit().putBoolean("premiumFromSettings", false).apply();

        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            String appInstalledDate = getSharedPreferences(getPackageName(), MODE_PRIVATE).getString("appInstalledDate", "haha");
            Log.d("InstalledDate", "" + appInstalledDate);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // One-time migration, guarded by "makeOldUserPurchaseCheck", which is cleared first.
            // Users who already hold any of the four purchase flags get "assistantNewPremium", and
            // everyone else gets "newAssistantParameter".
            if (getSharedPreferences(getPackageName(), MODE_PRIVATE).getBoolean("makeOldUserPurchaseCheck", true)) {
                getSharedPreferences(getPackageName(), MODE_PRIVATE).edit().putBoolean("makeOldUserPurchaseCheck", false).apply();
                if (getSharedPreferences(getPackageName(), MODE_PRIVATE).getBoolean("purchased", false) || getSharedPreferences(getPackageName(), MODE_PRIVATE).getBoolean("monthlySubscribed", false) || getSharedPreferences(getPackageName(), MODE_PRIVATE).getBoolean("sixMonthSubscribed", false) || getSharedPreferences(getPackageName(), MODE_PRIVATE).getBoolean("ConsumablePremiumFullApp", false)) {
                    getSharedPreferences(getPackageName(), MODE_PRIVATE).edit().putBoolean("assistantNewPremium", true).apply();
                } else {
                    getSharedPreferences(getPackageName(), MODE_PRIVATE).edit().putBoolean("newAssistantParameter", true).apply();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {

            isPhone = getResources().getBoolean(R.bool.is_phone);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            boolean removeAdsPurchased1 = getSharedPreferences(getPackageName(), MODE_PRIVATE).getBoolean("removeAdsPurchased", false);
            boolean adsEnabled1 = getSharedPreferences(getPackageName(), MODE_PRIVATE).getBoolean("showAds", false);
            boolean purchased1 = getSharedPreferences(getPackageName(), MODE_PRIVATE).getBoolean("purchased", false);
            boolean monthlySubscribed1 = getSharedPreferences(getPackageName(), MODE_PRIVATE).getBoolean("monthlySubscribed", false);
            boolean sixMonthSubscribed1 = getSharedPreferences(getPackageName(), MODE_PRIVATE).getBoolean("sixMonthSubscribed", false);
            boolean consumablePremiumFullApp1 = getSharedPreferences(getPackageName(), MODE_PRIVATE).getBoolean("ConsumablePremiumFullApp", false);

            // Ads start only when the server enabled them and none of the purchase or remove-ads
            // flags is set.
            if (adsEnabled1 && !purchased1 && !monthlySubscribed1 && !sixMonthSubscribed1 && !consumablePremiumFullApp1 && !removeAdsPurchased1) {


                // Posted to the main looper for 3 s later. initAdsInBackground then moves SDK
                // setup onto its own thread.
                new Handler(Looper.getMainLooper()).postDelayed(this::initAdsInBackground, 3000);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // Recomputes the seven-day consumable premium at every launch from the stored purchase
            // time.
            String consumablePurchaseDate = getSharedPreferences(getPackageName(), MODE_PRIVATE).getString("fullAppConsumablePurchaseDate", "");
            if (!consumablePurchaseDate.equals("")) {
                SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());

                Date d;
                d = sdf1.parse(consumablePurchaseDate);
                long milliseconds = (d != null ? d.getTime() : 0);

                // Whole days since purchase, truncated: 6 days 23 h gives 6, so premium stays. 7
                // days 0 h gives 7, which turns both flags off. A string that does not parse
                // throws, and the catch leaves both flags as they were.
                long epoch = System.currentTimeMillis() - milliseconds;
                long daysAfter = (epoch / (1000 * 60 * 60 * 24));
                if (daysAfter < 7) {
                    getSharedPreferences(getPackageName(), MODE_PRIVATE).edit().putBoolean("ConsumablePremiumFullApp", true).apply();
                    getSharedPreferences(getPackageName(), MODE_PRIVATE).edit().putBoolean("premiumapp", true).apply();
                } else {
                    getSharedPreferences(getPackageName(), MODE_PRIVATE).edit().putBoolean("ConsumablePremiumFullApp", false).apply();
                    getSharedPreferences(getPackageName(), MODE_PRIVATE).edit().putBoolean("premiumapp", false).apply();
                }

            } else {
                // With no purchase date, both flags are switched off. That also clears a
                // "premiumapp" set by other purchases until queryPurchases sets it again.
                getSharedPreferences(getPackageName(), MODE_PRIVATE).edit().putBoolean("ConsumablePremiumFullApp", false).apply();
                getSharedPreferences(getPackageName(), MODE_PRIVATE).edit().putBoolean("premiumapp", false).apply();

            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        try {
            // Each scheduler guards itself: the premium ones with one-time flags, the streak one
            // with the date.
            schedulePremiumNotify();
            schedulePremiumEveningNotify();
            scheduleStreakNotify();
            // "premiumTaken" mirrors the four purchase flags as they stand at this point of each
            // launch, including the consumable flag just recomputed.
            if (getSharedPreferences(getPackageName(), MODE_PRIVATE).getBoolean("purchased", false) || getSharedPreferences(getPackageName(), MODE_PRIVATE).getBoolean("monthlySubscribed", false) || getSharedPreferences(getPackageName(), MODE_PRIVATE).getBoolean("sixMonthSubscribed", false) || getSharedPreferences(getPackageName(), MODE_PRIVATE).getBoolean("ConsumablePremiumFullApp", false)) {
                getSharedPreferences(getPackageName(), MODE_PRIVATE).edit().putBoolean("premiumTaken", true).apply();
            } else {
                getSharedPreferences(getPackageName(), MODE_PRIVATE).edit().putBoolean("premiumTaken", false).apply();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Restores the open count parked by the promo link below. With a count of 7 and a promo
        // link, 7 is parked, the count is set to 1, the rest of this launch raises it to 2, and
        // the relaunched instance puts 7 back and raises it to 8.
        if (getSharedPreferences(getPackageName(), MODE_PRIVATE).getInt("TempAppOpenedtime", 0) != 0) {
            Log.d("deeplinkCheck", "fromPromoOneTime- appOpenedTime " + getSharedPreferences(getPackageName(), MODE_PRIVATE).getInt("appOpenedtime", 0));
            int tempAppOpenedtime = getSharedPreferences(getPackageName(), MODE_PRIVATE).getInt("TempAppOpenedtime", 1);
            getSharedPreferences(getPackageName(), MODE_PRIVATE).edit().putInt("appOpenedtime", tempAppOpenedtime).apply();
            getSharedPreferences(getPackageName(), MODE_PRIVATE).edit().putInt("TempAppOpenedtime", 0).apply();

        }

        if (getIntent().getData() != null) {
            Uri deepLinkUrl = getIntent().getData();


            String host = deepLinkUrl.getHost();
            String path = deepLinkUrl.getPath();

            Log.d("deeplinkCheck", "host: " + host + " , path: " + path);

            if (path != null && path.equals("/promoOneTime")) {
                Log.d("deeplinkCheck", "deeplink path matches: ");
                // The count read here is what gets parked. The default 1 applies when no count
                // exists yet.
                int appOpenedtime = getSharedPreferences(getPackageName(), MODE_PRIVATE).getInt("appOpenedtime", 1);
                getSharedPreferences(getPackageName(), MODE_PRIVATE).edit().putInt("appOpenedtime", 1).apply();
                getSharedPreferences(getPackageName(), MODE_PRIVATE).edit().putInt("TempAppOpenedtime", appOpenedtime).apply();
                Intent intentMain = new Intent(MainActivity.this, MainActivity.class);
                intentMain.putExtra("fromPromoOneTime", true);
                // finish() does not stop the rest of this onCreate. The new instance starts with
                // "fromPromoOneTime", which forces adsEnabled on.
                startActivity(intentMain);
                finish();
            } else if (path != null && path.equals("/privacyPage")) {
                Log.d("deeplinkCheck", "deeplink path matches: ");
                // The privacy page opens on top of this activity, which stays in place.
                Intent intent = new Intent(MainActivity.this, PrivacyAndTerms.class);
                intent.putExtra("privacy", "privacy");
                startActivity(intent);

            }
        }
        Log.d("deeplinkCheck", "appOpenedtime " + getSharedPreferences(getPackageName(), MODE_PRIVATE).getInt("appOpenedtime", 0));


        try {
            if (getIntent().getBooleanExtra("enterFreeOnboarding", false)) {
                getSharedPreferences(getPackageName(), MODE_PRIVATE).edit().putBoolean("appOpened", true).apply();

            }

            // Analytics only: this records which premium entry, intro or home, the notification
            // came from.
            if (getIntent().getBooleanExtra("fromEnterPremiumIntro", false)) {
                try {
                    Bundle bundle = new Bundle();
                    bundle.putString("language", Locale.getDefault().getLanguage());
                    bundle.putString("fromEnterPremium", "Intro");
                    FirebaseAnalytics.getInstance(this).logEvent("NotificationfromPremium", bundle);

                } catch (Exception e) {
                    e.printStackTrace();
                }
                Log.d("enterintroPage", "fromEnterPremiumIntro");
            }

            if (getIntent().getBooleanExtra("fromEnterPremiumHome", false)) {
                try {
                    Bundle bundle = new Bundle();
                    bundle.putString("language", Locale.getDefault().getLanguage());
                    bundle.putString("fromEnterPremium", "Home");

                    FirebaseAnalytics.getInstance(this).logEvent("NotificationfromPremium", bundle);

                } catch (Exception e) {
                    e.printStackTrace();
                }
                Log.d("enterintroPage", "fromEnterPremiumHome");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }


        try {
            // Has to follow setContentView, because the nav host fragment is found in the layout
            // just set.
            navigator = Navigation.findNavController(this, R.id.main_content_fragment);
        } catch (Exception e) {
            e.printStackTrace();
        }

        Log.d("isphone", "" + getResources().getBoolean(R.bool.is_phone));
        // Only tablets get the drawer toggle. No toolbar is passed, so the toggle only tracks
        // drawer open and close state.
        if (!isPhone) {
            drawerLayout = findViewById(R.id.drawer_layout);
            drawerToggle = new ActionBarDrawerToggle(
                    this, drawerLayout, null,
                    R.string.navigation_drawer_open,
                    R.string.navigation_drawer_close);
            drawerLayout.addDrawerListener(drawerToggle);
            drawerToggle.syncState();
        }

        View mainContent = findViewById(R.id.main_content_fragment);
        try {
            // navOnlyApp decides whether the premium-promoting nav pair is used. It stays 0 for
            // the listed packages and is otherwise a random 0, 1 or 2, so two launches in three
            // show the premium pair to users without any purchase.
            int navOnlyApp = 0;

            if (!getPackageName().equals("academy.learn.piano") && !getPackageName().equals("learn.crafts.diy.arts") && !getPackageName().equals("meditate.sleep.relax.app") && !getPackageName().equals("learn.ukulele.beginners") && !getPackageName().equals("learn.drums.beginners") && !getPackageName().equals("learn.knitting.Crochet.step") && !getPackageName().equals("embroidery.design.app.tutorial") && !getPackageName().equals("sing.songs.learn.singing") && !getPackageName().equals("jewellery.maker.making.tutorial") && !getPackageName().equals("manga.anime.toon") && !getPackageName().equals("learning.guitar.chords") && !getPackageName().equals("animedrawing.tutorial.stepbystep") && !getPackageName().equals("baby.led.weaning.cookbook") && !getPackageName().equals("learn.all.anime.drawing") && !getPackageName().equals("com.ixnonor.hairstyles") && !getPackageName().equals("com.ixnonor.haircare") && !getPackageName().equals("men.hairstyle.haircut") && !getPackageName().equals("makeup.app.artist.tips.tutorial") && !getPackageName().equals("korean.skin.care.face.routine") && !getPackageName().equals("com.ixnonor.beautyvideos") && !getPackageName().equals("com.ixnonor.beautycare") && !getPackageName().equals("men.grooming.tips.skincare") && !getPackageName().equals("face.yoga.glowing.skin") && !getPackageName().equals("short.hairstyles.steps") && !getPackageName().equals("african.braids.hairstyle") && !getPackageName().equals("easy.airfryer.recipes") && !getPackageName().equals("beauty.skin.care.app")) {
                navOnlyApp = new Random().nextInt(3);
            }

            if (!getSharedPreferences(getPackageName(), MODE_PRIVATE).getBoolean("purchased", false) && !getSharedPreferences(getPackageName(), MODE_PRIVATE).getBoolean("monthlySubscribed", false) && !getSharedPreferences(getPackageName(), MODE_PRIVATE).getBoolean("sixMonthSubscribed", false) && !getSharedPreferences(getPackageName(), MODE_PRIVATE).getBoolean("ConsumablePremiumFullApp", false) && navOnlyApp != 0) {
                // The fields switch to the premium pair, and the view matching this form factor is
                // made visible.
                BottomNavigationView bottomNavigationView = findViewById(R.id.nav_view_premium);
                this.bottomNav = bottomNavigationView;
                NavigationView navigationView = findViewById(R.id.navigation_view_premium);
                this.navigationView = navigationView;
                Log.d("fwefwea", "when premium isPhone: " + isPhone);
                if (isPhone) {
                    bottomNavigationView.setVisibility(View.VISIBLE);
                } else {
                    navigationView.setVisibility(View.VISIBLE);
                }

                // The keto and default pairs are hidden so that only one pair shows.
                try {
                    if (isPhone) {
                        BottomNavigationView ketoNavigationView = findViewById(R.id.nav_view_keto);
                        ketoNavigationView.setVisibility(View.GONE);
                        BottomNavigationView defaultNavigationView = findViewById(R.id.nav_view);
                        defaultNavigationView.setVisibility(View.GONE);
                    } else {
                        NavigationView ketoNavigationView = findViewById(R.id.navigation_view_keto);
                        ketoNavigationView.setVisibility(View.GONE);
                        NavigationView defaultNavigationView = findViewById(R.id.navigation_view);
                        defaultNavigationView.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // Course-first packages use their own pair. The community item is removed unless
                // the server flag "showNewAndHot" is on.
                if (getPackageName().equals("academy.learn.piano") || getPackageName().equals("learn.crafts.diy.arts") || getPackageName().equals("meditate.sleep.relax.app") || getPackageName().equals("animedrawing.tutorial.stepbystep")) {

                    try {
                        BottomNavigationView bottomNavigationView = findViewById(R.id.nav_view_athul);
                        this.bottomNav = bottomNavigationView;
                        NavigationView navigationView = findViewById(R.id.navigation_view_athul);
                        this.navigationView = navigationView;
                        if (isPhone) {
                            bottomNavigationView.setVisibility(View.VISIBLE);
                        } else {
                            navigationView.setVisibility(View.VISIBLE);
                        }
                        if (!getSharedPreferences(getPackageName(), MODE_PRIVATE).getBoolean("showNewAndHot", false)) {
                            if (isPhone) {
                                this.bottomNav.getMenu().removeItem(R.id.communityFragment);
                            } else {
                                this.navigationView.getMenu().removeItem(R.id.communityFragment);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                } else if (getPackageName().equals("baby.led.weaning.cookbook")) {
                    BottomNavigationView bottomNavigationView = findViewById(R.id.nav_view_baby);
                    this.bottomNav = bottomNavigationView;
                    NavigationView navigationView = findViewById(R.id.navigation_view_baby);
                    this.navigationView = navigationView;
                    if (isPhone) {
                        bottomNavigationView.setVisibility(View.VISIBLE);
                    } else {
                        navigationView.setVisibility(View.VISIBLE);
                    }


                    // The baby-led package also drops its own tab when the saved language is not
                    // English.
                    if (!getSharedPreferences(getPackageName(), MODE_PRIVATE).getString("languageset", "en").equals("en")) {
                        if (isPhone) {
                            this.bottomNav.getMenu().removeItem(R.id.babyLed);
                        } else {
                            this.navigationView.getMenu().removeItem(R.id.babyLed);
                        }
                    }
                    if (!getSharedPreferences(getPackageName(), MODE_PRIVATE).getBoolean("showNewAndHot", false)) {
                        if (isPhone) {
                            this.bottomNav.getMenu().removeItem(R.id.communityFragment);
                        } else {
                            this.navigationView.getMenu().removeItem(R.id.communityFragment);
                        }
                    }
                    Log.d("fwefwea", "babyled view");

                } else if (getPackageName().equals("learn.all.anime.drawing")
                        || getPackageName().equals("beauty.skin.care.app") || getPackageName().equals("com.ixnonor.haircare")
                        || getPackageName().equals("learn.drums.beginners")
                        || getPackageName().equals("learn.knitting.Crochet.step")
                        || getPackageName().equals("embroidery.design.app.tutorial")
                        || getPackageName().equals("sing.songs.learn.singing")
                        || getPackageName().equals("jewellery.maker.making.tutorial")
                        || getPackageName().equals("manga.anime.toon")
                        || getPackageName().equals("learn.ukulele.beginners")
                        || getPackageName().equals("learning.guitar.chords")
                        || getPackageName().equals("com.ixnonor.hairstyles")
                        || getPackageName().equals("makeup.app.artist.tips.tutorial")
                        || getPackageName().equals("korean.skin.care.face.routine")
                        || getPackageName().equals("com.ixnonor.beautyvideos")
                        || getPackageName().equals("com.ixnonor.beautycare")
                        || getPackageName().equals("men.grooming.tips.skincare")
                        || getPackageName().equals("face.yoga.glowing.skin")
                        || getPackageName().equals("short.hairstyles.steps")
                        || getPackageName().equals("african.braids.hairstyle")
                        || (getPackageName().equals("easy.airfryer.recipes") && getSharedPreferences(getPackageName(), MODE_PRIVATE).getString("languageset", "").equals("en"))
                        || getPackageName().equals("men.hairstyle.haircut")

                ) {
                    BottomNavigationView bottomNavigationView = findViewById(R.id.nav_view_sparkle);
                    this.bottomNav = bottomNavigationView;
                    NavigationView navigationView = findViewById(R.id.navigation_view_sparkle);
                    this.navigationView = navigationView;
                    if (isPhone) {
                        bottomNavigationView.setVisibility(View.VISIBLE);
                    } else {
                        navigationView.setVisibility(View.VISIBLE);
                    }
                    Log.d("itemName", "bottom navigation view");
                    Log.d("fwefwea", "babyled view");

                } else {
                    // The keto pair is the fallback for every other package.
                    BottomNavigationView bottomNavigationView = findViewById(R.id.nav_view_keto);
                    this.bottomNav = bottomNavigationView;
                    NavigationView navigationView = findViewById(R.id.navigation_view_keto);
                    this.navigationView = navigationView;
                    if (isPhone) {
                        bottomNavigationView.setVisibility(View.VISIBLE);
                    } else {
                        navigationView.setVisibility(View.VISIBLE);
                    }

                    if (!getSharedPreferences(getPackageName(), MODE_PRIVATE).getBoolean("showNewAndHot", false)) {

                        if (isPhone) {
                            this.bottomNav.getMenu().removeItem(R.id.communityFragment);
                        } else {
                            this.navigationView.getMenu().removeItem(R.id.communityFragment);
                        }
                    }
                    Log.d("fwefwea", "keto view");


                }


                // The default nav views are hidden in every non-premium case. The community check
                // repeats for the chosen pair, and removing an id no longer in the menu does
                // nothing.
                try {
                    if (isPhone) {
                        BottomNavigationView bottomNavigationView = findViewById(R.id.nav_view);
                        bottomNavigationView.setVisibility(View.GONE);
                    } else {
                        NavigationView navigationView = findViewById(R.id.navigation_view);
                        navigationView.setVisibility(View.GONE);
                    }
                    if (!getSharedPreferences(getPackageName(), MODE_PRIVATE).getBoolean("showNewAndHot", false)) {
                        if (isPhone) {
                            this.bottomNav.getMenu().removeItem(R.id.communityFragment);
                        } else {
                            this.navigationView.getMenu().removeItem(R.id.communityFragment);
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }


            try {
                // Posted so the padding code runs after the first layout pass.
                bottomNav.post(() -> applyNavPadding(mainContent));
            } catch (Exception e) {
                e.printStackTrace();
            }


            // Must come after the selection above, since it binds whichever views bottomNav and
            // navigationView now hold.
            setUpNavigation();
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // The search tab stays only for three packages.
            if (!getPackageName().equals("com.ixnonor.beautyvideos") && !getPackageName().equals("com.ixnonor.crafts") && !getPackageName().equals("com.ixnonor.hairstyles")) {
                if (isPhone) {
                    bottomNav.getMenu().removeItem(R.id.searchFragment2);
                } else {
                    navigationView.getMenu().removeItem(R.id.searchFragment2);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            Log.d("courseLangs", "coursesSupported: " + getSharedPreferences(getPackageName(), MODE_PRIVATE).getString("courseLangs", ""));
            // Course-first packages open on the course list and lose the home item.
            if (getPackageName().equals("academy.learn.piano") || getPackageName().equals("learn.crafts.diy.arts") || getPackageName().equals("meditate.sleep.relax.app") || getPackageName().equals("animedrawing.tutorial.stepbystep")) {
                bottomNav.setSelectedItemId(R.id.dietListFragment);
                navigationView.getMenu().findItem(R.id.dietListFragment).setChecked(true);
                if (isPhone) {
                    bottomNav.getMenu().removeItem(R.id.newTrackHomeFragment);
                } else {
                    navigationView.getMenu().removeItem(R.id.newTrackHomeFragment);
                }
                navigator.navigate(R.id.dietListFragment, null);
            } else if (getPackageName().equals("baby.led.weaning.cookbook")) {
                Log.d("fwefwea", "babyled");
                bottomNav.setSelectedItemId(R.id.babyLed);
                navigationView.getMenu().findItem(R.id.babyLed).setChecked(true);
                navigator.navigate(R.id.babyLed, null);
            } else if (!getSharedPreferences(getPackageName(), MODE_PRIVATE).getString("courseLangs", "").contains(getSharedPreferences(getPackageName(), MODE_PRIVATE).getString("languageset", "en")) || ApiClient.hideCourses()) {
                if (isPhone) {
                    bottomNav.getMenu().removeItem(R.id.dietListFragment);

                } else {
                    navigationView.getMenu().removeItem(R.id.dietListFragment);
                }
            }

            // Extras from notifications can open the AI screens directly. The calorie-tracker
            // extra is checked first, then the two assistant extras, and at most one of them
            // fires.
            boolean openCalorieTracker = getIntent().getBooleanExtra("showCalorieTracker", false);
            Log.d("OpeningPage", "" + openCalorieTracker);

            if (openCalorieTracker) {
                try {

                    Log.d("OpeningPage", "main actviity");
                    Intent intent = new Intent(this, NewAIActivity.class);
                    intent.putExtra("openAIPage", true);
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }


            } else {
                boolean openNewAssistant = getIntent().getBooleanExtra("openNewAssistant", false);
                if (openNewAssistant) {
                    Intent in = new Intent(MainActivity.this, NewAIActivity.class);
                    in.putExtra("openTo", "NewAssistant");
                    startActivity(in);
                } else {
                    if (getIntent().getBooleanExtra("showAssistantPage", false)) {
                        // The assistant message is passed on only when present, so the target
                        // screen can tell a missing message from an empty one.
                        String assisstantMessage = getIntent().getStringExtra("assistantMessage");
                        Intent in = new Intent(MainActivity.this, NewAIActivity.class);
                        in.putExtra("openTo", "NewAssistant");
                        if (assisstantMessage != null) {

                            in.putExtra("assistantMessage", assisstantMessage);
                        }
                        startActivity(in);
                    }
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        try {

            AppEventsLogger.newLogger(this).logEvent("Reached_Mainactivity");
        } catch (Exception e) {
            e.printStackTrace();
        }


        // The pruning below runs when the language is not English or the package is in this list.
        // Only English users of unlisted packages keep the search and article items.
        String articleLang = getSharedPreferences(getPackageName(), MODE_PRIVATE).getString("languageset", "en");

        if (!(articleLang.equals("en") && !getPackageName().equals("com.recipes.cookingvideos")
                && !getPackageName().equals("learn.instruments.free") && !getPackageName().equals("learn.magic.trick")
                && !getPackageName().equals("tasty.cake.recipe.book") && !getPackageName().equals("boxing.training.timer.workout")
                && !getPackageName().equals("rstream.scarf.hijabs") && !getPackageName().equals("learn.languages.free")
                && !getPackageName().equals("songs.music.videos.stream") && !getPackageName().equals("live.stream.games.esports")
                && !getPackageName().equals("gameplay.guides.reviews.tips") && !getPackageName().equals("comics.manga.reviews.toon")
                && !getPackageName().equals("manga.comics.music.toon") && !getPackageName().equals("speak.spanish.learning.apps")
                && !getPackageName().equals("learn.drawing.tattoos") && !getPackageName().equals("outfit.planner.ideas.fashion")
                && !getPackageName().equals("short.hairstyles.steps") && !getPackageName().equals("diy.recycled.craft.ideas")
                && !getPackageName().equals("cocktails.mixed.drinks") && !getPackageName().equals("com.ixnonor.travel")
                && !getPackageName().equals("watch.memes.funny.videos") && !getPackageName().equals("book.summaries.read.novel")
                && !getPackageName().equals("draw.anime.girl.ideas") && !getPackageName().equals("car.racing.videos.bike")
                && !getPackageName().equals("learn.draw.princess.step") && !getPackageName().equals("speak.learn.french.apps")
                && !getPackageName().equals("guided.meditation.for.work") && !getPackageName().equals("app.guided.meditation.focus")
                && !getPackageName().equals("com.ixnonor.booksummaries") && !getPackageName().equals("speak.learn.korean.apps")
                && !getPackageName().equals("ketorecipes.vegetarian") && !getPackageName().equals("learn.japanese.language.speak")
                && !getPackageName().equals("salad.recipes.weightloss") && !getPackageName().equals("yoga.weightloss.workout")
                && !getPackageName().equals("funny.animal.videos") && !getPackageName().equals("healthy.recipes.mealplans")
                && !getPackageName().equals("jump.rope.training") && !getPackageName().equals("kitty.funny.cat.videos")
                && !getPackageName().equals("dance.weightloss.workout") && !getPackageName().equals("learn.english.speaking.today")
                && !getPackageName().equals("dance.workouts.cardio.aerobic") && !getPackageName().equals("low.carb.weightloss.plan")
                && !getPackageName().equals("aerobics.workout.weightloss") && !getPackageName().equals("workout.for.women.female.fitness")
                && !getPackageName().equals("com.ixnonor.crockpotrecipes") && !getPackageName().equals("home.diy.idea")
                && !getPackageName().equals("easyworkout.workoutforwomen.homegym.beginnerexercise") && !getPackageName().equals("summaries.self.help.books")
                && !getPackageName().equals("comics.toon.superheros.daily") && !getPackageName().equals("draw.glow.mandalas")
                && !getPackageName().equals("learn.crafts.diy.arts") && !getPackageName().equals("com.ixnonor.lifehacks"))) {

            try {
                if (isPhone) {
                    bottomNav.getMenu().removeItem(R.id.searchFragment2);
                } else {
                    navigationView.getMenu().removeItem(R.id.searchFragment2);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }


            try {
                // Two packages keep the article tab for a few languages each. Every other package
                // loses it.
                switch (getPackageName()) {
                    case "com.ixnonor.ketorecipes":
                        if (!getSharedPreferences(getPackageName(), MODE_PRIVATE).getString("languageset", "en").equals("ar") &&
                                !getSharedPreferences(getPackageName(), MODE_PRIVATE).getString("languageset", "en").equals("ru") &&
                                !getSharedPreferences(getPackageName(), MODE_PRIVATE).getString("languageset", "en").equals("fr") &&
                                !getSharedPreferences(getPackageName(), MODE_PRIVATE).getString("languageset", "en").equals("es") &&
                                !getSharedPreferences(getPackageName(), MODE_PRIVATE).getString("languageset", "en").equals("pl")) {
                            if (isPhone) {
                                bottomNav.getMenu().removeItem(R.id.articleRead);
                            } else {
                                navigationView.getMenu().removeItem(R.id.articleRead);
                            }
                        }
                        break;
                    case "learn.all.anime.drawing":
                        if (!getSharedPreferences(getPackageName(), MODE_PRIVATE).getString("languageset", "en").equals("ar") &&
                                !getSharedPreferences(getPackageName(), MODE_PRIVATE).getString("languageset", "en").equals("th") &&
                                !getSharedPreferences(getPackageName(), MODE_PRIVATE).getString("languageset", "en").equals("fr")) {
                            if (isPhone) {
                                bottomNav.getMenu().removeItem(R.id.articleRead);
                            } else {
                                navigationView.getMenu().removeItem(R.id.articleRead);
                            }
                        }
                        break;
                    default:
                        if (isPhone) {
                            bottomNav.getMenu().removeItem(R.id.articleRead);
                        } else {
                            navigationView.getMenu().removeItem(R.id.articleRead);
                        }
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        try {
            // The grouping tab stays only if "groupingDatas" holds home.groups with at least one
            // entry. Empty text, a missing key or an empty array removes it, and invalid JSON
            // throws before anything is removed.
            if (getSharedPreferences(getPackageName(), MODE_PRIVATE).getString("groupingDatas", "").equals("")) {
                if (isPhone) {
                    this.bottomNav.getMenu().removeItem(R.id.groupingFragment);
                } else {
                    this.navigationView.getMenu().removeItem(R.id.groupingFragment);
                }
            } else {
                JSONObject groupingData = new JSONObject(getSharedPreferences(getPackageName(), MODE_PRIVATE).getString("groupingDatas", ""));
                if (groupingData.has("home")) {
                    JSONObject homeGrouping = groupingData.getJSONObject("home");
                    if (homeGrouping.has("groups")) {
                        JSONArray groupJsonArray = homeGrouping.getJSONArray("groups");
                        if (groupJsonArray.length() <= 0) {
                            if (isPhone) {
                                this.bottomNav.getMenu().removeItem(R.id.groupingFragment);
                            } else {
                                this.navigationView.getMenu().removeItem(R.id.groupingFragment);
                            }
                        }
                    } else {
                        if (isPhone) {
                            this.bottomNav.getMenu().removeItem(R.id.groupingFragment);
                        } else {
                            this.navigationView.getMenu().removeItem(R.id.groupingFragment);
                        }
                    }
                } else {
                    if (isPhone) {
                        this.bottomNav.getMenu().removeItem(R.id.groupingFragment);
                    } else {
                        this.navigationView.getMenu().removeItem(R.id.groupingFragment);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        // Opened from course selection, the activity starts on the course list.
        if (getIntent().getBooleanExtra("fromCourseSelect", false)) {
            this.bottomNav.setSelectedItemId(R.id.dietListFragment);
            navigator.navigate(R.id.dietListFragment, null);
            navigationView.getMenu().findItem(R.id.dietListFragment).setChecked(true);
            navigator.navigate(R.id.dietListFragment, null);
            Log.d("afawefaw", "inside bottom");
        }

        try {
            // These three entry extras force adsEnabled on for the intro paywall check below.
            if (getIntent().getBooleanExtra("fromOneTimeNotifiacation", false)) {
                adsEnabled = true;

            }
            if (getIntent().getBooleanExtra("fromOneTimeArticle", false)) {
                adsEnabled = true;

            }

            if (getIntent().getBooleanExtra("fromPromoOneTime", false)) {
                adsEnabled = true;

            }

            // appOpenedtime counts launches of this screen, so the first launch stores 1.
            int count = getSharedPreferences(getPackageName(), MODE_PRIVATE).getInt("appOpenedtime", 0) + 1;

            getSharedPreferences(getPackageName(), MODE_PRIVATE).edit().putInt("appOpenedtime", count).apply();
            Log.d("adsCheck", "removeAdsPurchased: " + getSharedPreferences(getPackageName(), MODE_PRIVATE).getBoolean("removeAdsPurchased", false));

            Log.d("appopenedCheck", "count: " + getSharedPreferences(getPackageName(), MODE_PRIVATE).getInt("appOpenedtime", 0));
            // Intro paywall: when adsEnabled is true, a network is up and "introductoryshow" is
            // set, users with neither premium nor a purchase see it on launch counts 1, 2 and 5.
            // The paywall variant chooses between the two intro activities.
            if (adsEnabled && isNetworkAvailable(this) && getSharedPreferences(getPackageName(), MODE_PRIVATE).getBoolean("introductoryshow", false)) {
                if (!getSharedPreferences(getPackageName(), MODE_PRIVATE).getBoolean("premiumapp", false)) {
                    try {

                        boolean purchased = getSharedPreferences(getPackageName(), MODE_PRIVATE).getBoolean("purchased", false);
                        boolean monthlyPurchased = getSharedPreferences(getPackageName(), MODE_PRIVATE).getBoolean("monthlySubscribed", false);
                        boolean sixMonthSubscribed = getSharedPreferences(getPackageName(), MODE_PRIVATE).getBoolean("sixMonthSubscribed", false);
                        boolean consumablePremiumFullApp = getSharedPreferences(getPackageName(), MODE_PRIVATE).getBoolean("ConsumablePremiumFullApp", false);
                        boolean premiumPurchased = purchased || monthlyPurchased || sixMonthSubscribed || consumablePremiumFullApp;

                        int appOpenedTime = getSharedPreferences(getPackageName(), MODE_PRIVATE).getInt("appOpenedtime", 0);
                        if (!premiumPurchased && (appOpenedTime < 3 || appOpenedTime == 5)) {
                            boolean showIntroPaywall = PaywallVariant.showIntroPaywall(MainActivity.this);

                            boolean showIntroPaywallAlt = PaywallVariant.showIntroPaywallAlt(MainActivity.this);

                            Class<?> targetActivity = showIntroPaywall || showIntroPaywallAlt ? PaywallActivityIntro.class : PlayActivityIntro.class;

                            Intent intent = new Intent(MainActivity.this, targetActivity);
                            // The entry extras are passed on, so the paywall knows which
                            // notification brought the user.
                            if (getIntent().getBooleanExtra("fromOneTimeNotifiacation", false)) {
                                intent.putExtra("fromOneTimeNotifiacation", true);
                            }
                            if (getIntent().getBooleanExtra("fromOneTimeArticle", false)) {
                                intent.putExtra("fromOneTimeArticle", true);
                            }
                            startActivity(intent);

                            try {
                                Bundle bundle = new Bundle();
                                bundle.putString("language", getSharedPreferences(getPackageName(), MODE_PRIVATE).getString("languageset", "en"));
                                FirebaseAnalytics.getInstance(MainActivity.this).logEvent("oneTimeNotificationOpened", bundle);

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // adsEnabled is switched off once the intro flag is set. Because it is static, later
            // instances keep it off until one of the entry extras sets it again.
            if (getSharedPreferences(getPackageName(), MODE_PRIVATE).getBoolean("introductoryshow", false)) {
                adsEnabled = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        appPackage = MainActivity.this.getPackageName();
        try {
            Intent getIntent = getIntent();
            if (getIntent.hasExtra("link")) {
                // A "link" extra present with a null value would make deepLink null. The routing
                // below tests for null before use.
                deepLink = getIntent.getStringExtra("link");
            }
            Log.d("shareitems", deepLink + " is link ");
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            Intent getIntent = getIntent();
            if (getIntent.hasExtra("tag")) {
                String tag = getIntent.getStringExtra("tag");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // Set here, before billing starts, because queryPurchases, queryPurchasePrice and
            // SplashTask write through this field.
            prefs = getSharedPreferences(getPackageName(), MODE_PRIVATE);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // Pending one-time purchases are enabled, and this activity is registered as the
            // listener for purchase updates.
            billingClient = BillingClient.newBuilder(this)
                    .enablePendingPurchases(PendingPurchasesParams.newBuilder().enableOneTimeProducts().build())
                    .setListener(this)
                    .build();

            billingClient.startConnection(new BillingClientStateListener() {
                @Override
                public void onBillingSetupFinished(BillingResult billingResult) {
                    // 0 is BillingResponseCode.OK. Only then are owned purchases and the price
                    // queried.
                    if (billingResult.getResponseCode() == 0) {
                        // The BillingClient is ready. You can query purchases here.
                        try {
                            runQueryPurchases(MainActivity.this);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        try {
                            queryPurchasePrice();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                }

                @Override
                public void onBillingServiceDisconnected() {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {

            createNotificationChannels();
        } catch (Exception e) {
            e.printStackTrace();
        }

        Tracker mTracker = null;
        try {

            // If the application is not an AnalyticsApplication, the cast throws, the tracker
            // stays null, and ApiClient is built with null.
            mTracker = ((AnalyticsApplication) getApplication()).getDefaultTracker();
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {

            analytics = FirebaseAnalytics.getInstance(this);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // Created only once per instance. Every fetch below relies on it.
            if (apiClient == null) {
                apiClient = new ApiClient(this, mTracker, analytics);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            apiClient.initialize();
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {

            fetchAppLanguages();
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // Runs once per day, gated by "dexLastCalledDate". The date is stored even without a
            // network, so an offline launch skips the fetch for the rest of that day.
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            String currentDate = formatter.format(new Date());

            String previousLastCallDate = getSharedPreferences(getPackageName(), MODE_PRIVATE).getString("dexLastCalledDate", "");
            if (!currentDate.equals(previousLastCallDate)) {
                Log.d("dexUrl", "not equal");
                if (isNetworkAvailable(this)) {
                    fetchAcdValue();
                }
                getSharedPreferences(getPackageName(), MODE_PRIVATE).edit().putString("dexLastCalledDate", currentDate).apply();


            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            if (isNetworkAvailable(this)) {
                // Courses are fetched when nothing is cached, and otherwise once per day. The seed
                // is stored before the fetch, so a failed fetch is not retried that day.
                String oldCoursesList = getSharedPreferences(getPackageName(), MODE_PRIVATE).getString("courseVisibility", "");
                if (oldCoursesList.equals("")) {
                    fetchCourses();

                } else {
                    Date currentTime = Calendar.getInstance().getTime();
                    SimpleDateFormat dfDate_day = new SimpleDateFormat("dd-MMM-yyyy", Locale.getDefault());
                    String currentDate = dfDate_day.format(currentTime);
                    String tempDate = getSharedPreferences(getPackageName(), MODE_PRIVATE).getString("CourseVisibleSeed", "");
                    if (!(tempDate.equals(currentDate))) {
                        getSharedPreferences(getPackageName(), MODE_PRIVATE).edit().putString("CourseVisibleSeed", currentDate).apply();

                        fetchCourses();

                    }
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // The hourly onboarding work is scheduled once per install.
            if (!getSharedPreferences(getPackageName(), MODE_PRIVATE).getBoolean("allNotifyWorkScheduled", false)) {

                scheduleOnboardingNotifications();
                getSharedPreferences(getPackageName(), MODE_PRIVATE).edit().putBoolean("allNotifyWorkScheduled", true).apply();
            }


            // The notification list follows the same rule as courses, with its own date seed.
            if (isNetworkAvailable(this)) {
                String oldChallangeList = getSharedPreferences(getPackageName(), MODE_PRIVATE).getString("notificationListData", "");


                if (oldChallangeList.isEmpty()) {

                    fetchNotifications();


                } else {
                    Date currentTime = Calendar.getInstance().getTime();
                    SimpleDateFormat dfDate_day = new SimpleDateFormat("dd-MMM-yyyy", Locale.getDefault());
                    String currentDate = dfDate_day.format(currentTime);
                    String tempDate = getSharedPreferences(getPackageName(), MODE_PRIVATE).getString("NotificationListSeed", "");
                    if (!(tempDate.equals(currentDate))) {

                        getSharedPreferences(getPackageName(), MODE_PRIVATE).edit().putString("NotificationListSeed", currentDate).apply();

                        fetchNotifications();

                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            if (isNetworkAvailable(this)) {
                // Only one package loads the extra language list.
                if (getPackageName().equals("learn.dance.move.step")) {
                    fetchAerobicLanguages();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // Topic subscriptions run once, guarded by "subscribed". They cover the general
            // topics, a package-plus-language topic that is also saved as "subscribedTopic", the
            // SIM country and ApiClient.topicCode. The plain package topic is dropped.
            if (!prefs.getBoolean("subscribed", false)) {

                FirebaseMessaging.getInstance().subscribeToTopic("all");


                FirebaseMessaging.getInstance().subscribeToTopic("apppromotion");


                FirebaseMessaging.getInstance().subscribeToTopic(getPackageName() + "_" + prefs.getString("languageset", "en"));
                prefs.edit().putString("subscribedTopic", getPackageName() + "_" + prefs.getString("languageset", "en")).apply();

                FirebaseMessaging.getInstance().unsubscribeFromTopic(getPackageName());
                FirebaseMessaging.getInstance().subscribeToTopic("sim_" + ApiClient.simCountry);
                SharedPreferences.Editor spe = prefs.edit();
                spe.putBoolean("subscribed", true); // editor is object of your sharedprefrence
                spe.apply();
                FirebaseMessaging.getInstance().subscribeToTopic(String.valueOf(ApiClient.topicCode));

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // This direct call can run before the connection started above is ready. The call from
            // onBillingSetupFinished repeats the query once it is.
            queryPurchases();
        } catch (Exception e) {
            e.printStackTrace();
        }


        try {
            ApiClient.trackEvent("Main Activity", "started", "", true);
        } catch (Exception e) {
            e.printStackTrace();
        }


        try {
            SharedPreferences sharedPref = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);

            // The welcome paywall shows once per install, to users without a purchase, when the
            // server flag "ShowRevenuecatPaywall" is set.
            boolean ShowRevenuecatPaywall = sharedPref.getBoolean("ShowRevenuecatPaywall", false);
            boolean hasShownPaywall = sharedPref.getBoolean("WelcomePaywallShown", false);

            boolean purchased = sharedPref.getBoolean("purchased", false);
            boolean monthlySubscribed = sharedPref.getBoolean("monthlySubscribed", false);
            boolean sixMonthSubscribed = sharedPref.getBoolean("sixMonthSubscribed", false);
            boolean consumablePremiumFullApp = sharedPref.getBoolean("ConsumablePremiumFullApp", false);

            boolean isProUser = purchased || monthlySubscribed || sixMonthSubscribed || consumablePremiumFullApp;

            if (ShowRevenuecatPaywall && !hasShownPaywall && !isProUser) {
                // The shown flag is stored before the delayed post, so a relaunch within the 500
                // ms cannot queue a second paywall.
                sharedPref.edit().putBoolean("WelcomePaywallShown", true).apply();

                new Handler(Looper.getMainLooper()).postDelayed(() -> {
                    openWelcomePaywall();

                }, 500);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A web page that handleDeepLink opened: "fragment"="webview" with its "args".
        try {
            if ("webview".equals(getIntent().getStringExtra("fragment"))) {
                navigator.navigate(R.id.webview, getIntent().getBundleExtra("args"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        String categoryText = "";
        String keyword;

        try {
            keyword = getIntent().getStringExtra("home");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // deepLink holds the "link" extra. The checks below are tried in order and the first
        // substring match wins, so a link containing both "/homePage" and "/courses/" goes to
        // courses.
        try {

            if (deepLink != null) {
                if (deepLink.contains("/articles")) {
                    // A push link to the article list passes true, so adPending is set whenever
                    // ads are on.
                    openArticlePage("", true);
                    try {
                        Bundle bundle = new Bundle();
                        bundle.putString("language", getSharedPreferences(getPackageName(), MODE_PRIVATE).getString("languageset", "en"));
                        FirebaseAnalytics.getInstance(this).logEvent("notificationArticlesOpened", bundle);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else if ((deepLink != null && deepLink.contains("/courses/"))) {
                    // Course links open the course list only when the saved language is in
                    // "courseLangs". Otherwise they open home.
                    if (getSharedPreferences(getPackageName(), MODE_PRIVATE).getString("courseLangs", "").contains(getSharedPreferences(getPackageName(), MODE_PRIVATE).getString("languageset", "en"))) {
                        bottomNav.setSelectedItemId(R.id.dietListFragment);
                        navigationView.getMenu().findItem(R.id.dietListFragment).setChecked(true);
                        navigator.navigate(R.id.dietListFragment, null);
                        try {
                            Bundle bundle = new Bundle();
                            bundle.putString("language", getSharedPreferences(getPackageName(), MODE_PRIVATE).getString("languageset", "en"));
                            FirebaseAnalytics.getInstance(this).logEvent("notificationCourseOpened", bundle);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        bottomNav.setSelectedItemId(R.id.newTrackHomeFragment);
                        navigationView.getMenu().findItem(R.id.newTrackHomeFragment).setChecked(true);
                        navigator.navigate(R.id.newTrackHomeFragment, null);
                        try {
                            Bundle bundle = new Bundle();
                            bundle.putString("language", getSharedPreferences(getPackageName(), MODE_PRIVATE).getString("languageset", "en"));
                            FirebaseAnalytics.getInstance(this).logEvent("notificationHomePageOpened", bundle);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                } else if (deepLink != null && deepLink.contains("/homePage")) {
                    bottomNav.setSelectedItemId(R.id.newTrackHomeFragment);
                    navigationView.getMenu().findItem(R.id.newTrackHomeFragment).setChecked(true);
                    navigator.navigate(R.id.newTrackHomeFragment, null);
                    try {
                        Bundle bundle = new Bundle();
                        bundle.putString("language", getSharedPreferences(getPackageName(), MODE_PRIVATE).getString("languageset", "en"));
                        FirebaseAnalytics.getInstance(this).logEvent("notificationHomePageOpened", bundle);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else if (deepLink != null && deepLink.contains("/PageArticle")) {
                    bottomNav.setSelectedItemId(R.id.articleRead);
                    navigationView.getMenu().findItem(R.id.articleRead).setChecked(true);
                    navigator.navigate(R.id.articleRead, null);
                    try {
                        Bundle bundle = new Bundle();
                        bundle.putString("language", getSharedPreferences(getPackageName(), MODE_PRIVATE).getString("languageset", "en"));
                        FirebaseAnalytics.getInstance(this).logEvent("notificationArticlPageOpened", bundle);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (deepLink != null && deepLink.contains("/fullAppConsumable")) {
                    // The full-app link shows the seven-day offer, which stays hidden until a
                    // price is known.
                    showPremiumDialog();
                    try {
                        Bundle bundle = new Bundle();
                        bundle.putString("language", getSharedPreferences(getPackageName(), MODE_PRIVATE).getString("languageset", "en"));
                        FirebaseAnalytics.getInstance(this).logEvent("fullAppConsumableDeeplink", bundle);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (deepLink != null && deepLink.contains("/article/")) {
                    String articleId = "";
                    try {
                        // The id is the text after "article/": ".../article/42" gives "42".
                        // ".../article/" splits into one piece, index 1 throws, and the empty id
                        // opens the article screen without an id.
                        articleId = deepLink.split("article/")[1];
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    if (articleId != null) {
                        if (!articleId.isEmpty()) {
                            openArticlePage(articleId, true);

                        } else {

                            openArticlePage("", true);

                        }
                    } else {

                        openArticlePage("", true);

                    }
                    try {
                        Bundle bundle = new Bundle();
                        bundle.putString("language", getSharedPreferences(getPackageName(), MODE_PRIVATE).getString("languageset", "en"));
                        FirebaseAnalytics.getInstance(this).logEvent("notificationArticleOpened", bundle);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (deepLink != null && deepLink.contains("/hotAndNew")) {
                    try {
                        // Opens the community activity on top of the main screen.
                        Intent intent = new Intent(MainActivity.this, CommunityActivity.class);
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else if (deepLink != null && !deepLink.isEmpty() && deepLink.contains("share.example")) {
                    // For share.example links, "/tags" is checked before "/category" and "/video",
                    // and the part after the matching segment is URL-decoded. Tags pass true as
                    // the third argument to showInterstitialThenOpen, and categories pass false.
                    if (deepLink.contains("/tags")) {
                        String tag = URLDecoder.decode(deepLink.split("/tags/")[1]);
                        showInterstitialThenOpen(tag, tag, true, true);
                        try {
                            Bundle bundle = new Bundle();
                            bundle.putString("language", getSharedPreferences(getPackageName(), MODE_PRIVATE).getString("languageset", "en"));
                            FirebaseAnalytics.getInstance(this).logEvent("notificationTagsOpened", bundle);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }


                    } else if (deepLink.contains("/category")) {
                        categoryText = URLDecoder.decode(deepLink.split("/category/")[1]);
                        showInterstitialThenOpen(categoryText, categoryText, false, true);

                        try {
                            Bundle bundle = new Bundle();
                            bundle.putString("language", getSharedPreferences(getPackageName(), MODE_PRIVATE).getString("languageset", "en"));
                            FirebaseAnalytics.getInstance(this).logEvent("notificationCategoryOpened", bundle);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    } else if (deepLink.contains("/video")) {
                        // The decoded video id goes to FavoriteApp.parseVideo, and its code, title
                        // and channel go to the player screen.
                        String videoID = URLDecoder.decode(deepLink.split("/video/")[1]);
                        try {
                            FavoriteApp favoriteApp = new FavoriteApp();
                            favoriteApp.parseVideo(videoID);
                            Intent intent = new Intent(this, SecondMainActivity.class);
                            intent.putExtra("playerfragment", true);
                            intent.putExtra("code", favoriteApp.getCode());
                            intent.putExtra("title", favoriteApp.getTitle());
                            intent.putExtra("channel", favoriteApp.getChannel());
                            startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        // Other share.example paths go through handleDeepLink with the title
                        // "push".
                        handleDeepLink(deepLink, "push", this);
                        try {
                            Bundle bundle = new Bundle();
                            bundle.putString("language", getSharedPreferences(getPackageName(), MODE_PRIVATE).getString("languageset", "en"));
                            FirebaseAnalytics.getInstance(this).logEvent("notificationDeeplinkOpened", bundle);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else if ((deepLink != null && deepLink.contains("http://deeplink.example/openurl2/"))) {

                    // Reached only by openurl2 links outside share.example. The title is empty, so
                    // the default web title is used.
                    handleDeepLink(deepLink, "", this);
                    try {
                        Bundle bundle = new Bundle();
                        bundle.putString("language", getSharedPreferences(getPackageName(), MODE_PRIVATE).getString("languageset", "en"));
                        FirebaseAnalytics.getInstance(this).logEvent("notificationDeeplinkOpened", bundle);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (categoryText != null) {
            if (!categoryText.isEmpty()) {

            }
        }

        try {
            // "total_appload" is only read in this class. Its default of 1 is not a multiple of 3,
            // so the offer needs a stored value of 3, 6, 9 and so on.
            int totalAppload = getSharedPreferences(getPackageName(), MODE_PRIVATE).getInt("total_appload", 1);
            Log.d("total_appload", "" + totalAppload);

            // Launch popups are skipped for one-time notification opens, on the second launch, and
            // whenever a deep link is present.
            if (!getIntent().getBooleanExtra("fromOneTimeNotifiacation", false) && getSharedPreferences(getPackageName(), MODE_PRIVATE).getInt("appOpenedtime", 0) != 2 && (deepLink == null || deepLink.isEmpty())) {
                // The offer dialog appears when no purchase flag is set, the load count is a
                // multiple of 3 and "showSevenDayFullAppConsumable" is not switched off. Otherwise
                // the splash popup is fetched.
                if (!getSharedPreferences(getPackageName(), MODE_PRIVATE).getBoolean("purchased", false) && !getSharedPreferences(getPackageName(), MODE_PRIVATE).getBoolean("monthlySubscribed", false) && !getSharedPreferences(getPackageName(), MODE_PRIVATE).getBoolean("sixMonthSubscribed", false) && !getSharedPreferences(getPackageName(), MODE_PRIVATE).getBoolean("ConsumablePremiumFullApp", false) && totalAppload % 3 == 0 && getSharedPreferences(getPackageName(), MODE_PRIVATE).getBoolean("showSevenDayFullAppConsumable", true)) {
                    try {
                        Bundle bundle = new Bundle();
                        bundle.putString("language", getSharedPreferences(getPackageName(), MODE_PRIVATE).getString("languageset", "en"));
                        FirebaseAnalytics.getInstance(this).logEvent("fullAppPopupShowed", bundle);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    showPremiumDialog();
                } else {
                    try {
                        String appPackageName = getPackageName();

                        switch (appPackageName) {
                            case "animedrawing.tutorial.stepbystep":
                            case "academy.learn.piano":
                            case "learn.crafts.diy.arts":
                            case "meditate.sleep.relax.app":
                                // SplashTask starts only while a home-type tab is selected, and
                                // only once per process. Which tabs count as home depends on the
                                // package family.
                                if (!splashTaskStarted)
                                    if ((bottomNav.getSelectedItemId() == R.id.newHome || bottomNav.getSelectedItemId() == R.id.dietListFragment) || (navigationView.getMenu().findItem(R.id.newHome).isChecked() || navigationView.getMenu().findItem(R.id.dietListFragment).isChecked())) {
                                        new SplashTask().execute();
                                        splashTaskStarted = true;
                                    }
                                break;

                            case "baby.led.weaning.cookbook":
                                if (!splashTaskStarted)
                                    if ((bottomNav.getSelectedItemId() == R.id.newHome || bottomNav.getSelectedItemId() == R.id.babyLed) || (navigationView.getMenu().findItem(R.id.newHome).isChecked() || navigationView.getMenu().findItem(R.id.babyLed).isChecked())) {
                                        new SplashTask().execute();
                                        splashTaskStarted = true;
                                    }
                                break;

                            default:
                                if (!splashTaskStarted)
                                    if ((bottomNav.getSelectedItemId() == R.id.newHome) || (navigationView.getMenu().findItem(R.id.newHome).isChecked())) {
                                        new SplashTask().execute();
                                        splashTaskStarted = true;
                                    }
                                break;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {
                Log.d("notshowingsplash", "true " + getSharedPreferences(getPackageName(), MODE_PRIVATE).getInt("appOpenedtime", 0));

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // cardClicked comes from the "fromCardView" extra. The value "fromCardNotifyPremium"
            // forces the paywall branch below.
            String cardClicked = "";
            if (getIntent().getStringExtra("fromCardView") != null) {
                cardClicked = getIntent().getStringExtra("fromCardView");
            }

            int appOpenedTime = getSharedPreferences(getPackageName(), MODE_PRIVATE).getInt("appOpenedtime", 0);
            int showAIPageCount = getSharedPreferences(getPackageName(), MODE_PRIVATE).getInt("OpenToAIPageCount", 0);
            Log.d("showAIPage1", "1.appOpenedtime : " + appOpenedTime);
            // Opens the AI page at launch for listed packages when 0 < appOpenedtime <
            // "OpenToAIPageCount" and this is not the second launch. With a limit of 5, launches
            // 1, 3 and 4 open it. The limit defaults to 0, which turns this off.
            if ((getPackageName().equals("com.ixnonor.hairstyles")
                    || getPackageName().equals("beauty.skin.care.app")
                    || getPackageName().equals("men.hairstyle.haircut")
                    || getPackageName().equals("makeup.app.artist.tips.tutorial")
                    || getPackageName().equals("korean.skin.care.face.routine")
                    || getPackageName().equals("com.ixnonor.beautyvideos")
                    || getPackageName().equals("com.ixnonor.beautycare")
                    || getPackageName().equals("men.grooming.tips.skincare")
                    || getPackageName().equals("face.yoga.glowing.skin")
                    || getPackageName().equals("short.hairstyles.steps")
                    || getPackageName().equals("african.braids.hairstyle")
                    || getPackageName().equals("com.ixnonor.haircare")
                    || getPackageName().equals("book.summaries.read.novel")
                    || getPackageName().equals("summaries.self.help.books"))
                    && appOpenedTime > 0 && appOpenedTime < showAIPageCount && appOpenedTime != 2) {


                try {
                    Bundle bundle = new Bundle();
                    bundle.putString("language", getSharedPreferences(getPackageName(), MODE_PRIVATE).getString("languageset", "en"));
                    FirebaseAnalytics.getInstance(this).logEvent("SparkleAssistantOpened", bundle);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    Intent intent = new Intent(MainActivity.this, NewAIActivity.class);
                    intent.putExtra("openAIPage", true);
                    startActivity(intent);

                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else if ((getSharedPreferences(getPackageName(), MODE_PRIVATE).getString("languageset", "en").equals("en") ||
                    getSharedPreferences(getPackageName(), MODE_PRIVATE).getString("languageset", "en").equals("de") ||
                    getSharedPreferences(getPackageName(), MODE_PRIVATE).getString("languageset", "en").equals("it") ||
                    getSharedPreferences(getPackageName(), MODE_PRIVATE).getString("languageset", "en").equals("fr") ||
                    getSharedPreferences(getPackageName(), MODE_PRIVATE).getString("languageset", "en").equals("ru") ||
                    getSharedPreferences(getPackageName(), MODE_PRIVATE).getString("languageset", "en").equals("nl") ||
                    getSharedPreferences(getPackageName(), MODE_PRIVATE).getString("languageset", "en").equals("es") ||
                    getSharedPreferences(getPackageName(), MODE_PRIVATE).getString("languageset", "en").equals("da") ||
                    getSharedPreferences(getPackageName(), MODE_PRIVATE).getString("languageset", "en").equals("ar"))

                    && (getPackageName().equals("com.ixnonor.learndrawing") || getPackageName().equals("learn.all.anime.drawing")) && appOpenedTime > 0 && appOpenedTime < showAIPageCount && appOpenedTime != 2) {
                try {
                    Bundle bundle = new Bundle();
                    bundle.putString("language", getSharedPreferences(getPackageName(), MODE_PRIVATE).getString("languageset", "en"));
                    FirebaseAnalytics.getInstance(this).logEvent("DrawingAIPageOpenedMain", bundle);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    Intent intent = new Intent(MainActivity.this, GeminiWebActivity.class);
                    intent.putExtra("fromCardView", "fromDrawingAIAssistant");
                    startActivity(intent);

                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else {
                // The paywall opens on even launches from 4 up, or from the premium notification
                // card. It is for users without a purchase who already have the welcome-paywall
                // flag set and did not arrive through the article-page link.
                if (((getSharedPreferences(getPackageName(), MODE_PRIVATE).getInt("appOpenedtime", 0) > 2 && getSharedPreferences(getPackageName(), MODE_PRIVATE).getInt("appOpenedtime", 0) % 2 == 0) || cardClicked.equals("fromCardNotifyPremium")) && !getSharedPreferences(getPackageName(), MODE_PRIVATE).getBoolean("purchased", false) && !getSharedPreferences(getPackageName(), MODE_PRIVATE).getBoolean("monthlySubscribed", false) && !getSharedPreferences(getPackageName(), MODE_PRIVATE).getBoolean("sixMonthSubscribed", false) && !getSharedPreferences(getPackageName(), MODE_PRIVATE).getBoolean("ConsumablePremiumFullApp", false) && !deepLink.contains("/PageArticle") && getSharedPreferences(getPackageName(), MODE_PRIVATE).getBoolean("WelcomePaywallShown", false)
                ) {

                    // The SIM country comes as a lower-case ISO code, empty without a SIM, and the
                    // list test below is a plain substring match.
                    String countryCode = ((TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE)).getSimCountryIso();

                    boolean ShowRevenuecatPaywall = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getBoolean("ShowRevenuecatPaywall", false);
                    // The server flag picks the new paywall. Otherwise the paywall variant chooses
                    // between onboarding and the regular paywall.
                    if (ShowRevenuecatPaywall) {
                        Intent intent = new Intent(this, PaywallActivityNew.class);
                        intent.putExtra("OpenNewPaywall", true);
                        startActivity(intent);
                    } else {
                        Class<?> activityClass;

                        if (PaywallVariant.showOnboardingPaywall(MainActivity.this) || PaywallVariant.showOnboardingPaywallAlt(MainActivity.this)) {
                            activityClass = OnBoardingMainActivity.class;
                        } else {
                            activityClass = PaywallRegularActivity.class;
                        }


                        Intent intent = new Intent(this, activityClass);

                        // Listed countries draw 0, 1 or 2 evenly. Others draw from five values,
                        // where 2, 3 and 4 all land in the last branch, so that branch gets 3 in
                        // 5.
                        if (!countryCode.isEmpty() && "us, fr, de, gb, pl, it, nl, ch, ca, au, be, in, es, br, mx, jp, ro".contains(countryCode)) {
                            int nextInt = new Random().nextInt(3);
                            if (nextInt == 0) {
                                getSharedPreferences(getPackageName(), MODE_PRIVATE).edit().putString("PremiumBuyFrom", "PremiumBuyFromOpenApp").apply();
                                intent.putExtra("fromCardView", "fromCardBanner");
                            } else if (nextInt == 1) {
                                getSharedPreferences(getPackageName(), MODE_PRIVATE).edit().putString("PremiumBuyFrom", "PremiumBuyFromNotifyPremium").apply();
                                intent.putExtra("fromCardView", "fromCardNotifyPremium");
                            } else {
                                getSharedPreferences(getPackageName(), MODE_PRIVATE).edit().putString("PremiumBuyFrom", "PremiumBuyFromBanner").apply();
                                intent.putExtra("fromCardView", "fromCardView");
                            }
                        } else {
                            int nextInt = new Random().nextInt(5);
                            if (nextInt == 0) {
                                getSharedPreferences(getPackageName(), MODE_PRIVATE).edit().putString("PremiumBuyFrom", "PremiumBuyFromBanner").apply();
                                intent.putExtra("fromCardView", "fromCardBanner");
                            } else if (nextInt == 1) {
                                getSharedPreferences(getPackageName(), MODE_PRIVATE).edit().putString("PremiumBuyFrom", "PremiumBuyFromNotifyPremium").apply();
                                intent.putExtra("fromCardView", "fromCardView");
                            } else {
                                getSharedPreferences(getPackageName(), MODE_PRIVATE).edit().putString("PremiumBuyFrom", "PremiumBuyFromOpenApp").apply();
                                intent.putExtra("fromCardView", "fromCardNotifyPremium");
                            }
                        }
                        startActivity(intent);
                    }
                }

            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    String defaultTarget = "";

    /**
     * Returns true only for an active, connected network. If the check itself throws, it reports
     * true, so callers still attempt their requests.
     */
    public boolean isNetworkAvailable(Context ctx) {
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            return activeNetworkInfo != null && activeNetworkInfo.isConnected();
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return true;
    }

    /**
     * Before platform teardown, this closes apiClient's session, ends billing and sets
     * ContentFragment's static loadState to 1.
     */
    @Override
    protected void onDestroy() {
        try {
            destroyed = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            apiClient.session.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // The billing connection started in onCreate ends with this instance.
            billingClient.endConnection();
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            com.ixnonor.crafts.fragment.ContentFragment.loadState = 1;
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    /**
     * The splash dialog is dismissed here, so it does not stay open over the next screen.
     */
    @Override
    protected void onPause() {
        super.onPause();
        try {
            paused = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only an OK result (0) with a non-null list is processed. Cancellations and errors are
     * ignored here.
     */
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        try {
            if (billingResult.getResponseCode() == 0 && purchases != null) {
                for (Purchase purchase : purchases) {
                    handlePurchase(purchase);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Runs before super.onResume: the streak milestone dialog, a form-factor refresh, moving the
     * selection off the onboarding item, and clearing paused. The check for an in-progress update
     * comes after super.
     */
    @Override
    protected void onResume() {
        try {
            if (!getPackageName().equals("academy.learn.piano") && !getPackageName().equals("learn.crafts.diy.arts") && !getPackageName().equals("meditate.sleep.relax.app")
                    && !getPackageName().equals("animedrawing.tutorial.stepbystep")) {
                // "streakIncreased" is used up once: it is cleared before the count is checked, so
                // the dialog shows at most once per increase.
                if (getSharedPreferences(getPackageName(), MODE_PRIVATE).getBoolean("streakIncreased", false)) {
                    getSharedPreferences(getPackageName(), MODE_PRIVATE).edit().putBoolean("streakIncreased", false).apply();
                    int streak = getSharedPreferences(getPackageName(), MODE_PRIVATE).getInt("VideoStreakCount", 0);
                    // Streak counts that earn a milestone dialog, and the title shown for each
                    List<Integer> streaks = Arrays.asList(1, 2, 3, 5, 7, 10, 30, 45, 60, 90, 120, 180, 250, 300, 365);
                    List<String> names = Arrays.asList(
                            "Radiant Beginnings",
                            "Joyful Success Duet",
                            "Triumphant Harmony",
                            "Ascending Bliss",
                            "Lucky Streak Symphony",
                            "Perfect Ten Euphoria",
                            "Marvelous Month Milestone",
                            "Fortune Flourish Fiesta",
                            "Endurance Odyssey of Joy",
                            "Quarter Quest Jubilation",
                            "Century of Cheerful Dedication",
                            "Half-Year Heroic Highs",
                            "Tenacious Trail of Happiness",
                            "Triple Century Jubilance",
                            "Yearlong Victory Voyage"
                    );
                    // A streak of 7 sits at index 4, so the title is the fifth name and the image
                    // is "5.png". A streak of 8 has no entry and shows nothing.
                    if (streaks.contains(streak)) {
                        int index = streaks.indexOf(streak);
                        Dialog streakDialog = new StreakDialog(MainActivity.this, this, names.get(index), streak, (index + 1) + ".png");
                        streakDialog.create();
                        streakDialog.show();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            isPhone = getResources().getBoolean(R.bool.is_phone);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // The onboarding item only launches an activity. When the user returns with it marked,
            // the selection moves back to newHome.
            if (navigationView.getMenu().findItem(R.id.onBoardingMainActivity) != null &&
                    (bottomNav.getSelectedItemId() == R.id.onBoardingMainActivity || navigationView.getMenu().findItem(R.id.onBoardingMainActivity).isChecked())) {
                bottomNav.setSelectedItemId(R.id.newHome);
                navigationView.getMenu().findItem(R.id.newHome).setChecked(true);
                navigator.navigate(R.id.newHome, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            paused = false;
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onResume();

        try {
            // appUpdateManager exists only when onCreate ran an update check.
            if (appUpdateManager != null) {
                appUpdateManager.getAppUpdateInfo().addOnSuccessListener(appUpdateInfo -> startUpdateFlow(appUpdateInfo));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }


    /**
     * Handles a purchase from onPurchasesUpdated. State 1 (PURCHASED) acknowledges it when needed
     * and branches on the first product id. State 2 (PENDING) only shows a notice.
     */
    void handlePurchase(Purchase purchase) {
        try {
            if (purchase.getPurchaseState() == 1) {
                // Google Play refunds purchases that stay unacknowledged for three days, so each
                // new one is acknowledged here. The response is not examined.
                if (!purchase.isAcknowledged()) {
                    AcknowledgePurchaseParams acknowledgePurchaseParams =
                            AcknowledgePurchaseParams.newBuilder()
                                    .setPurchaseToken(purchase.getPurchaseToken())
                                    .build();
                    billingClient.acknowledgePurchase(
                            acknowledgePurchaseParams,
                            purchaseListener);
                }


                String item = purchase.getProducts().get(0);

                if (item != null) {
                    // Order matters: a "premium" id that also contains "article" or "assistant"
                    // does not take this branch. "premium_articles" goes to the article branch.
                    // "assistant_premium" gets no dialog but is still marked premium by the block
                    // further down.
                    if (item.contains("premium") && !item.contains("article") && !item.contains("assistant")) {
                        try {
                            try {
                                // The welcome dialog shows at most once per process, because
                                // isPremium is set before the dialog is built. Its button restarts
                                // MainActivity on a cleared task.
                                if (!ApiClient.isPremium) {
                                    ApiClient.isPremium = true;
                                    AlertDialog.Builder alert = new AlertDialog.Builder(MainActivity.this);
                                    alert.setCancelable(false).setTitle(R.string.welcome_premium).setMessage(R.string.welcome_premium_message).setPositiveButton(getString(R.string.ok_button), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            try {
                                                ApiClient.isPremium = true;
                                                prefs.edit().putBoolean("premiumapp", true).apply();
                                                Intent intent = new Intent(MainActivity.this, MainActivity.class);
                                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                                                intent.putExtra("target", "none");
                                                MainActivity.this.finish();
                                                MainActivity.this.startActivity(intent);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }

                                        }
                                    });
                                    AlertDialog dlg = alert.create();
                                    dlg.show();
                                }
                                ApiClient.isPremium = true;
                                prefs.edit().putBoolean("premiumapp", true).apply();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (item != null && item.contains("article")) {
                        AlertDialog.Builder alert = new AlertDialog.Builder(MainActivity.this);
                        alert.setCancelable(false).setTitle(R.string.congrats).setMessage(getString(R.string.all_articles_unlocked)).setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                try {
                                    Intent intent = new Intent(MainActivity.this, SplashScreen.class);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                                    intent.putExtra("target", "none");
                                    intent.putExtra("link", "articles.example/PageArticle");
                                    MainActivity.this.finish();
                                    MainActivity.this.startActivity(intent);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                        AlertDialog dlg = alert.create();
                        dlg.show();
                    } else if (item != null && item.contains("unlockappfull")) {
                        AlertDialog.Builder alert = new AlertDialog.Builder(MainActivity.this);
                        alert.setCancelable(false).setTitle(R.string.welcome_premium).setMessage(getString(R.string.welcome_premium_message)).setPositiveButton(getString(R.string.ok_button), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                try {
                                    Intent intent = new Intent(MainActivity.this, OnBoardingMainActivity.class);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                                    intent.putExtra("target", "none");
                                    MainActivity.this.finish();
                                    MainActivity.this.startActivity(intent);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }
                        });
                        AlertDialog dlg = alert.create();
                        dlg.show();
                    }
                    // Every non-empty id without "article" marks the app premium and logs the
                    // purchase, whichever branch ran above.
                    if (item != null && !item.isEmpty() && !item.contains("article")) {
                        try {
                            ApiClient.isPremium = true;
                            prefs.edit().putBoolean("premiumapp", true).apply();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        try {
                            ApiClient.logEvent("Premium purchased", ApiClient.eventSource, "PREMIUM", false);

                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }

                    }

                }
            } else if (purchase.getPurchaseState() == 2) {
                AlertDialog.Builder alert = new AlertDialog.Builder(MainActivity.this);
                alert.setCancelable(false).setTitle("Sorry, Your purchase is still pending").setMessage("Please complete the steps mentioned by Google Play or wait for some time, Your purchase will get activated once its marked as complete by Google play. Please contact Google Play team for further support.").setPositiveButton(getString(R.string.ok_button), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                AlertDialog dlg = alert.create();
                dlg.show();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Used by handlePurchase for acknowledgements. The response is not examined.
     */
    AcknowledgePurchaseResponseListener purchaseListener = new AcknowledgePurchaseResponseListener() {
        @Override
        public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
        }
    };

    /**
     * Set on a shown interstitial by showInterstitialThenOpen: once the ad is closed, or could not
     * be shown, the spent ad is dropped, the next one is loaded and the list the user asked for
     * opens, as the no-ad branch does at once.
     */
    private class InterstitialCallback extends FullScreenContentCallback {
        private final String id;
        private final String picName;
        private final boolean categoryPage;
        private final boolean liveOpen;

        InterstitialCallback(String id, String picName, boolean categoryPage, boolean liveOpen) {
            this.id = id;
            this.picName = picName;
            this.categoryPage = categoryPage;
            this.liveOpen = liveOpen;
        }

        @Override
        public void onAdDismissedFullScreenContent() {
            reloadAndOpen();
        }

        @Override
        public void onAdFailedToShowFullScreenContent(AdError adError) {
            reloadAndOpen();
        }

        /**
         * The spent ad is dropped and adLoaded reset first, because loadInterstitialAd skips
         * loading while the flag is still true.
         */
        private void reloadAndOpen() {
            setInterstitialAd(MainActivity.this, null);
            setAdLoaded(false);
            loadInterstitialAd();
            openVideoItem(id, picName, categoryPage, liveOpen);
        }
    }



    String defaultText = "";
    String lastVersionCode = "0";

    // The splash history is one " | "-joined string; a message counts as seen only when it is a
    // whole entry of it.
    private static boolean splashSeen(String history, String message) {
        // With history "empty | Sale" and message "Sale", " | empty | Sale | " contains " | Sale |
        // ", so the message counts as seen. "Sal" is not found. The default "empty" is just a
        // first entry.
        return (" | " + history + " | ").contains(" | " + message + " | ");
    }

    /**
     * doInBackground builds the request URL, and the request starts from onPostExecute. The string
     * fields start as "" rather than null so the later contains and isEmpty checks can run even when
     * no splash is chosen.
     */
    public class SplashTask extends AsyncTask<Void, Void, Void> {
        String message = "";
        String type = "";
        String actionUrl = "";
        String inAppLink = "";
        String imageUrl = "";
        String buttonText = "";
        String buttonLabel = "";
        String defaultCount = "0";
        /**
         * Stays null until doInBackground builds it. If building throws, the request in
         * onPostExecute goes to a null URL.
         */
        String splashUrl;
        Boolean flag = false;

        SplashTask() {}

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                splashUrl = getString(R.string.splash_url) + apiClient.buildQueryParams(getApplicationContext());
                splashUrl = splashUrl + "&apppage=home";
                // "&pass=1" is added only on the very first launch. The flag is cleared as soon as
                // the URL is built.
                if (prefs.getBoolean("firstAppLaunch", true)) {
                    splashUrl = splashUrl + "&pass=1";
                    prefs.edit().putBoolean("firstAppLaunch", false).apply();
                }
            } catch (Exception e) {
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            try {

                Log.e("notshowingsplash", "url : " + splashUrl);
                Log.e("showads splash", "url : " + splashUrl);


                // The request uses a 60 s timeout and a header whose value comes from a string
                // resource.
                Ion.with(getApplicationContext())
                        .load(splashUrl)
                        .setTimeout(60 * 1000)
                        .setHeader("bolton", getString(R.string.colour))
                        .asJsonObject()
                        .setCallback(new FutureCallback<JsonObject>() {
                            @Override
                            public void onCompleted(Exception e, JsonObject result) {
                                try {
                                    Log.e("splash_url", "result : " + result);
                                    JsonObject splashObj = null;
                                    // Take the first splash not shown yet, or one marked as unlimited
                                    try {
                                        // A failed request gives a null result. Both this lookup
                                        // and the fallback in the catch then throw, and the outer
                                        // catch ends the callback, so no splash shows and no flags
                                        // are stored.
                                        JsonArray splashesArray = result.getAsJsonArray("splashes");
                                        for (int i = 0; i < splashesArray.size(); i++) {
                                            String message = null;
                                            try {
                                                message = splashesArray.get(i).getAsJsonObject().get("message").getAsString();
                                            } catch (Exception ex) {
                                                ex.printStackTrace();
                                            }
                                            String unlimited = null;
                                            try {
                                                unlimited = splashesArray.get(i).getAsJsonObject().get("unlimited").getAsString();
                                            } catch (Exception ex) {

                                            }

                                            // A splash is skipped when its message is already in
                                            // the history and it is not marked unlimited. The
                                            // first splash that passes is chosen.
                                            if (splashSeen(prefs.getString("messageSplash", "empty"), message)
                                                    && (unlimited == null || !unlimited.equals("true"))) {

                                            } else {
                                                splashObj = splashesArray.get(i).getAsJsonObject();
                                                break;
                                            }
                                        }
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                        // Older responses carry a single splash object
                                        splashObj = result.getAsJsonObject("splash");
                                    }
                                    try {
                                        if (splashObj != null) {
                                            // The chosen splash must have message, image, button
                                            // and type. If any of them is missing, the call throws
                                            // and the remote flags below are skipped.
                                            message = splashObj.get("message").getAsString();
                                            imageUrl = splashObj.get("image").getAsString();
                                            buttonLabel = splashObj.get("button").getAsString();
                                            defaultCount = "0";
                                            type = splashObj.get("type").getAsString();

                                            try {
                                                JSONObject jsonObject = new JSONObject(result.toString());
                                                // The showAds, showAssistant and showNewAndHot flags
                                                // are stored only when a splash was chosen. Missing
                                                // keys store false, false and true. A remove-ads
                                                // purchase forces showAds off.
                                                boolean showAds = false;
                                                try {
                                                    if (jsonObject.has("showAds")) {
                                                        showAds = jsonObject.getBoolean("showAds");
                                                    }
                                                    getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).edit().putBoolean("showAds", showAds).apply();

                                                    if (getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getBoolean("removeAdsPurchased", false)) {
                                                        getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).edit().putBoolean("showAds", false).apply();
                                                    }

                                                    Log.d("remoteCon", "3 showads: " + showAds);
                                                } catch (Exception ex) {
                                                    ex.printStackTrace();
                                                }
                                            } catch (Exception ex) {
                                                ex.printStackTrace();
                                            }

                                            try {
                                                JSONObject jsonObject = new JSONObject(result.toString());
                                                boolean showAssistant = false;
                                                try {
                                                    if (jsonObject.has("showAssistant")) {
                                                        showAssistant = jsonObject.getBoolean("showAssistant");
                                                    }
                                                    getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).edit().putBoolean("showAssistant", showAssistant).apply();
                                                    Log.d("remoteCon", "3 showAssistant: " + showAssistant);
                                                } catch (Exception ex) {
                                                    ex.printStackTrace();
                                                }
                                            } catch (Exception ex) {
                                                ex.printStackTrace();
                                            }

                                            try {
                                                JSONObject jsonObject = new JSONObject(result.toString());
                                                boolean showNewAndHot = true;
                                                try {
                                                    if (jsonObject.has("showNewAndHot")) {
                                                        showNewAndHot = jsonObject.getBoolean("showNewAndHot");
                                                    }
                                                    getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).edit().putBoolean("showNewAndHot", showNewAndHot).apply();
                                                    Log.d("remoteCon", "3 showNewAndHot: " + showNewAndHot);
                                                } catch (Exception ex) {
                                                    ex.printStackTrace();
                                                }
                                            } catch (Exception ex) {
                                                ex.printStackTrace();
                                            }
                                        }
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }

                                    try {
                                        // A "url" link on the recipes host becomes a deep link
                                        // before actionUrl is read from it below.
                                        if (splashObj != null && splashObj.has("url") && splashObj.get("url").getAsString().contains("http://recipes.example/")) {
                                            splashObj.addProperty("url", splashObj.get("url").getAsString().replace("http://recipes.example/", "deeplink.example/"));
                                        }
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }
                                    try {
                                        // Rejects the literal text "null" as well as an empty
                                        // type. With no usable type, splashUnlimited keeps its earlier
                                        // value.
                                        if (type != null && !type.equals("null") && !type.isEmpty()) {
                                            // The type is matched case-insensitively: "URL" or
                                            // "url" reads the "url" field, and "inapp" reads
                                            // "fragment".
                                            if (type.toLowerCase().equals("url")) {
                                                actionUrl = splashObj.get("url").getAsString();
                                            } else if (type.toLowerCase().equals("inapp")) {
                                                inAppLink = splashObj.get("fragment").getAsString();
                                            }
                                            try {
                                                splashUnlimited = splashObj.get("unlimited").getAsString();
                                            } catch (Exception ex) {
                                                splashUnlimited = "false";
                                            }
                                        }
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                        // A failure here ends the callback before the dialog is
                                        // built.
                                        return;
                                    }
                                    try {
                                        // The seen-check is repeated on the chosen message. If no
                                        // splash was chosen, message is "", which counts as
                                        // seen, so flag is set only when splashUnlimited is already
                                        // "true".
                                        if (message.isEmpty() || splashSeen(prefs.getString("messageSplash", "empty"), message)) {
                                            if (splashUnlimited != null && splashUnlimited.equals("true")) {
                                                flag = true;
                                            }
                                        } else {
                                            flag = true;
                                        }
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }
                                    try {
                                        if (flag) {
                                            try {
                                                // Built at once but shown only from the image
                                                // callback, so the popup never appears without its
                                                // image.
                                                dialog = new Dialog(MainActivity.this);
                                                try {
                                                    dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                                                } catch (Exception ex) {
                                                    ex.printStackTrace();
                                                }
                                                dialog.setCancelable(true);
                                                try {
                                                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                                } catch (Exception ex) {
                                                    ex.printStackTrace();
                                                }
                                                // The no-title feature was requested above, before
                                                // this call, because window features must be set
                                                // before content.
                                                dialog.setContentView(R.layout.flash_dialog_new);
                                                RelativeLayout flashRelativeLayout = dialog.findViewById(R.id.flashRelativeLayout);
                                                ImageView flashButton = dialog.findViewById(R.id.flashButton);
                                                ImageView imageFlash = dialog.findViewById(R.id.imageFlash);
                                                TextView textFlash = dialog.findViewById(R.id.textFlash);
                                                TextView buttonText = dialog.findViewById(R.id.buttonText);
                                                ImageView flashClose = dialog.findViewById(R.id.flashClose);
                                                textFlash.setTypeface(Typeface.createFromAsset(getAssets(), "Roboto-Regular.ttf"));
                                                textFlash.setText(message);
                                                buttonText.setText(buttonLabel);
                                                try {
                                                    buttonText.setTypeface(getRobotoTypeface(getApplicationContext()));
                                                    textFlash.setTypeface(getRobotoTypeface(getApplicationContext()));
                                                } catch (Exception ex) {
                                                    ex.printStackTrace();
                                                }
                                                try {
                                                    imageFlash.setClipToOutline(true);
                                                } catch (Exception ex) {
                                                    ex.printStackTrace();
                                                }
                                                try {
                                                    Log.e("splash_url", "resourse start image: " + imageUrl);
                                                    // Picasso loads the image asynchronously. onSuccess
                                                    // shows the popup only if the matching home-type tab
                                                    // is still selected and the activity is not paused.
                                                    // If the image fails, the popup stays hidden.
                                                    Picasso.get().load(imageUrl).into(imageFlash, new Callback() {
                                                        @Override
                                                        public void onSuccess() {
                                                            try {
                                                                Log.e("splash_url", "resourse ready");
                                                                if ((getPackageName().equals("academy.learn.piano") || getPackageName().equals("learn.crafts.diy.arts") || getPackageName().equals("meditate.sleep.relax.app") || getPackageName().equals("animedrawing.tutorial.stepbystep"))) {
                                                                    if ((MainActivity.this.bottomNav.getSelectedItemId() == R.id.newHome
                                                                            || MainActivity.this.bottomNav.getSelectedItemId() == R.id.dietListFragment)
                                                                            || (MainActivity.this.getNavigationView(MainActivity.this).getMenu().findItem(R.id.newHome).isChecked()
                                                                            || MainActivity.this.getNavigationView(MainActivity.this).getMenu().findItem(R.id.dietListFragment).isChecked())
                                                                    ) {
                                                                        // A paused activity does not show the
                                                                        // splash.
                                                                        if (!MainActivity.this.isPaused(MainActivity.this)) {
                                                                            dialog.show();
                                                                        }
                                                                    }
                                                                }
                                                                if (getPackageName().equals("baby.led.weaning.cookbook")) {
                                                                    if ((MainActivity.this.bottomNav.getSelectedItemId() == R.id.newHome
                                                                            || MainActivity.this.bottomNav.getSelectedItemId() == R.id.babyLed)
                                                                            || (MainActivity.this.getNavigationView(MainActivity.this).getMenu().findItem(R.id.newHome).isChecked()
                                                                            || MainActivity.this.getNavigationView(MainActivity.this).getMenu().findItem(R.id.babyLed).isChecked())) {
                                                                        if (!MainActivity.this.isPaused(MainActivity.this)) {
                                                                            dialog.show();
                                                                        }
                                                                    }
                                                                } else {
                                                                    if ((MainActivity.this.bottomNav.getSelectedItemId() == R.id.newHome
                                                                            || MainActivity.this.getNavigationView(MainActivity.this).getMenu().findItem(R.id.newHome).isChecked()
                                                                    )) {
                                                                        if (!MainActivity.this.isPaused(MainActivity.this)) {
                                                                            dialog.show();
                                                                        }
                                                                    }
                                                                }
                                                            } catch (Exception ex) {
                                                                ex.printStackTrace();
                                                            }
                                                            try {
                                                                ApiClient.logEvent("Splash dialog shown", message, "AppVersion: " + apiClient.appVersion, false);
                                                            } catch (Exception ex) {
                                                                ex.printStackTrace();
                                                            }
                                                        }

                                                        @Override
                                                        public void onError(Exception exc) {
                                                            Log.e("splash_url", "resourse failed");
                                                        }
                                                    });
                                                    Log.e("splash_url", "resourse end after image ");
                                                    // Closing with the X does not add the message to the
                                                    // history, so the same splash can appear on a later
                                                    // launch.
                                                    flashClose.setOnClickListener(new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View view) {
                                                            try {
                                                                dialog.cancel();
                                                            } catch (Exception ex) {
                                                                ex.printStackTrace();
                                                            }
                                                            try {
                                                                ApiClient.logEvent("Splash dialog Cancelled", message, "AppVersion: " + apiClient.appVersion, false);
                                                            } catch (Exception ex) {
                                                                ex.printStackTrace();
                                                            }
                                                        }
                                                    });
                                                    View.OnClickListener flashClicked = new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View view) {
                                                            // Remember the message so it is not shown again
                                                            try {
                                                                // Appending makes splashSeen true for this message
                                                                // from the next launch on: the history "empty"
                                                                // becomes "empty | Sale".
                                                                prefs.edit().putString("messageSplash", prefs.getString("messageSplash", "empty") + " | " + message).apply();
                                                            } catch (Exception ex) {
                                                                ex.printStackTrace();
                                                            }
                                                            try {
                                                                try {
                                                                    ApiClient.logEvent("Splash dialog clicked", message, "AppVersion: " + apiClient.appVersion, false);
                                                                } catch (Exception ex) {
                                                                    ex.printStackTrace();
                                                                }
                                                                // "display" only closes the popup. "url" and "inapp"
                                                                // act on the link first and then close it.
                                                                if (type != null && !type.equals("null") && !type.isEmpty()) {
                                                                    if (type.toLowerCase().equals("display")) {
                                                                        try {
                                                                            dialog.cancel();
                                                                        } catch (Exception ex) {
                                                                            ex.printStackTrace();
                                                                        }
                                                                    } else if (type.toLowerCase().equals("url")) {
                                                                        // A deeplink.example URL goes to handleDeepLink; any
                                                                        // other URL is opened through ACTION_VIEW.
                                                                        if (actionUrl != null && actionUrl.contains("deeplink.example")) {
                                                                            handleDeepLink(actionUrl, "", MainActivity.this);
                                                                        } else if (actionUrl != null && !actionUrl.isEmpty()) {

                                                                            try {
                                                                                Intent browserIntent = new Intent(Intent.ACTION_VIEW);
                                                                                browserIntent.setData(Uri.parse(actionUrl));
                                                                                startActivity(browserIntent);
                                                                            } catch (Exception ex) {
                                                                                ex.printStackTrace();
                                                                            }
                                                                        }
                                                                        try {
                                                                            dialog.cancel();
                                                                        } catch (Exception ex) {
                                                                            ex.printStackTrace();
                                                                        }
                                                                    } else if (type.toLowerCase().equals("inapp")) {
                                                                        if (inAppLink != null && !inAppLink.isEmpty()) {
                                                                            // The custom scheme is rewritten first so the
                                                                            // deeplink.example check below routes it to
                                                                            // handleDeepLink.
                                                                            if (inAppLink.contains("instacam://app")) {
                                                                                inAppLink = inAppLink.replace("instacam://app", "deeplink.example");
                                                                            }
                                                                            if (inAppLink.contains("deeplink.example")) {
                                                                                handleDeepLink(inAppLink, "", MainActivity.this);
                                                                            }
                                                                            try {

                                                                                dialog.cancel();
                                                                            } catch (Exception ex) {
                                                                                ex.printStackTrace();
                                                                            }

                                                                        } else {
                                                                            try {
                                                                                dialog.cancel();
                                                                            } catch (Exception ex) {
                                                                                ex.printStackTrace();
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            } catch (Exception ex) {
                                                                ex.printStackTrace();
                                                            }
                                                        }
                                                    };
                                                    // The button and the whole layout share one
                                                    // listener, so a tap anywhere on the popup counts as
                                                    // a click.
                                                    flashButton.setOnClickListener(flashClicked);
                                                    flashRelativeLayout.setOnClickListener(flashClicked);
                                                } catch (Exception ex) {
                                                    Log.e("splash_url", "resourse error: " + ex.getMessage());
                                                    ex.printStackTrace();
                                                }
                                            } catch (Exception aex) {
                                                Log.e("splash_url", "resourse error: " + aex.getMessage());
                                                aex.printStackTrace();
                                            }
                                        }
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }
                                } catch (Exception exc) {
                                    exc.printStackTrace();
                                }
                            }
                        });
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }
}
