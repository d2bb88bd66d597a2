package com.ixnonor.crafts.onboarding_activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebView;

import androidx.test.core.app.ApplicationProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import host.ContentServer;
import learn.swimming.lessons.app.learning.R;

@RunWith(RobolectricTestRunner.class)
public class PrivacyAndTermsTest {

    private String loadedUrl(Intent intent) {
        PrivacyAndTerms activity = Robolectric.buildActivity(PrivacyAndTerms.class, intent).setup().get();
        // The WebView shadow only records loadUrl calls, so this is null when the screen never
        // loaded a page, as the offline test expects.
        return shadowOf((WebView) activity.findViewById(R.id.privacyandtermsWebview)).getLastLoadedUrl();
    }

    private static String fetch(String url) throws Exception {
        // Makes a real HTTP request from the test JVM, so the server must already be listening on
        // that port.
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Test
    public void privacyExtraShowsThePrivacyPolicy() throws Exception {
        // start returns at once when a server is already recorded in the system properties, so
        // each test can call it.
        ContentServer.start();
        Context ctx = ApplicationProvider.getApplicationContext();
        String url = loadedUrl(new Intent(ctx, PrivacyAndTerms.class).putExtra("privacy", "privacy"));
        // Only both ends of the URL are fixed; any parameters between appname and apptitle may
        // vary.
        assertTrue(url, url.startsWith("http://127.0.0.1:8089/wellness/privacy.php?appname=com.ixnonor.crafts&"));
        assertTrue(url, url.endsWith("&apptitle=Crafts"));
        assertTrue(fetch(url).contains("Privacy policy"));
    }

    @Test
    public void termsLinkOpensHereAndShowsTheTerms() throws Exception {
        ContentServer.start();
        Context ctx = ApplicationProvider.getApplicationContext();
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("appscheme://terms"));
        assertEquals(PrivacyAndTerms.class.getName(),
                ctx.getPackageManager().resolveActivity(link, 0).activityInfo.name);
        String url = loadedUrl(link);
        assertTrue(url, url.startsWith("http://127.0.0.1:8089/wellness/terms.php?"));
        assertTrue(fetch(url).contains("Terms of use"));
    }

    @Test
    public void offlineAsksToRetryAndCancelCloses() {
        Context ctx = ApplicationProvider.getApplicationContext();
        // The network is cleared before the activity is built, so it is already offline when
        // onCreate runs.
        shadowOf((ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        PrivacyAndTerms activity = Robolectric.buildActivity(PrivacyAndTerms.class,
                new Intent(ctx, PrivacyAndTerms.class).putExtra("termsofuse", "termsofuse")).setup().get();

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("No connection", shadowOf(dialog).getTitle().toString());
        assertEquals(null, shadowOf((WebView) activity.findViewById(R.id.privacyandtermsWebview)).getLastLoadedUrl());
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }
}
