/*
 * Writes keys one at a time into the package-named preferences and checks how the PaywallVariant,
 * OnboardingChecks and PurchaseOptions predicates change. Robolectric gives each test a fresh
 * application, so each test starts from empty preferences.
 */
package ej;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.test.core.app.ApplicationProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import utils.OnboardingChecks;
import utils.PurchaseOptions;

/** The rules that choose the paywall, the onboarding and the purchase route, from the server's settings. */
@RunWith(RobolectricTestRunner.class)
public class PaywallVariantTest {

    private final Context context = ApplicationProvider.getApplicationContext();
    private final SharedPreferences prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);

    @Test
    public void introPaywallNeedsIntroductoryProducts() {
        // With no intro product ids both variants are off. The monthly id alone turns on the Alt
        // variant, and the plain one also needs the lifetime id.
        assertFalse(PaywallVariant.showIntroPaywall(context) || PaywallVariant.showIntroPaywallAlt(context));
        prefs.edit().putString("monthly_premiumId_intro", "monthly_intro").apply();
        assertFalse(PaywallVariant.showIntroPaywall(context));
        assertTrue(PaywallVariant.showIntroPaywallAlt(context));
        prefs.edit().putString("lifeTime_premiumId_intro", "lifetime_intro").apply();
        assertTrue(PaywallVariant.showIntroPaywall(context));
    }

    @Test
    public void legacyOnboardingUnlessTheNewOneHasItsPage() {
        assertTrue(OnboardingChecks.isLegacyOnboardingRequired(context));
        assertTrue(PaywallVariant.showOnboardingPaywallAlt(context));
        // A URL for the new onboarding turns off both the legacy flags and both onboarding
        // paywalls. onboardingskip then turns the legacy flag and the plain onboarding paywall
        // back on.
        prefs.edit().putString("newOnboardingURL", "http://127.0.0.1:8089/onboarding").apply();
        assertFalse(OnboardingChecks.isLegacyOnboardingEnabled(context) || OnboardingChecks.isLegacyOnboardingRequired(context));
        assertFalse(PaywallVariant.showOnboardingPaywall(context) || PaywallVariant.showOnboardingPaywallAlt(context));
        prefs.edit().putBoolean("onboardingskip", true).apply();
        assertTrue(OnboardingChecks.isLegacyOnboardingEnabled(context));
        assertTrue(PaywallVariant.showOnboardingPaywall(context));
    }

    @Test
    public void purchaseFlowOnlyWithThePaywallSetUp() {
        // An absent ShowRevenuecatPaywall key counts as off.
        assertFalse(PurchaseOptions.usePurchaseFlow(context));
        prefs.edit().putBoolean("ShowRevenuecatPaywall", true).apply();
        assertTrue(PurchaseOptions.usePurchaseFlow(context));
    }
}
