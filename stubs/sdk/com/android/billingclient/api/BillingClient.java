// Stand-in for Google Play Billing's BillingClient (com.android.billingclient:billing). No Play Store
// here: it connects at once and answers unpaid. Products come from a small catalogue below; the owned
// purchases are the list ownedPurchases, which only test code fills. A purchase flow comes back to the
// PurchasesUpdatedListener as cancelled by the user. Callbacks run on the main looper, as in the real SDK.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class BillingClient {

    public @interface BillingResponseCode {
        int OK = 0;
        int USER_CANCELED = 1;
        int SERVICE_UNAVAILABLE = 2;
        int BILLING_UNAVAILABLE = 3;
        int ITEM_UNAVAILABLE = 4;
        int DEVELOPER_ERROR = 5;
        int ERROR = 6;
        int ITEM_ALREADY_OWNED = 7;
        int ITEM_NOT_OWNED = 8;
    }

    public @interface ProductType {
        String INAPP = "inapp";
        String SUBS = "subs";
    }

    /** The purchases the store reports as owned. Nothing in the app adds to it; a test may. */
    public static final List<Purchase> ownedPurchases = new ArrayList<>();

    /** The store's catalogue: product id, type, name, price text, price in micros, currency. */
    static final String[][] CATALOGUE = {
            {"rstream_premium__iap_ios3", ProductType.INAPP, "Premium (lifetime)", "$4.99", "4990000", "USD"},
            {"unlockappfull_7_iap_ios4", ProductType.INAPP, "Full app for 7 days", "$1.99", "1990000", "USD"},
            // the ids that the content server's RIA/grid.php names and the app queries
            {"crafts.lifetime", ProductType.INAPP, "Premium (lifetime)", "$4.99", "4990000", "USD"},
            {"crafts.lifetime.intro", ProductType.INAPP, "Premium (lifetime, introductory)", "$2.99", "2990000", "USD"},
            {"crafts.fullapp.sevenday", ProductType.INAPP, "Full app for 7 days", "$1.99", "1990000", "USD"},
    };

    private final PurchasesUpdatedListener listener;
    private final Handler main = new Handler(Looper.getMainLooper());
    private boolean ready;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        public Builder enablePendingPurchases(PendingPurchasesParams params) {
            return this;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    public void startConnection(final BillingClientStateListener stateListener) {
        ready = true;
        main.post(() -> stateListener.onBillingSetupFinished(BillingResult.of(BillingResponseCode.OK)));
    }

    public void endConnection() {
        ready = false;
    }

    public boolean isReady() {
        return ready;
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, final PurchasesResponseListener responseListener) {
        final List<Purchase> owned = new ArrayList<>();
        for (Purchase purchase : ownedPurchases) {
            if (params.productType.equals(purchase.productType())) {
                owned.add(purchase);
            }
        }
        final BillingResult result = BillingResult.of(ready ? BillingResponseCode.OK : BillingResponseCode.SERVICE_UNAVAILABLE);
        main.post(() -> responseListener.onQueryPurchasesResponse(result, owned));
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, final ProductDetailsResponseListener responseListener) {
        final List<ProductDetails> found = new ArrayList<>();
        for (QueryProductDetailsParams.Product wanted : params.products) {
            for (String[] entry : CATALOGUE) {
                if (entry[0].equals(wanted.productId) && entry[1].equals(wanted.productType)) {
                    found.add(new ProductDetails(entry));
                }
            }
        }
        final BillingResult result = BillingResult.of(ready ? BillingResponseCode.OK : BillingResponseCode.SERVICE_UNAVAILABLE);
        main.post(() -> responseListener.onProductDetailsResponse(result, new QueryProductDetailsResult(found)));
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, final AcknowledgePurchaseResponseListener responseListener) {
        int code = BillingResponseCode.ITEM_NOT_OWNED;
        for (Purchase purchase : ownedPurchases) {
            if (purchase.getPurchaseToken().equals(params.purchaseToken)) {
                purchase.acknowledged = true;
                code = BillingResponseCode.OK;
            }
        }
        final BillingResult result = BillingResult.of(code);
        main.post(() -> responseListener.onAcknowledgePurchaseResponse(result));
    }

    /** Shows no store sheet: the flow ends at once as if the user closed it. */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (listener != null) {
            main.post(() -> listener.onPurchasesUpdated(BillingResult.of(BillingResponseCode.USER_CANCELED), null));
        }
        return BillingResult.of(BillingResponseCode.OK);
    }
}
