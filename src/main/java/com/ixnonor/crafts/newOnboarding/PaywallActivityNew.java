/*
 * Shows the plain screen's usual premium offer unless the launching intent sets
 * "OpenCustomerCenter". In that case it asks Play Billing for the user's subscription purchases
 * instead. It then writes the purchased product ids, or a no-subscription message, into the
 * screen's status text.
 */
package com.ixnonor.crafts.newOnboarding;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.ixnonor.crafts.activity.PlainScreenActivity;

import java.util.ArrayList;
import java.util.List;

import billing.BillingManager;
import learn.swimming.lessons.app.learning.R;

/**
 * The new paywall (a plain paywall screen; extras "OpenNewPaywall", "placementId"). With
 * "OpenCustomerCenter" it shows the user's subscriptions from Play instead of the offer.
 */
public class PaywallActivityNew extends PlainScreenActivity {

    public PaywallActivityNew() {
        super(R.string.title_paywall_new, true);
    }

    @Override
    protected void showPremiumOffer() {
        if (!getIntent().getBooleanExtra("OpenCustomerCenter", false)) {
            super.showPremiumOffer();
            return;
        }
        // The callback's result is applied through runOnUiThread because statusText is a view and
        // must be changed on the main thread.
        new BillingManager(this, this).queryPurchases(BillingClient.ProductType.SUBS, (billingResult, purchases) -> {
            List<String> products = new ArrayList<>();
            for (Purchase purchase : purchases) {
                // Only purchases in the PURCHASED state count, so a user whose only subscription
                // is still pending sees the no-subscription text.
                if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                    products.addAll(purchase.getProducts());
                }
            }
            runOnUiThread(() -> statusText.setText(products.isEmpty() ? getString(R.string.no_subscription)
                    : getString(R.string.active_subscription, String.join(", ", products))));
        });
    }
}
