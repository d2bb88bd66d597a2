/*
 * Tests LanguageActivity against ContentServer. The activity fetches the languages and product
 * settings the server offers and shows a radio button for each offered language plus a Done card.
 * On Done it stores the choice, moves the messaging topic to the new language, switches the locale
 * and moves on: to the paywall during onboarding, otherwise to SplashScreen. setUp records the
 * default locale and clears the recorded topics. tearDown restores the locale, resets
 * ApiClient.country and clears content.data, so whatever a test changes is undone. The failure
 * tests point content.data at stubs/host/none and check the retry dialog.
 */
package com.ixnonor.crafts.fragment.lanugage;

import com.ixnonor.crafts.MainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.TextView;

import com.google.firebase.messaging.FirebaseMessaging;
import com.ixnonor.crafts.activity.MainActivity;
import com.ixnonor.crafts.activity.SplashScreen;
import com.ixnonor.crafts.newOnboarding.PaywallRegularActivity;
import com.revenuecat.purchases.Purchases;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Locale;
import java.util.Set;
import java.util.function.BooleanSupplier;

import api.ApiClient;
import host.ContentServer;
import learn.swimming.lessons.app.learning.R;
import prefs.PrefsProvider;

@RunWith(RobolectricTestRunner.class)
public class LanguageActivityTest {

    Context context;
    SharedPreferences prefs;
    Locale locale;
    /**
     * The set in which the FirebaseMessaging instance records topic subscriptions. setUp empties
     * it so each test sees only its own changes.
     */
    Set<String> topics = FirebaseMessaging.getInstance().topics;

    @Before
    public void setUp() throws Exception {
        ContentServer.start();
        locale = Locale.getDefault();
        context = RuntimeEnvironment.getApplication();
        prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        topics.clear();
    }

    @After
    public void tearDown() {
        Locale.setDefault(locale);
        ApiClient.country = "";
        System.clearProperty("content.data");
    }

    /** The no-connection dialog shown on top. */
    static AlertDialog retryDialog() throws InterruptedException {
        // Polls the main looper until the newest dialog exists and is showing, then returns it.
        waitFor(() -> ShadowAlertDialog.getLatestDialog() != null && ShadowAlertDialog.getLatestDialog().isShowing());
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        assertTrue(MainLooper.idleUntil(condition));
    }

    LanguageActivity open() {
        return Robolectric.buildActivity(LanguageActivity.class, new Intent(context, LanguageActivity.class)).setup().get();
    }

