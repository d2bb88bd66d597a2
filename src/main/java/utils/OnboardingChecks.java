package utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Which onboarding the app opens: the legacy OnBoardingMainActivity or the new NewOnboardingActivity.
 * Both come from the server's app settings that LanguageActivity stores: "onboarding" (as pref
 * "onboardingskip") and "onboardingURL" (as pref "newOnboardingURL", the page the new flow loads).
 */
public class OnboardingChecks {

    /** The server turned the legacy onboarding on ("onboarding": "true"). */
    public static boolean isLegacyOnboardingEnabled(Context context) {
        return prefs(context).getBoolean("onboardingskip", false);
    }

    /** The new onboarding has no page to show (no "onboardingURL" from the server), so only the legacy one can run. */
    public static boolean isLegacyOnboardingRequired(Context context) {
        return prefs(context).getString("newOnboardingURL", "").isEmpty();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
    }
}
