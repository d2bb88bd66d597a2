/*
 * Tests MainActivity's paid paths: purchases found at startup or reported through
 * onPurchasesUpdated, the seven-day offer opened by a deep link, the paywall chosen at startup,
 * and the interstitial shown before a list opens. Purchases are built from raw JSON and are either
 * placed in BillingClient.ownedPurchases before a start or passed straight to the update callback.
 * Each test starts the activity with the base class helpers and reads results from preferences,
 * ApiClient's static flags, the latest dialog and the intents the activity started. The base class
 * resets those static fields before each test, so every test begins unpaid and with no stored
 * price.
 */
package com.ixnonor.crafts.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.ixnonor.crafts.newOnboarding.PaywallActivityNew;
import com.ixnonor.crafts.newOnboarding.PaywallRegularActivity;
import com.ixnonor.crafts.newOnboarding.PlayActivityIntro;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Arrays;

import api.ApiClient;
import learn.swimming.lessons.app.learning.R;

/** Purchases, the 7-day offer, paywalls and ads (the update check is in MainActivityTest). */
@RunWith(RobolectricTestRunner.class)
public class MainActivityPremiumTest extends MainActivityTestBase {

    /**
     * Builds a Purchase from a JSON string holding the product id, a token made from it (for
     * example "t-unlockappfull_7_iap_ios4") and the state code.
     */
    private static Purchase purchase(String product, int state) throws Exception {
        return new Purchase("{\"productId\":\"" + product + "\",\"purchaseToken\":\"t-" + product
                + "\",\"purchaseState\":" + state + "}", "");
    }

