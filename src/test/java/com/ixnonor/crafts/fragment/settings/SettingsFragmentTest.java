/*
 * Tests SettingsActivity opened with FromAIPage set to true. It covers the tap counter on the
 * version label, the notification and dark-theme toggles, the cards that start other screens,
 * which cards show for premium and preference flags, and signing in and out through
 * NewLoginActivity. State lives in the package-named SharedPreferences, in FirebaseAuth and in the
 * AppCompat night mode; tearDown resets the last two after each test. The helpers build the
 * activity, find views and tap cards, idling the main looper so queued work runs before the
 * started intent is read.
 */
package com.ixnonor.crafts.fragment.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.test.core.app.ApplicationProvider;

import com.google.firebase.auth.FirebaseAuth;
import com.ixnonor.crafts.activity.SignupActivity;
import com.ixnonor.crafts.animegenerator.favorite.AnimeFavoriteActivity;
import com.ixnonor.crafts.fragment.newAI.NewLoginActivity;
import com.ixnonor.crafts.newOnboarding.NewOnboardingActivity;
import com.ixnonor.crafts.newOnboarding.PaywallActivityNew;
import com.ixnonor.crafts.newOnboarding.PaywallRegularActivity;
import com.ixnonor.crafts.onboarding_activity.OnBoardingMainActivity;
import com.ixnonor.crafts.onboarding_activity.PrivacyAndTerms;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import learn.swimming.lessons.app.learning.R;

@RunWith(RobolectricTestRunner.class)
public class SettingsFragmentTest {
    private final Context ctx = ApplicationProvider.getApplicationContext();
    /**
     * The preferences file named after the package, read and written directly to set up each case
     * and to check what the activity stored.
     */
    private final SharedPreferences prefs = ctx.getSharedPreferences(ctx.getPackageName(), Context.MODE_PRIVATE);
    private SettingsActivity activity;

    @After
    public void tearDown() {
        // Sign-in and night mode are process-wide, so they are reset for later tests to start
        // signed out and following the system theme.
        FirebaseAuth.getInstance().signOut();
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
    }

    private void open() {
        // Each call builds a new activity, so calling open again picks up preferences written
        // since the last call.
        activity = Robolectric.buildActivity(SettingsActivity.class,
                new Intent(ctx, SettingsActivity.class).putExtra("FromAIPage", true)).setup().get();
    }