    @Test
    public void duringOnboardingDoneGoesOnToThePaywall() throws Exception {
        LanguageActivity activity = Robolectric.buildActivity(LanguageActivity.class,
                new Intent(context, LanguageActivity.class).putExtra("fromOnBoarding", true)).setup().get();
        // The Done card is waited on before any click, so the language is chosen from the loaded
        // list.
        waitFor(() -> activity.findViewById(R.id.card_view).getVisibility() == View.VISIBLE);
        activity.findViewById(R.id.french).performClick();
        activity.findViewById(R.id.card_view).performClick();
        // isFinishing marks the point where the activity has handed on to the next screen.
        waitFor(activity::isFinishing);

        assertEquals("fr", prefs.getString("languageset", ""));
        assertEquals(PaywallRegularActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void offersTheServersLanguagesAndDoneSwitchesToTheChosenOne() throws Exception {
        // Seeds an old topic subscription, cached lists and flags. This shows what Done keeps,
        // removes and replaces.
        String oldTopic = context.getPackageName() + "_en";
        topics.add(oldTopic);
        prefs.edit().putString("languageset", "en").putString("subscribedTopic", oldTopic).putBoolean("ShowRevenuecatPaywall", true)
                .putString("dietListJson", "{}").putString("groupingDatas", "[]").putString("dietListJson_x", "{}").apply();
        LanguageActivity activity = open();
        // The product id is written separately from showing the card, so the test waits for both
        // before checking stored settings.
        waitFor(() -> activity.findViewById(R.id.card_view).getVisibility() == View.VISIBLE
                && "crafts.fullapp.sevenday".equals(prefs.getString("fullAppConsumable_premiumId", null)));

        for (int id : new int[]{R.id.english, R.id.german, R.id.french, R.id.chinese})
            assertEquals(View.VISIBLE, activity.findViewById(id).getVisibility());
        // Spanish is hidden because the server's list does not include it.
        assertEquals(View.GONE, activity.findViewById(R.id.spanish).getVisibility());
        // English is checked at the start because the stored languageset is "en".
        assertEquals(R.id.english, activity.languageGroup.getCheckedRadioButtonId());
        assertTrue(prefs.getBoolean("multiplelanguages", false));
        // product ids and remote flags from the server
        assertEquals("crafts.lifetime", prefs.getString("lifeTime_premiumId", ""));
        assertEquals("crafts.monthly.intro", prefs.getString("monthly_premiumId_intro", ""));
        assertEquals("[\"en\",\"de\"]", prefs.getString("courseLangs", ""));
        assertTrue(prefs.getBoolean("showSOTAAssistant", false));
        assertFalse(prefs.getBoolean("introductoryshow", true));

        activity.findViewById(R.id.german).performClick();
        activity.findViewById(R.id.card_view).performClick();

        assertEquals("de", prefs.getString("languageset", ""));
        // The new language must also be readable through PrefsProvider, not only in the raw
        // preferences.
        assertEquals("de", PrefsProvider.get(context).getString("languageset", ""));
        // dietListJson and groupingDatas are removed while dietListJson_x stays, so keys are
        // cleared by exact name, not by prefix.
        assertFalse(prefs.contains("dietListJson") || prefs.contains("groupingDatas"));
        assertTrue(prefs.contains("dietListJson_x"));
        // The set equals just the package's _de topic, so the seeded _en topic has been
        // unsubscribed.
        assertEquals(Set.of(context.getPackageName() + "_de"), topics);
        assertEquals(context.getPackageName() + "_de", prefs.getString("subscribedTopic", ""));
        assertEquals("de", activity.getResources().getConfiguration().getLocales().get(0).getLanguage());
        assertFalse(Purchases.getSharedInstance().overridePreferredUILocale("de"));
        assertEquals(activity.getString(R.string.changing_language), activity.categoryName.getText().toString());

        waitFor(activity::isFinishing);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SplashScreen.class.getName(), next.getComponent().getClassName());
        // Exactly these two flags: SplashScreen starts at the top of a cleared task.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK, next.getFlags());
        // The home response must be written to files/main exactly as the server sends it.
        assertEquals(new String(Files.readAllBytes(Paths.get("stubs/host/data/homeurl.php"))),
                new String(Files.readAllBytes(new File(context.getFilesDir(), "main").toPath())));
    }

    @Test
    public void choosingChineseSwitchesToChineseAsSpokenInChina() throws Exception {
        prefs.edit().putBoolean("ShowRevenuecatPaywall", true).apply();
        LanguageActivity activity = open();
        waitFor(() -> activity.findViewById(R.id.card_view).getVisibility() == View.VISIBLE);
        activity.findViewById(R.id.chinese).performClick();
        activity.findViewById(R.id.card_view).performClick();

        // Locale.SIMPLIFIED_CHINESE is zh with country CN, so choosing Chinese sets the country as
        // well as the language.
        assertEquals(Locale.SIMPLIFIED_CHINESE, activity.getResources().getConfiguration().getLocales().get(0));
        assertFalse(Purchases.getSharedInstance().overridePreferredUILocale("zh-CN"));
    }

    @Test
    public void aFailedLanguageListAsksToRetryOrCancel() throws Exception {
        // Set before the activity opens, so the very first language request fails.
        System.setProperty("content.data", "stubs/host/none");
        LanguageActivity activity = open();
        AlertDialog dialog = retryDialog();
        assertEquals(context.getString(R.string.no_connection), shadowOf(dialog).getTitle().toString());

        System.clearProperty("content.data");
        // The positive button retries. The property is cleared first, so the retry succeeds and
        // the card appears.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> activity.findViewById(R.id.card_view).getVisibility() == View.VISIBLE);
    }

    @Test
    public void aFailedHomeRequestAfterDoneAsksToRetryOrCancel() throws Exception {
        LanguageActivity activity = open();
        waitFor(() -> activity.findViewById(R.id.card_view).getVisibility() == View.VISIBLE);
        // Set only after the languages have loaded, so only the home request made after Done
        // fails.
        System.setProperty("content.data", "stubs/host/none");
        activity.findViewById(R.id.german).performClick();
        activity.findViewById(R.id.card_view).performClick();
        AlertDialog dialog = retryDialog();
        // The Done card is still enabled while the retry dialog is up.
        assertTrue(activity.findViewById(R.id.card_view).isEnabled());

        System.clearProperty("content.data");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(activity::isFinishing);
        assertEquals(SplashScreen.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theStoreSellsTheProductsTheServerNames() throws Exception {
        LanguageActivity activity = open();
        // The activity finishes only once the product id is stored, so the paywall reads the
        // server's products.
        waitFor(() -> "crafts.fullapp.sevenday".equals(prefs.getString("fullAppConsumable_premiumId", null)));
        activity.finish();
        Activity paywall = Robolectric.buildActivity(PaywallRegularActivity.class,
                new Intent(context, PaywallRegularActivity.class)).setup().get();
        // The paywall shows the store price for the named product, which is "$4.99" here.
        waitFor(() -> "$4.99".equals(((TextView) paywall.findViewById(R.id.screenPrice)).getText().toString()));
    }

    @Test
    public void noLanguageOfferedFallsBackToEnglishAndGoesHome() throws Exception {
        // With this country the server offers no language. The activity then stores "en", clears
        // multiplelanguages, leaves the card invisible and goes straight to MainActivity.
        ApiClient.country = "VA";
        prefs.edit().putString("languageset", "de").apply();
        LanguageActivity activity = open();
        waitFor(activity::isFinishing);

        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals("en", prefs.getString("languageset", ""));
        assertFalse(prefs.getBoolean("multiplelanguages", true));
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.card_view).getVisibility());
    }
}
