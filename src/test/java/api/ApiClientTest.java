/*
 * Checks ApiClient under Robolectric. The four query builders must give the same parameter string
 * built from the saved language, the first two opening with ? and the other two with &. A
 * languageCode set on the instance replaces the saved one. logEvent must reach both the analytics
 * tracker and Firebase.
 */
package api;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.os.Bundle;
import android.util.Pair;

import androidx.test.core.app.ApplicationProvider;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.analytics.FirebaseAnalytics;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ApiClientTest {

    private final Context context = ApplicationProvider.getApplicationContext();

    @Test
    public void queryBuildersOpenOrExtendTheQueryWithTheSavedLanguage() {
        context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE)
                .edit().putString("languageset", "fr").commit();
        ApiClient client = new ApiClient(context, null, null);
        client.initialize();
        // The country comes from ApiClient.country rather than a fixed value; the rest is the app
        // name, version 1 and the saved fr.
        String params = "appname=com.ixnonor.crafts&versionCode=1&language=fr&country=" + ApiClient.country;

        assertEquals("?" + params, client.getQueryString(context));
        assertEquals("?" + params, client.buildQueryParams(context));
        assertEquals("&" + params, client.getCommonParams(context));
        assertEquals("&" + params, client.buildQuery(context));

        // LanguageActivity sets the new language on the client it holds.
        client.languageCode = "de";
        // Only the language part changes: the instance's de overrides the saved fr.
        assertEquals("&" + params.replace("language=fr", "language=de"), client.getRequestParameters(context));
    }

    @Test
    public void logEventReachesTheTrackerAndFirebase() {
        Tracker tracker = GoogleAnalytics.getInstance(context).newTracker("UA-1");
        FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(context);
        new ApiClient(context, tracker, analytics);

        // Called statically; the test expects it to use the tracker and analytics passed to the
        // constructor just above.
        ApiClient.logEvent("Premium purchased", "MainActivity", "PREMIUM", false);

        Map<String, String> hit = tracker.sent.get(tracker.sent.size() - 1);
        assertEquals("Premium purchased", hit.get("&ec"));
        assertEquals("MainActivity", hit.get("&ea"));
        assertEquals("PREMIUM", hit.get("&el"));
        Pair<String, Bundle> event = analytics.events.get(analytics.events.size() - 1);
        // Firebase gets the category with its space turned into an underscore, and the label under
        // the key label.
        assertEquals("Premium_purchased", event.first);
        assertEquals("PREMIUM", event.second.getString("label"));
    }
}
