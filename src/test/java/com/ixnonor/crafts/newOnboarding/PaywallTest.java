/*
 * Runs both paywall activities under Robolectric with the intent extras their callers pass, idles
 * the main looper so work posted during setup finishes, and reads the screen through the text
 * helper. The regular paywall must show its title, the echoed extra and a price, then report an
 * unpaid purchase after buy, stay open and leave premiumapp unset. The customer-center mode must
 * report no subscription and hide the buy button.
 */
package com.ixnonor.crafts.newOnboarding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import learn.swimming.lessons.app.learning.R;

@RunWith(RobolectricTestRunner.class)
public class PaywallTest {

    /**
     * The cast fails with a NullPointerException for an id not in the layout and a
     * ClassCastException for a view that is not a TextView.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void regularPaywallShowsThePlayPriceAndItsBuyComesBackUnpaid() {
        // as MainActivity opens it on an even opening
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), PaywallRegularActivity.class)
                .putExtra("fromCardView", "fromCardNotifyPremium");
        Activity paywall = Robolectric.buildActivity(PaywallRegularActivity.class, intent).setup().get();
        // Runs whatever setup posted to the main thread before any view is read; without it the
        // asserted texts could still be unset.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Premium", text(paywall, R.id.screenTitle));
        assertEquals("fromCardView: fromCardNotifyPremium", text(paywall, R.id.screenExtras));
        assertEquals("$4.99", text(paywall, R.id.screenPrice));

        paywall.findViewById(R.id.screenBuy).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Purchase not completed", text(paywall, R.id.screenStatus));
        assertFalse(paywall.isFinishing());
        // Mode 0 is MODE_PRIVATE. The default false means a missing key passes too, so this proves
        // only that premiumapp was not set to true.
        assertFalse(paywall.getSharedPreferences(paywall.getPackageName(), 0).getBoolean("premiumapp", false));
    }

    @Test
    public void customerCenterShowsThatThereIsNoSubscription() {
        // as the settings' "manage subscription" opens it
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), PaywallActivityNew.class)
                .putExtra("OpenCustomerCenter", true);
        Activity paywall = Robolectric.buildActivity(PaywallActivityNew.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("You have no active subscription.", text(paywall, R.id.screenStatus));
        assertEquals(View.GONE, paywall.findViewById(R.id.screenBuy).getVisibility());
    }
}
