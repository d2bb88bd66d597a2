/*
 * Exercises the home screen of MainActivity under Robolectric. It checks that the web view loads a
 * bundled page with the API client's query string, and that HomeWebViewClient lets that page load
 * in place while sending an external link out as an ACTION_VIEW intent. It also covers the retry
 * and cancel paths of the no-connection dialog, the search button, and the assistant's reaction to
 * scrolling. The tests rely on helpers from HomeTestBase (start, shown, online, idleUntil, bar,
 * ctx) and on ContentServer recording the paths it is asked for. The offline test switches
 * connectivity between steps, so the order of its calls matters.
 */
package com.ixnonor.crafts.fragment.newHome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.ixnonor.crafts.activity.MainActivity;
import com.ixnonor.crafts.activity.SecondMainActivity;
import com.ixnonor.crafts.fragment.HomeTestBase;
import com.ixnonor.crafts.fragment.SearchFragment;
import com.ixnonor.crafts.fragment.newAI.NewAIActivity;
import com.ixnonor.crafts.fragment.newTracking.NewTrackHomeFragment;

import host.ContentServer;
import learn.swimming.lessons.app.learning.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;
import java.util.Map;

import web.HomeWebViewClient;

@RunWith(RobolectricTestRunner.class)
public class NewHomeTest extends HomeTestBase {

    /**
     * Builds a main-frame GET request with a user gesture and no redirect, so
     * shouldOverrideUrlLoading can be called directly without a real navigation; its headers are
     * returned as null.
     */
    private static WebResourceRequest request(String url) {
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return true; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return null; }
        };
    }

    @Test
    public void onlineTheHomePageLoadsWithTheQueryAndLinksOpenThroughHomeWebViewClient() throws Exception {
        MainActivity main = start(MainActivity.class);
        // The home destination must be the fragment shown right after startup, before any
        // navigation.
        assertTrue(shown(main) instanceof NewHome);
        WebView web = main.findViewById(R.id.newHome_webView);
        // The loaded URL must equal the asset path followed by exactly what getUrlParameters
        // returns for this activity, so any change in that builder's output shows here. The next
        // assertion fixes that the query starts with the appname pair and goes on with more pairs.
        assertEquals("file:///android_asset/onboarding/newhome.html" + main.apiClient.getUrlParameters(main),
                shadowOf(web).getLastLoadedUrl());
        assertTrue(shadowOf(web).getLastLoadedUrl().contains("?appname=com.ixnonor.crafts&"));

        HomeWebViewClient client = (HomeWebViewClient) shadowOf(web).getWebViewClient();
        // False for the bundled asset means the WebView loads it itself. True for an external
        // https link means the client handled it by starting an intent, which is read back just
        // below.
        assertFalse(client.shouldOverrideUrlLoading(web, request("file:///android_asset/onboarding/newhome.html")));
        assertTrue(client.shouldOverrideUrlLoading(web, request("https://example.org/page")));
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://example.org/page", opened.getDataString());

        // The random category is written asynchronously, so the looper is idled until the key
        // exists before its value is checked against the three allowed names.
        idleUntil(() -> ctx.getSharedPreferences(ctx.getPackageName(), 0).contains("randomCategory"));
        assertTrue(Arrays.asList("Paper crafts", "Origami", "Knitting").contains(
                ctx.getSharedPreferences(ctx.getPackageName(), 0).getString("randomCategory", "")));
        // ContentServer.requests holds paths without host or leading slash, as the prefix shows;
        // this confirms the home URL endpoint was asked for with a versionCode query.
        assertTrue(ContentServer.requests.stream().anyMatch(r -> r.startsWith("homeurl.php?versionCode=")));
    }

    @Test
    public void offlineTheDialogRetriesAndCancelGoesToTheHomeTabWithNoSecondDialog() {
        // Connectivity is turned off before the activity starts, so the no-connection dialog
        // appears during startup.
        online(false);
        MainActivity main = start(MainActivity.class);
        WebView web = main.findViewById(R.id.newHome_webView);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(main.getString(R.string.no_connection), shadowOf(dialog).getTitle().toString());

        // Retrying while still offline must raise a new dialog in place of the first and load no
        // URL, so getLastLoadedUrl stays null.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
        assertNotSame(dialog, again);
        assertEquals(null, shadowOf(web).getLastLoadedUrl());

        // Once the connection is back, retrying from the second dialog loads the home page with a
        // query string.
        online(true);
        again.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("file:///android_asset/onboarding/newhome.html?"));

        online(false);
        // A second activity is started offline. Cancelling its dialog must move to the tracking
        // tab, and the navigation destination, the bottom bar selection and the shown fragment
        // must all agree.
        MainActivity offline = start(MainActivity.class);
        AlertDialog noConnection = ShadowAlertDialog.getLatestAlertDialog();
        noConnection.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.id.newTrackHomeFragment, offline.navigator.getCurrentDestination().getId());
        assertEquals(R.id.newTrackHomeFragment, bar(offline).getSelectedItemId());
        assertTrue(shown(offline) instanceof NewTrackHomeFragment);
        // assertSame shows that cancel raised no further dialog, and isShowing shows that the
        // tapped one was dismissed.
        assertSame(noConnection, ShadowAlertDialog.getLatestAlertDialog());
        assertFalse(noConnection.isShowing());
    }

    @Test
    public void theSearchButtonOpensTheSearch() {
        MainActivity main = start(MainActivity.class);
        // The main_fab_voice button only starts an intent here. That intent is then run in
        // SecondMainActivity, as the system would, and the search fragment must fill the content
        // root with its search box shown.
        main.findViewById(R.id.main_fab_voice).performClick();
        Intent opened = shadowOf(main).getNextStartedActivity();
        SecondMainActivity screen = start(SecondMainActivity.class, opened);
        assertTrue(screen.getSupportFragmentManager().findFragmentById(android.R.id.content) instanceof SearchFragment);
        assertTrue(screen.findViewById(R.id.search_box).isShown());
    }

    @Test
    public void theAssistantHidesOnScrollingDownShowsOnScrollingUpAndOpensTheAiPage() {
        // Set before start, so the assistant is visible when the activity is created.
        ctx.getSharedPreferences(ctx.getPackageName(), 0).edit().putBoolean("showSOTAAssistant", true).apply();
        MainActivity main = start(MainActivity.class);
        View assistant = main.findViewById(R.id.assistantImageView);
        FloatingActionButton fab = main.findViewById(R.id.main_fab_voice);
        WebView web = main.findViewById(R.id.newHome_webView);
        assertEquals(View.VISIBLE, assistant.getVisibility());

        // Scrolling from 0 to 300 is downward and hides the assistant and the FAB; going back to
        // 100 is upward and shows both. isOrWillBeHidden and isOrWillBeShown are used because the
        // FAB changes through an animation.
        web.scrollTo(0, 300);
        assertEquals(View.GONE, assistant.getVisibility());
        assertTrue(fab.isOrWillBeHidden());
        web.scrollTo(0, 100);
        assertEquals(View.VISIBLE, assistant.getVisibility());
        assertTrue(fab.isOrWillBeShown());

        // Tapping the assistant must open NewAIActivity with openTo set to NewAssistant.
        assistant.performClick();
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(NewAIActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("NewAssistant", opened.getStringExtra("openTo"));
    }
}
