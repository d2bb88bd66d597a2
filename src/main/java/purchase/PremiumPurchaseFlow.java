package purchase;

import android.app.Activity;
import android.content.SharedPreferences;

import billing.BillingManager;

/**
 * The 7-day full-app purchase as one call: buys the product in pref "fullAppConsumable_premiumId"
 * through BillingManager (which stores the purchase date) and tells the callback whether it was bought,
 * with the product id, or else Play's message. The callback may come on any thread.
 */
public class PremiumPurchaseFlow {

    public interface Callback {
        void onResult(boolean success, String message);
    }

    private final SharedPreferences prefs;

    public PremiumPurchaseFlow(SharedPreferences prefs) {
        this.prefs = prefs;
    }

    public void start(Activity activity, Callback callback) {
        String productId = prefs.getString("fullAppConsumable_premiumId", "unlockappfull_7_iap_ios4");
        new BillingManager(activity, (billingResult, purchases) -> {
            boolean bought = BillingManager.isPurchased(billingResult, purchases, productId);
            callback.onResult(bought, bought ? productId : billingResult.getDebugMessage());
        }).launchPurchase(productId, BillingManager.FULL_APP_CONSUMABLE);
    }
}
