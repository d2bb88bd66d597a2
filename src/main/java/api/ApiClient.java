package api;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.loopj.android.http.AsyncHttpClient;

import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

import learn.swimming.lessons.app.learning.R;

/**
 * The app's shared client for its servers: the query parameters every request carries (app,
 * version, language, country), the loopj HTTP client of a screen's session, the analytics event
 * logger (Google Analytics tracker and Firebase), a small file store, and app-wide flags.
 */
public class ApiClient {

    /** Set once a purchase is verified. */
    public static boolean isPremium = false;
    /** When set, article opens no longer queue interstitials. */
    public static boolean adsDisabled = false;
    /** The installed versionCode, sent as versionCode=. */
    public static int versionCode;
    /** The device's country (ISO code), sent as country=. */
    public static String country = "";
    /** The SIM's country (lower-case ISO code), for the sim_ messaging topic. */
    public static String simCountry = "";
    /** The messaging topic of this app version (its versionCode). */
    public static int topicCode;

    /** Analytics labels and sources. */
    public static final String EVENT_CATEGORY = "Articles";
    public static final String eventLabel = "MainActivity";
    public static final String eventSource = "MainActivity";
    public static final String deepLinkEventSource = "deeplink";
    public static final String deepLinkPremiumSource = "PremiumBuyFromDeeplink";
    /** Title of a web page opened without one: the app's name. */
    public static String defaultWebTitle = "";

    /** The lifetime product and its price, as the billing query found them. */
    public static String lifetimeProductId;
    public static String premiumPrice;
    public static String premiumPriceMicros;

    private static Tracker tracker;
    private static FirebaseAnalytics analytics;

    private final Context context;

    /** The installed versionName. */
    public String appVersion = "";
    /** The language sent as language= (pref "languageset"). */
    public String languageCode;
    public final Session session = new Session();
    public final Storage storage;

    /** The tracker and analytics may be null; events then go to the ones given before. */
    public ApiClient(Context context, Tracker tracker, FirebaseAnalytics analytics) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.context = app;
        if (tracker != null) {
            ApiClient.tracker = tracker;
        }
        if (analytics != null) {
            ApiClient.analytics = analytics;
        }
        storage = new Storage(app);
        languageCode = app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE).getString("languageset", "en");
        try {
            PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), 0);
            versionCode = info.versionCode;
            appVersion = info.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        defaultWebTitle = app.getString(R.string.app_name);
    }

    /** Reads the device's country and SIM country and sets the version topic. */
    public void initialize() {
        country = Locale.getDefault().getCountry();
        try {
            TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            simCountry = telephony.getSimCountryIso();
        } catch (Exception e) {
            e.printStackTrace();
        }
        topicCode = versionCode;
    }

    public AsyncHttpClient getHttpClient() {
        return session.client;
    }

    public AsyncHttpClient getClient() {
        return session.client;
    }

    /** The common parameters without a leading separator. */
    private String parameters(Context context) {
        return "appname=" + Uri.encode(context.getPackageName())
                + "&versionCode=" + versionCode
                + "&language=" + Uri.encode(languageCode)
                + "&country=" + Uri.encode(country);
    }

    /** The common parameters opening a query: "?appname=...". */
    public String getQueryString(Context context) {
        return "?" + parameters(context);
    }

    /** The common parameters added to a query: "&appname=...". */
    public String getCommonParams(Context context) {
        return "&" + parameters(context);
    }

    public String buildDefaultQuery(Context context) {
        return getQueryString(context);
    }

    public String buildQueryParams(Context context) {
        return getQueryString(context);
    }

    public String getRequestSuffix(Context context) {
        return getQueryString(context);
    }

    public String getNotificationQuery(Context context) {
        return getQueryString(context);
    }

    public String getUrlSuffix(Context context) {
        return getQueryString(context);
    }

    public String getLanguageQuery(Context context) {
        return getQueryString(context);
    }

    public String getUrlParameters(Context context) {
        return getQueryString(context);
    }

    public String getHomeUrlParams(Context context) {
        return getQueryString(context);
    }

    public String buildQuery(Context context) {
        return getCommonParams(context);
    }

    public String getAppQuery(Context context) {
        return getCommonParams(context);
    }

    public String getRequestParameters(Context context) {
        return getCommonParams(context);
    }

    public String getCategoryUrlParams(Context context) {
        return getCommonParams(context);
    }

    /**
     * Whether a network is connected; if not and showMessage is set, says so: in an activity a
     * Snackbar whose Retry reopens the screen once online (else checks again), elsewhere a toast.
     */
    public static boolean checkConnection(Context context, boolean showMessage) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager.getActiveNetworkInfo();
        boolean connected = network != null && network.isConnected();
        if (!connected && showMessage) {
            if (context instanceof Activity) {
                Snackbar.make(((Activity) context).findViewById(android.R.id.content), R.string.no_internet,
                        Snackbar.LENGTH_INDEFINITE).setAction(R.string.retry, v -> {
                            if (checkConnection(context, true)) {
                                ((Activity) context).recreate();
                            }
                        }).show();
            } else {
                Toast.makeText(context, R.string.no_internet, Toast.LENGTH_SHORT).show();
            }
        }
        return connected;
    }

    /** In Russia (device or SIM country) home pages play through the Russian player. */
    public static boolean shouldUseRussianPlayer() {
        return "ru".equalsIgnoreCase(country) || "ru".equalsIgnoreCase(simCountry);
    }

    /** No rule hides the courses tab beyond the course languages that MainActivity checks. */
    public static boolean hideCourses() {
        return false;
    }

    /**
     * Sends an event to the Google Analytics tracker (category, action, label) and to Firebase
     * (named after the category, with the action and label).
     */
    public static void logEvent(String category, String action, String label, boolean nonInteraction) {
        if (tracker != null) {
            tracker.send(new HitBuilders.EventBuilder().setCategory(category).setAction(action)
                    .setLabel(label).setNonInteraction(nonInteraction).build());
        }
        if (analytics != null) {
            Bundle params = new Bundle();
            params.putString("action", action);
            params.putString("label", label);
            // Firebase event names are letters, digits and underscores, at most 40 long.
            String name = category.trim().replaceAll("[^A-Za-z0-9_]", "_");
            analytics.logEvent(name.substring(0, Math.min(40, name.length())), params);
        }
    }

    public static void trackEvent(String category, String action, String label, boolean nonInteraction) {
        logEvent(category, action, label, nonInteraction);
    }

    /** The HTTP client of one screen's session; closing it cancels what is still pending. */
    public static class Session {
        final AsyncHttpClient client = new AsyncHttpClient();

        public void close() {
            client.cancelAllRequests(true);
        }
    }

    /** Keeps data in the app's private files, one file per name. */
    public static class Storage {
        private final Context context;

        Storage(Context context) {
            this.context = context;
        }

        public void save(String data, String name) throws IOException {
            try (FileOutputStream out = context.openFileOutput(name, Context.MODE_PRIVATE)) {
                out.write(data.getBytes(StandardCharsets.UTF_8));
            }
        }
    }
}
