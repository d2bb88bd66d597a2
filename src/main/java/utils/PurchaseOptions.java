package utils;

import android.content.Context;

/**
 * The route of the 7-day full-app purchase in MainActivity's premium dialog: the callback flow
 * (purchase.PremiumPurchaseFlow) when the app runs its paywall set-up ("ShowRevenuecatPaywall"),
 * else billing.BillingManager, whose result reaches MainActivity.onPurchasesUpdated.
 */
public class PurchaseOptions {

    public static boolean usePurchaseFlow(Context context) {
        return context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getBoolean("ShowRevenuecatPaywall", false);
    }
}
