/*
 * Runs Play billing calls under Robolectric against a test activity and the package-named
 * preferences. A full-app purchase through PremiumPurchaseFlow must report failure and store no
 * purchase date, and BillingManager must answer an unknown product with ITEM_UNAVAILABLE. Each
 * test idles the main looper so the billing callback has run before the asserts.
 */
package billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import com.android.billingclient.api.BillingClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import purchase.PremiumPurchaseFlow;

@RunWith(RobolectricTestRunner.class)
public class BillingManagerTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final SharedPreferences prefs = activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE);

    @Test
    public void fullAppPurchaseComesBackUnpaidAndStartsNoPremiumWeek() {
        List<Boolean> results = new ArrayList<>();
        // the premium dialog's route when PurchaseOptions chooses the flow
        new PremiumPurchaseFlow(prefs).start(activity, (success, message) -> results.add(success));
        // Without this idle the callback is still queued and the result list would be empty.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(List.of(false), results);
        // No premium week starts: the purchase date key stays absent after a failed purchase.
        assertFalse(prefs.contains("fullAppConsumablePurchaseDate"));
    }

    @Test
    public void productThatPlayDoesNotOfferIsReportedUnavailable() {
        List<Integer> codes = new ArrayList<>();
        new BillingManager(activity, (billingResult, purchases) -> codes.add(billingResult.getResponseCode()))
                .launchPurchase("unknown_product", BillingManager.FULL_APP_CONSUMABLE);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(List.of(BillingClient.BillingResponseCode.ITEM_UNAVAILABLE), codes);
    }
}