    @Test
    public void ownedPremiumFoundAtStartUnlocksAndWelcomesBackOnce() throws Exception {
        Purchase premium = purchase("rstream_premium__iap_ios3", Purchase.PurchaseState.PURCHASED);
        // The purchase is added before the start, so the purchase check that runs at startup finds
        // it.
        BillingClient.ownedPurchases.add(premium);
        MainActivity main = start();
        // The check does not finish during setup, so the test polls for the static flag before it
        // looks for the dialog.
        idleUntil(() -> ApiClient.isPremium);
        assertTrue(prefs.getBoolean("premiumapp", false));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(main.getString(R.string.welcome_premium_back), title(dialog));
        assertTrue(prefs.getBoolean("premiumrestart", false));
        clickOk(dialog);
        // OK on the welcome-back dialog restarts the app through SplashScreen rather than
        // finishing.
        startedOf(main, SplashScreen.class);

        // Only the static flag is reset; premiumapp and premiumrestart stay in preferences, as on
        // a later launch with the purchase still owned.
        ApiClient.isPremium = false;
        start();
        idleUntil(() -> ApiClient.isPremium);
        // The latest alert dialog is still the first one, so the second start did not welcome the
        // user again.
        assertSame(dialog, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void purchaseUpdatesAreAcknowledgedAndAnsweredByKind() throws Exception {
        MainActivity main = start();
        Purchase pending = purchase("rstream_premium__iap_ios3", Purchase.PurchaseState.PENDING);
        Purchase fullApp = purchase("unlockappfull_7_iap_ios4", Purchase.PurchaseState.PURCHASED);
        BillingClient.ownedPurchases.add(fullApp);
        // Response code 0 is the billing library's OK code.
        BillingResult ok = BillingResult.newBuilder().setResponseCode(0).build();

        // A pending purchase unlocks nothing and only shows the waiting dialog.
        main.onPurchasesUpdated(ok, Arrays.asList(pending));
        assertFalse(prefs.getBoolean("premiumapp", false));
        assertEquals("Sorry, Your purchase is still pending",
                title(ShadowAlertDialog.getLatestAlertDialog()));

        main.onPurchasesUpdated(ok, Arrays.asList(fullApp));
        // Idling runs the acknowledgement callback posted to the main looper before the checks
        // that follow.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(fullApp.isAcknowledged());
        assertTrue(prefs.getBoolean("premiumapp", false));
        AlertDialog welcome = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(main.getString(R.string.welcome_premium), title(welcome));
        clickOk(welcome);
        // OK on the first-purchase welcome finishes the activity, whereas the welcome-back dialog
        // opens SplashScreen.
        assertTrue(main.isFinishing());
    }

    @Test
    public void sevenDayOfferShowsTheStorePriceAndItsBuyComesBackUnpaid() throws Exception {
        start();
        // The first start only loads store prices; once premiumPrice is set, the monthly price is
        // also cached in preferences as the store's formatted string.
        idleUntil(() -> ApiClient.premiumPrice != null);
        assertEquals("$4.99", prefs.getString("monthlyPrice", ""));

        // The fullAppConsumable link makes the start open the seven-day offer dialog.
        MainActivity main = start("http://deeplink.example/fullAppConsumable");
        Dialog offer = ShadowDialog.getLatestDialog();
        assertTrue(offer.isShowing());
        assertEquals(main.getString(R.string.get_gold) + " " + main.getString(R.string.for_seven_days),
                ((TextView) offer.findViewById(R.id.textView)).getText().toString());
        // Tapping the card starts a purchase, but no purchase arrives within a second of looper
        // time, so the dialog stays open and neither flag is set.
        offer.findViewById(R.id.premiumcardview).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(offer.isShowing());
        assertFalse(prefs.getBoolean("ConsumablePremiumFullApp", false));
        assertFalse(ApiClient.isPremium);
    }

    @Test
    public void paywallsOpenOnTheirOpenings() {
        // Each step commits the flags and then starts a fresh activity; with introductoryshow on,
        // PlayActivityIntro opens.
        prefs.edit().putBoolean("introductoryshow", true).commit();
        startedOf(start(), PlayActivityIntro.class);

        // With the intro off and ShowRevenuecatPaywall on, the welcome paywall opens with
        // placement welcome_paywall and is marked as shown.
        prefs.edit().putBoolean("introductoryshow", false).putBoolean("ShowRevenuecatPaywall", true).commit();
        Intent welcome = startedOf(start(), PaywallActivityNew.class);
        assertEquals("welcome_paywall", welcome.getStringExtra("placementId"));
        assertTrue(prefs.getBoolean("WelcomePaywallShown", false));

        // With both flags off, an open count of 3 and an onboarding URL set, the regular paywall
        // opens instead.
        prefs.edit().putBoolean("ShowRevenuecatPaywall", false).putInt("appOpenedtime", 3)
                .putString("newOnboardingURL", "http://127.0.0.1:8089/onboarding").commit();
        Intent regular = startedOf(start(), PaywallRegularActivity.class);
        // Any one of the three fromCardView values is accepted.
        assertTrue(Arrays.asList("fromCardBanner", "fromCardNotifyPremium", "fromCardView")
                .contains(regular.getStringExtra("fromCardView")));
    }

    @Test
    public void adsLoadWhenOnAndTheListOpensAfterTheAdOrWithoutOne() throws Exception {
        prefs.edit().putBoolean("showAds", true).commit();
        MainActivity.splashTaskStarted = true; // the server's flags (no ads) came earlier in this process
        MainActivity main = start();
        // Four seconds of looper time give ad loading a chance to run before the first call.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));

        // With no ad loaded, the call opens SecondMainActivity at once, passing the code as an
        // extra.
        main.showInterstitialThenOpen("paper", "paper", false, true);
        Intent list = startedOf(main, SecondMainActivity.class);
        assertEquals("paper", list.getStringExtra("code"));

        // A one-element array lets the anonymous ad pass the callback it receives back out to the
        // test.
        FullScreenContentCallback[] shown = new FullScreenContentCallback[1];
        // The fake ad records its callback and shows nothing, so the list can open only when the
        // test fires the dismissal.
        MainActivity.setInterstitialAd(main, new InterstitialAd() {
            @Override
            public void setFullScreenContentCallback(FullScreenContentCallback callback) {
                shown[0] = callback;
            }

            @Override
            public void show(Activity activity) {
            }
        });
        main.showInterstitialThenOpen("beads", "beads", true, true);
        // started idles 600 ms first, so an empty list means no delayed start happened either.
        assertTrue(started(main).isEmpty());
        shown[0].onAdDismissedFullScreenContent();
        Intent afterAd = startedOf(main, SecondMainActivity.class);
        assertEquals("beads", afterAd.getStringExtra("code"));
        // The third argument of showInterstitialThenOpen arrives as the tag extra.
        assertTrue(afterAd.getBooleanExtra("tag", false));
    }
}