    private View view(int id) {
        return activity.findViewById(id);
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    /** Taps a card and returns the screen it started. */
    private Intent tap(int id) {
        view(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Returns null if the tap started no activity.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void versionLabelTenTapsShowTheNotificationInfoToCopy() {
        // The stored notification list is copied word for word into the clipboard text after its
        // header lines.
        prefs.edit().putString("notificationListData", "[{\"id\":7}]").apply();
        open();
        assertEquals("Version 1.0", text(R.id.version));
        // Nine taps must not open anything; the tenth opens the dialog, so the threshold is
        // exactly ten.
        for (int i = 0; i < 9; i++) view(R.id.version).performClick();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        view(R.id.version).performClick();

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Notification Info", shadowOf(dialog).getTitle().toString());
        // The positive button copies a last-checked line, a blank line, a label and the stored
        // JSON, then shows a toast and dismisses the dialog.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ClipboardManager clipboard = (ClipboardManager) ctx.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("Last checked Date: 000\n\nNotification Data:\n\n[{\"id\":7}]",
                clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("Copied to clipboard!", ShadowToast.getTextOfLatestToast());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void notificationsToggleFollowsThePermissionThenTheTaps() {
        open();
        // With no notification permission at start, the label reads Off (no permission) and the
        // flag is stored false. Each tap then flips it, and NotifyPermissionAsked stays false.
        assertEquals("Off (no permission)", text(R.id.autoMayarrow));
        assertFalse(prefs.getBoolean("notification", true));
        tap(R.id.autoMay);
        assertEquals("On", text(R.id.autoMayarrow));
        assertTrue(prefs.getBoolean("notification", false));
        assertFalse(prefs.getBoolean("NotifyPermissionAsked", true));
        tap(R.id.autoMay);
        assertEquals("Off", text(R.id.autoMayarrow));
        assertFalse(prefs.getBoolean("notification", true));
    }

    @Test
    public void darkThemeIsOfferedWithPremiumAndCyclesForPremiumUsers() {
        open();
        // For a user without premium, tapping the theme card offers premium. Accepting opens
        // PaywallRegularActivity and leaves themeOfApp unset, so it reads the -1 default.
        assertEquals("Auto", text(R.id.darkThemearrow));
        tap(R.id.darkTheme);
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Dark theme is a premium feature", shadowOf(offer).getTitle().toString());
        offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(PaywallRegularActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals(-1, prefs.getInt("themeOfApp", -1));

        // With monthlySubscribed set, each tap steps from Auto to Dark, then Light, then back to
        // Auto, storing the mode, applying it globally and updating the label. No idle is needed
        // because the change is checked straight after the click.
        prefs.edit().putBoolean("monthlySubscribed", true).apply();
        String[] labels = {"Dark", "Light", "Auto"};
        int[] modes = {AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.MODE_NIGHT_NO, AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM};
        for (int i = 0; i < 3; i++) {
            view(R.id.darkTheme).performClick();
            assertEquals(modes[i], prefs.getInt("themeOfApp", 0));
            assertEquals(modes[i], AppCompatDelegate.getDefaultNightMode());
            assertEquals(labels[i], text(R.id.darkThemearrow));
        }
    }

    @Test
    public void cardsOpenTheirScreens() {
        // multiplelanguages makes the language card available; in the next test that card is GONE
        // by default.
        prefs.edit().putBoolean("multiplelanguages", true).putString("newOnboardingURL", "http://127.0.0.1:8089/onboarding").apply();
        open();
        assertEquals(PaywallRegularActivity.class.getName(), tap(R.id.RemoveAds).getComponent().getClassName());
        // Opening the paywall from Remove Ads must leave premiumFromSettings false.
        assertFalse(prefs.getBoolean("premiumFromSettings", true));
        assertEquals(SignupActivity.class.getName(), tap(R.id.newCategory).getComponent().getClassName());
        assertEquals("changePref", tap(R.id.changePrefs).getStringExtra("openPage"));
        // Without onboardingskip, change-preferences starts a screen with openPage=changePref.
        // With onboardingskip true, it starts OnBoardingMainActivity with a changePrefs extra
        // instead.
        prefs.edit().putBoolean("onboardingskip", true).apply();
        Intent legacy = tap(R.id.changePrefs);
        assertEquals(OnBoardingMainActivity.class.getName(), legacy.getComponent().getClassName());
        assertEquals("changePrefs", legacy.getStringExtra("changePrefs"));
        // LanguageActivity is compared by its name as a string, not by a class reference.
        assertEquals("com.ixnonor.crafts.fragment.lanugage.LanguageActivity", tap(R.id.changelanguage).getComponent().getClassName());
        assertEquals("privacy", tap(R.id.privacyPolicy).getStringExtra("privacy"));
        Intent terms = tap(R.id.TermsOfUse);
        assertEquals(PrivacyAndTerms.class.getName(), terms.getComponent().getClassName());
        assertEquals("termsofuse", terms.getStringExtra("termsofuse"));
        assertEquals(AnimeFavoriteActivity.class.getName(), tap(R.id.favs).getComponent().getClassName());
        // Tell a friend starts a chooser, so the share intent is read from its EXTRA_INTENT; its
        // text is the store link for the package.
        Intent share = tap(R.id.tellFriendRelative).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("https://play.google.com/store/apps/details?id=com.ixnonor.crafts", share.getStringExtra(Intent.EXTRA_TEXT));
        // Rate app opens the market link for the package and shows a toast, and more apps opens
        // the developer page.
        assertEquals("market://details?id=com.ixnonor.crafts", tap(R.id.RateApp).getDataString());
        assertEquals("Please add review in Google Play.", ShadowToast.getTextOfLatestToast());
        assertEquals("https://play.google.com/store/apps/developer?id=Rstream+Labs", tap(R.id.moreappsRelative).getDataString());
    }

    @Test
    public void cardsShowByPremiumAndSettings() {
        open();
        // By default the login, language, manage-subscription and help cards are hidden, new
        // category is shown and Remove Ads can be tapped.
        assertEquals(View.GONE, view(R.id.cardLogin).getVisibility());
        assertEquals(View.GONE, view(R.id.changelanguage).getVisibility());
        assertEquals(View.GONE, view(R.id.ManageSubscription).getVisibility());
        assertEquals(View.GONE, view(R.id.NeedHelpRelative).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.newCategory).getVisibility());
        assertTrue(view(R.id.RemoveAds).isEnabled());

        // purchased disables Remove Ads, hides its arrow and changes its text; ShowCustomerCenter
        // shows Manage subscription, which opens PaywallActivityNew with OpenCustomerCenter set to
        // true.
        prefs.edit().putBoolean("purchased", true).putBoolean("ShowCustomerCenter", true).apply();
        open();
        assertFalse(view(R.id.RemoveAds).isEnabled());
        assertEquals(View.GONE, view(R.id.RemoveAdsarrow).getVisibility());
        assertEquals("You are a premium user", text(R.id.RemoveAdsText));
        Intent center = tap(R.id.ManageSubscription);
        assertEquals(PaywallActivityNew.class.getName(), center.getComponent().getClassName());
        assertTrue(center.getBooleanExtra("OpenCustomerCenter", false));
    }

    /** Runs NewLoginActivity on the intent the card started, as the system would, and hands its result back. */
    private void login(Intent request, String email) {
        // With a null email no form is filled, yet the login screen must still finish with
        // RESULT_OK; this covers the sign-out request. receiveResult passes the result back to the
        // settings activity so it can refresh the card.
        assertEquals(NewLoginActivity.class.getName(), request.getComponent().getClassName());
        NewLoginActivity login = Robolectric.buildActivity(NewLoginActivity.class, request).setup().get();
        if (email != null) {
            ((EditText) login.findViewById(R.id.loginEmail)).setText(email);
            ((EditText) login.findViewById(R.id.loginPassword)).setText("secret");
            login.findViewById(R.id.loginButton).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(login.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, shadowOf(login).getResultIntent());
    }

    @Test
    public void loginCardSignsInAndOutThroughTheLoginScreen() {
        // With showSOTAAssistant set, the login card is shown.
        prefs.edit().putBoolean("showSOTAAssistant", true).apply();
        open();
        assertEquals(View.VISIBLE, view(R.id.cardLogin).getVisibility());
        assertEquals("Login / Sign up", text(R.id.cardLoginText));
        Intent signIn = tap(R.id.cardLogin);
        assertEquals("signIn", signIn.getStringExtra("dataAction"));
        assertEquals("fromSettings", signIn.getStringExtra("fromWhichPage"));
        // After sign-in, the current FirebaseAuth user has the typed email and the card offers Log
        // out.
        login(signIn, "ann@mail.example");
        assertEquals("ann@mail.example", FirebaseAuth.getInstance().getCurrentUser().getEmail());
        assertEquals("Log out", text(R.id.cardLoginText));

        // Tapping while signed in asks for confirmation. Confirming starts the login screen with
        // dataAction signOut and fromWhichPage fromAIPage, and once it finishes no user is signed
        // in.
        tap(R.id.cardLogin);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent signOut = shadowOf(activity).getNextStartedActivity();
        assertEquals("signOut", signOut.getStringExtra("dataAction"));
        assertEquals("fromAIPage", signOut.getStringExtra("fromWhichPage"));
        login(signOut, null);
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertEquals("Login / Sign up", text(R.id.cardLoginText));
    }
}
