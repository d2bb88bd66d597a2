package utils;

import android.content.Context;
import android.content.Intent;

import com.ixnonor.crafts.newOnboarding.PaywallRegularActivity;

/**
 * What the app's premium buttons call (MainActivity's "buy premium" links, the settings' remove-ads card
 * and premium-only theme, LanguageActivity at the end of onboarding, premium packs): it opens the
 * premium offer, the regular paywall.
 */
public class InterstitialAds {

    public static void show(Context context) {
        context.startActivity(new Intent(context, PaywallRegularActivity.class));
    }
}
