/*
 * Exercises MainActivity's link handling and start-up work with helpers inherited from
 * MainActivityTestBase, prefs being the package-named preferences. Launch links go through start,
 * and startedOf or started picks out the intent MainActivity fired; in-app links are passed
 * straight to handleDeepLink. The promotion and server-settings tests run the real start-up
 * against the local server and wait for its background work with idleUntil. Sharing is checked
 * through the chooser built from package manager entries the test registers.
 */
package com.ixnonor.crafts.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.os.Parcelable;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.firebase.messaging.FirebaseMessaging;
import com.squareup.picasso.PicassoProvider;
import com.ixnonor.crafts.fragment.community.CommunityActivity;
import com.ixnonor.crafts.fragment.newAI.NewAIActivity;
import com.ixnonor.crafts.onboarding_activity.PrivacyAndTerms;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import api.ApiClient;
import learn.swimming.lessons.app.learning.R;

/** Launch and in-app links, sharing, the promotion dialog (its in-app link opens in the app only), fetches, topics, AI pages. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityLinksTest extends MainActivityTestBase {

    @Test
    public void launchLinksReachTheirScreens() {
        // The segment after the verb becomes the extra: /article/42 gives id 42, /category/Paper
        // gives code Paper.
        Intent article = startedOf(start("http://share.example/article/42"), SecondMainActivity.class);
        assertEquals("42", article.getStringExtra("id"));
        // Tag segments are URL-decoded, so easy%20cards arrives as easy cards, and the tag flag
        // marks the code as a tag.
        Intent tag = startedOf(start("http://share.example/tags/easy%20cards"), SecondMainActivity.class);
        assertEquals("easy cards", tag.getStringExtra("code"));
        assertTrue(tag.getBooleanExtra("tag", false));
        assertEquals("Paper", startedOf(start("http://share.example/category/Paper"), SecondMainActivity.class).getStringExtra("code"));
        // Only the segment after video, v42, is asserted as the code; the title and description
        // segments that follow are not checked.
        Intent video = startedOf(start("http://share.example/video/v42/Paper%20crane/Folds"), SecondMainActivity.class);
        assertEquals("v42", video.getStringExtra("code"));
        startedOf(start("http://share.example/hotAndNew"), CommunityActivity.class);
        // courses/ navigates inside MainActivity to the diet list instead of starting an activity;
        // courseLangs is set before that start.
        prefs.edit().putString("courseLangs", "en,fr").commit();
        assertEquals(R.id.dietListFragment, start("http://share.example/courses/").navigator.getCurrentDestination().getId());

        // deeplink.example launch links arrive as ACTION_VIEW data rather than through the string
        // helper.
        Intent privacy = new Intent(Intent.ACTION_VIEW, Uri.parse("https://deeplink.example/privacyPage"));
        assertEquals("privacy", startedOf(start(privacy), PrivacyAndTerms.class).getStringExtra("privacy"));
        // Seeded with 6 so the test can see promoOneTime copy it to TempAppOpenedtime and relaunch
        // MainActivity with fromPromoOneTime.
        prefs.edit().putInt("appOpenedtime", 6).commit();
        MainActivity promo = start(new Intent(Intent.ACTION_VIEW, Uri.parse("https://deeplink.example/promoOneTime")));
        assertTrue(startedOf(promo, MainActivity.class).getBooleanExtra("fromPromoOneTime", false));
        assertEquals(6, prefs.getInt("TempAppOpenedtime", 0));
    }

    @Test
    public void inAppUrlsAreRoutedByTheirVerb() {
        MainActivity main = start();
        main.handleDeepLink("appscheme://app/openurl/http://127.0.0.1:8089/page.html", "Page", main);
        Intent web = startedOf(main, MainActivity.class);
        assertEquals("webview", web.getStringExtra("fragment"));
        assertEquals("http://127.0.0.1:8089/page.html", web.getBundleExtra("args").getString("url"));

        // The article verb also works on a host other than deeplink.example.
        main.handleDeepLink("http://recipes.example/article/7/folding", "", main);
        assertEquals("7", startedOf(main, SecondMainActivity.class).getStringExtra("id"));
        main.handleDeepLink("http://deeplink.example/category/paper/Paper", "", main);
        assertEquals("paper", startedOf(main, SecondMainActivity.class).getStringExtra("code"));
        // share/ takes the target app and then the text; the send intent is addressed to that
        // app's package.
        main.handleDeepLink("http://deeplink.example/share/whatsapp/Look at this", "", main);
        assertEquals("com.whatsapp", started(main).get(0).getPackage());
        // review opens the store listing of the app's own package.
        main.handleDeepLink("http://deeplink.example/review", "", main);
        assertEquals("market://details?id=com.ixnonor.crafts", started(main).get(0).getDataString());
        // openurlexternally hands the address to an outside viewer as the intent data.
        main.handleDeepLink("http://deeplink.example/openurlexternally/https://crafts.example/x", "", main);
        assertEquals("https://crafts.example/x", started(main).get(0).getDataString());
    }

    @Test
    public void launchLinkToAnInAppPageOpensItInTheWebView() {
        String page = "http://127.0.0.1:8089/wellness/terms.php";
        // As a launch link, openurl2 first yields a MainActivity intent; starting that intent
        // shows the page in the webview destination.
        Intent web = startedOf(start("http://deeplink.example/openurl2/" + page), MainActivity.class);
        MainActivity main = start(web);
        // Idled so the posted navigation and page load run before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.id.webview, main.navigator.getCurrentDestination().getId());
        assertEquals(ApiClient.defaultWebTitle, ((TextView) main.findViewById(R.id.screenTitle)).getText().toString());
        WebView view = (WebView) ((ViewGroup) main.findViewById(R.id.screenContent)).getChildAt(0);
        // The loaded address is the page with the client's URL parameters appended as they are.
        assertEquals(page + main.apiClient.getUrlParameters(main), shadowOf(view).getLastLoadedUrl());
    }

    @Test
    public void shareWithAllAppsOffersTheFilteredSendersInAChooser() {
        // Three plain-text senders are registered; the second must be filtered out, the first
        // remaining one becomes the chooser's main intent and the third is the only initial
        // intent.
        for (String pkg : new String[]{"com.whatsapp", "com.google.android.apps.translate", "com.example.mail"}) {
            ResolveInfo info = new ResolveInfo();
            info.activityInfo = new ActivityInfo();
            info.activityInfo.packageName = info.activityInfo.name = pkg;
            info.activityInfo.applicationInfo = new ApplicationInfo();
            info.nonLocalizedLabel = pkg;
            shadowOf(ctx.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/plain"), info);
        }
        MainActivity main = start();
        MainActivity.shareToApp(main, "all", "Try this app");
        Intent chooser = started(main).get(0);
        Intent first = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        Parcelable[] rest = chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS);
        assertEquals("com.whatsapp", first.getComponent().getPackageName());
        assertEquals(1, rest.length);
        assertEquals("com.example.mail", ((Intent) rest[0]).getComponent().getPackageName());
    }

    @Test
    public void freshStartShowsTheServersPromotionOnceActedOnAndStoresTheFlags() throws Exception {
        // the system creates the manifest's providers at process start; Robolectric on request
        Robolectric.setupContentProvider(PicassoProvider.class, "com.ixnonor.crafts.com.squareup.picasso");
        // The promotion dialog appears only after the fresh start's background fetch, hence the
        // wait.
        MainActivity main = startFromSplash();
        idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog splash = ShadowDialog.getLatestDialog();
        assertEquals("Weekend workshop: paper flowers", ((TextView) splash.findViewById(R.id.textFlash)).getText().toString());
        // The same fetch stores the server's feature flags: assistant on, new-and-hot and ads off.
        assertTrue(prefs.getBoolean("showAssistant", false));
        assertFalse(prefs.getBoolean("showNewAndHot", true));
        assertFalse(prefs.getBoolean("showAds", true));

        splash.findViewById(R.id.flashButton).performClick();
        assertFalse(splash.isShowing());
        // Acting on the promotion appends its text to messageSplash after a " | " separator.
        assertTrue(prefs.getString("messageSplash", "").endsWith(" | Weekend workshop: paper flowers"));
        // The promotion's button opens its linked article, id 42.
        assertEquals("42", startedOf(main, SecondMainActivity.class).getStringExtra("id"));
    }

    @Test
    public void promotionWithAnInAppLinkOpensItInTheAppOnly() throws Exception {
        Robolectric.setupContentProvider(PicassoProvider.class, "com.ixnonor.crafts.com.squareup.picasso");
        // With the first promotion's text already stored, start-up skips it and shows the next
        // one, Paper crane class.
        prefs.edit().putString("messageSplash", "empty | Weekend workshop: paper flowers | Tip of the day").commit();
        MainActivity main = startFromSplash();
        idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog splash = ShadowDialog.getLatestDialog();
        assertEquals("Paper crane class", ((TextView) splash.findViewById(R.id.textFlash)).getText().toString());

        splash.findViewById(R.id.flashButton).performClick();
        List<Intent> opened = started(main);
        assertTrue(opened.stream().anyMatch(i -> "7".equals(i.getStringExtra("id"))));
        // The in-app link opens the article with id 7, and no ACTION_VIEW intent is started for
        // it.
        assertTrue(opened.stream().noneMatch(i -> Intent.ACTION_VIEW.equals(i.getAction())));
    }

    @Test
    public void startFetchesTheServerSettingsAndSubscribesTheTopicsOnce() throws Exception {
        // Cleared so only this start's subscriptions count.
        FirebaseMessaging.getInstance().topics.clear();
        start();
        // Waits for all four settings, not just the first to arrive, before checking them.
        idleUntil(() -> prefs.contains("acdValue") && prefs.contains("courseVisibility")
                && prefs.contains("appInstalledDate") && prefs.getBoolean("multiplelanguages", false));
        assertEquals("coach-b", prefs.getString("acdValue", ""));
        assertTrue(prefs.getString("courseVisibility", "").contains("learn.paper.crafts"));
        assertTrue(prefs.getString("notificationListData", "").contains("notifications"));

        // The topics are all, apppromotion, the package with its language, sim_ plus the SIM
        // country, and the topic code.
        assertTrue(FirebaseMessaging.getInstance().topics.containsAll(java.util.Arrays.asList("all", "apppromotion",
                "com.ixnonor.crafts_en", "sim_" + ApiClient.simCountry, String.valueOf(ApiClient.topicCode))));
        FirebaseMessaging.getInstance().topics.clear();
        // A second start subscribes to nothing, so the topics are not subscribed again on every
        // start.
        start();
        assertTrue(FirebaseMessaging.getInstance().topics.isEmpty());
    }

    @Test
    public void assistantExtrasOpenTheAiPage() {
        // These two extras send MainActivity straight to NewAIActivity with openTo NewAssistant
        // and the question passed along unchanged.
        Intent assistant = new Intent(ctx, MainActivity.class).putExtra("showAssistantPage", true)
                .putExtra("assistantMessage", "How do I fold a crane?");
        Intent ai = startedOf(start(assistant), NewAIActivity.class);
        assertEquals("NewAssistant", ai.getStringExtra("openTo"));
        assertEquals("How do I fold a crane?", ai.getStringExtra("assistantMessage"));
    }
}
