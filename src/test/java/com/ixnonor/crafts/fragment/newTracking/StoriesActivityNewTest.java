/*
 * Drives StoriesActivityNew through its JavaScript bridge. open sets the language preference,
 * starts the activity with a dietData extra and checks the stories page URL. The tests then call
 * AppInterface.onPageReady the way the page would. The first test decodes the script call that
 * hands the fetched stories to the page. The second uses a language whose fetch fails and checks
 * the retry dialog and the spinner. ContentServer is started before the activity, so the fetch
 * reaches it.
 */
package com.ixnonor.crafts.fragment.newTracking;

import com.ixnonor.crafts.MainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.webkit.WebView;
import androidx.test.core.app.ApplicationProvider;
import host.ContentServer;
import learn.swimming.lessons.app.learning.R;
import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class StoriesActivityNewTest {
    private final Context ctx = ApplicationProvider.getApplicationContext();

    private ShadowWebView open(String language) throws Exception {
        ContentServer.start();
        // commit writes synchronously, so the language is stored before the activity is built and
        // reads it.
        ctx.getSharedPreferences(ctx.getPackageName(), Context.MODE_PRIVATE).edit().putString("languageset", language).commit();
        Intent intent = new Intent(ctx, StoriesActivityNew.class).putExtra("dietData", "keto");
        StoriesActivityNew activity = Robolectric.buildActivity(StoriesActivityNew.class, intent).setup().get();
        ShadowWebView web = shadowOf((WebView) activity.findViewById(R.id.storiesWebView));
        // The page URL must start with the stories asset followed by an empty first pair and the
        // package name as appname.
        assertTrue(web.getLastLoadedUrl().startsWith("file:///android_asset/stories/index.html?&appname=" + ctx.getPackageName()));
        return web;
    }

    /**
     * Idles the main looper until the condition holds, so the background fetch and its main-thread
     * callback get to run.
     */
    private static void await(java.util.function.BooleanSupplier done) throws Exception {
        MainLooper.idleUntil(done);
    }

    @Test
    public void fetchedStoriesReachThePageOnceItIsReady() throws Exception {
        ShadowWebView web = open("en");
        // Opening the asset proves stories/index.html is packaged; the stream is closed at once.
        ctx.getAssets().open("stories/index.html").close();
        ((StoriesActivityNew.AppInterface) web.getJavascriptInterface("appInterface")).onPageReady();
        // After onPageReady, the fetched data is sent as one setStoriesData call, so the wait ends
        // when that is the last evaluated script. The request must carry dietData from the extra,
        // type=story, the package as appname, the stored language and version=1.
        await(() -> String.valueOf(web.getLastEvaluatedJavascript()).startsWith("setStoriesData("));
        assertTrue(ContentServer.requests.contains("stories.php?dietData=keto&type=story&appname=" + ctx.getPackageName() + "&lang=en&version=1"));

        String js = web.getLastEvaluatedJavascript();
        // The argument is a JSON string literal that wraps the JSON object, so it is parsed twice.
        // For setStoriesData("{\"pages\":[]}"), removing the prefix and the final ')' leaves the
        // quoted literal; JSONTokener unquotes it to {"pages":[]}, and JSONObject then parses
        // that.
        String quoted = js.substring("setStoriesData(".length(), js.length() - 1);
        JSONObject data = new JSONObject((String) new JSONTokener(quoted).nextValue());
        assertEquals(5000, data.getInt("durationMs"));
        assertTrue(data.getBoolean("isEnglish"));
        JSONArray pages = data.getJSONArray("pages");
        assertEquals(2, pages.length());
        JSONObject first = pages.getJSONObject(0);
        assertEquals("#FFF3E0", first.getString("backgroundColor"));
        assertEquals("Drink water before each meal", first.getJSONArray("texts").getJSONObject(0).getString("text"));
        assertTrue(first.getJSONArray("texts").getJSONObject(0).getBoolean("bold"));
        assertEquals("#ffffff", pages.getJSONObject(1).getString("backgroundColor"));
    }

    @Test
    public void failedFetchShowsRetryAndStopsTheSpinnerOnceThePageIsReady() throws Exception {
        // With language xx the fetch fails, and a dialog with the no_internet message appears
        // asynchronously.
        ShadowWebView web = open("xx");
        await(() -> ShadowAlertDialog.getLatestDialog() != null);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals(ctx.getString(R.string.no_internet), shadowOf(dialog).getMessage().toString());
        StoriesActivityNew.AppInterface bridge = (StoriesActivityNew.AppInterface) web.getJavascriptInterface("appInterface");
        // Even after a failed fetch, a later onPageReady must turn the page's loading indicator
        // off.
        bridge.onPageReady();
        assertEquals("setLoading(false)", web.getLastEvaluatedJavascript());

        // Retrying must send exactly one more request. The wait ends when a different dialog is
        // the latest, meaning the retried fetch failed again, and the loading indicator stays off.
        int before = ContentServer.requests.size();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> ShadowAlertDialog.getLatestDialog() != dialog);
        assertEquals(before + 1, ContentServer.requests.size());
        assertEquals("setLoading(false)", web.getLastEvaluatedJavascript());
    }
}
