package ej;

import android.content.Context;
import android.content.SharedPreferences;

import utils.OnboardingChecks;

/**
 * Which paywall MainActivity opens. The intro paywall (PaywallActivityIntro rather than PlayActivityIntro)
 * needs the introductory products that the server sent under "premiumIdsIntroductory" (stored by
 * LanguageActivity); the onboarding paywall (OnBoardingMainActivity rather than PaywallRegularActivity)
 * follows the same onboarding choice as the settings screen (OnboardingChecks).
 */
public class PaywallVariant {

    /** An introductory lifetime product is known. */
    public static boolean showIntroPaywall(Context context) {
        return !prefs(context).getString("lifeTime_premiumId_intro", "").isEmpty();
    }

    /** An introductory subscription (six-month or monthly) is known. */
    public static boolean showIntroPaywallAlt(Context context) {
        return !prefs(context).getString("six_month_premiumId_intro", "").isEmpty()
                || !prefs(context).getString("monthly_premiumId_intro", "").isEmpty();
    }

    public static boolean showOnboardingPaywall(Context context) {
        return OnboardingChecks.isLegacyOnboardingEnabled(context);
    }

    public static boolean showOnboardingPaywallAlt(Context context) {
        return OnboardingChecks.isLegacyOnboardingRequired(context);
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
    }
}
