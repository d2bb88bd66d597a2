package billing;

import android.app.Activity;
import android.content.SharedPreferences;

import purchase.PremiumPurchaseFlow;

/** The full-app purchase that the "fullAppConsumable" link asks for: the same purchase as PremiumPurchaseFlow. */
public class PurchaseHelper {

    private final SharedPreferences prefs;

    public PurchaseHelper(SharedPreferences prefs) {
        this.prefs = prefs;
    }

    public void purchaseFullApp(Activity activity, PremiumPurchaseFlow.Callback callback) {
        new PremiumPurchaseFlow(prefs).start(activity, callback);
    }
}
