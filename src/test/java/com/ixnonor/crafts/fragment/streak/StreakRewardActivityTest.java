/*
 * Tests StreakRewardActivity. Online, it loads the share-card page; after the page finishes, it
 * passes the stored streak and the writerPageCount extra to it, and the bridge's close ends the
 * activity. Its web settings must stop file URLs from reading other files or origins. Offline, it
 * loads nothing, and cancelling its dialog closes the activity. open stores a streak of 12 and
 * passes 4 pages, so the expected script call is setStreakData(12, 4).
 */
package com.ixnonor.crafts.fragment.streak;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;
import android.webkit.WebSettings;
import android.webkit.WebView;
import androidx.test.core.app.ApplicationProvider;
import learn.swimming.lessons.app.learning.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowWebView;
import yj.StreakRewardBridge;
import yj.StreakRewardWebViewClient;

@RunWith(RobolectricTestRunner.class)
public class StreakRewardActivityTest {
    private final Context ctx = ApplicationProvider.getApplicationContext();

    private StreakRewardActivity open() {
        ctx.getSharedPreferences(ctx.getPackageName(), Context.MODE_PRIVATE).edit().putInt("VideoStreakCount", 12).commit();
        Intent intent = new Intent(ctx, StreakRewardActivity.class).putExtra("writerPageCount", 4);
        return Robolectric.buildActivity(StreakRewardActivity.class, intent).setup().get();
    }

    @Test
    public void loadsTheRewardPageWithTheStreak() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Gives the active network internet capability, so the activity starts in the online
        // state.
        NetworkCapabilities online = ShadowNetworkCapabilities.newInstance();
        shadowOf(online).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), online);
        StreakRewardActivity activity = open();
        WebView web = activity.findViewById(R.id.rewardWebView);
        ShadowWebView shadow = shadowOf(web);
        String url = shadow.getLastLoadedUrl();
        // The URL is passed as the failure message, so a mismatch shows what was actually loaded.
        assertTrue(url, url.startsWith("file:///android_asset/shareCard/shareCard.html?&appname=" + ctx.getPackageName()));
        // Opening the asset proves the share-card page is packaged; the stream is closed at once.
        ctx.getAssets().open("shareCard/shareCard.html").close();
        assertTrue(web.getWebViewClient() instanceof StreakRewardWebViewClient);

        // onPageFinished is called by hand to stand for the page finishing; the streak data is
        // injected at this point.
        web.getWebViewClient().onPageFinished(web, url);
        assertEquals("setStreakData(12, 4)", shadow.getLastEvaluatedJavascript());

        ((StreakRewardBridge) shadow.getJavascriptInterface("appInterface")).close();
        // The looper is idled so any work that close posts runs before isFinishing is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void rewardPageReadsNoOtherFilesOrOrigins() {
        WebSettings settings = ((WebView) open().findViewById(R.id.rewardWebView)).getSettings();
        assertFalse(settings.getAllowFileAccessFromFileURLs());
        assertFalse(settings.getAllowUniversalAccessFromFileURLs());
    }

    @Test
    public void offlineRefusesAndCancelCloses() {
        // A null active network makes the activity start offline, so no URL is loaded and the
        // no_internet dialog appears.
        shadowOf((ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        StreakRewardActivity activity = open();
        assertNull(shadowOf((WebView) activity.findViewById(R.id.rewardWebView)).getLastLoadedUrl());
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.no_internet), shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }
}
