/*
 * Calls InterstitialAds.show on a plain activity and expects the next started activity to be
 * PaywallRegularActivity. getNextStartedActivity gives null when nothing was started, so that case
 * fails with a NullPointerException.
 */
package utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.ixnonor.crafts.newOnboarding.PaywallRegularActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InterstitialAdsTest {

    @Test
    public void premiumButtonsOpenThePremiumOffer() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        InterstitialAds.show(activity);
        assertEquals(PaywallRegularActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
