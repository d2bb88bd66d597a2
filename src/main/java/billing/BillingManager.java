/*
 * Every public call opens its own connection to Play before acting: launchPurchase and queryPrice
 * go through queryProduct, which looks up one INAPP product and returns either its details or a
 * failure result, and queryPurchases lists owned purchases of a type. Purchase outcomes arrive in
 * onPurchasesUpdated, the client's registered listener, which reads the productId and tag saved by
 * the last launchPurchase before passing the result on. Failures before the flow opens go through
 * the same method with a null purchase list, so callers handle a single path.
 */
package billing;

import android.app.Activity;
import android.content.Context;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.PendingPurchasesParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Buys one Play product for an activity: connects a BillingClient, reads the product's details and
 * opens the purchase flow; the result goes to the listener given (also when the flow cannot start).
 * A bought full-app consumable (tag "fullAppConsumable") stores its purchase time in pref
 * "fullAppConsumablePurchaseDate", which MainActivity reads for the 7-day premium window.
 */
public class BillingManager implements PurchasesUpdatedListener {

    /**
     * Tag that makes onPurchasesUpdated record the purchase time; any other tag, such as
     * "premium", stores nothing.
     */
    public static final String FULL_APP_CONSUMABLE = "fullAppConsumable";

    public interface PriceListener {
        void onPrice(String formattedPrice);
    }

    private interface ProductListener {
        void onProduct(BillingResult billingResult, ProductDetails productDetails);
    }

    private interface SetupListener {
        void onSetup(BillingResult billingResult);
    }

    private final Activity activity;
    private final PurchasesUpdatedListener listener;
    private final BillingClient billingClient;
    /**
     * Set by launchPurchase and read by onPurchasesUpdated; a second launch before the first ends
     * overwrites them, so the earlier result is then checked against the newer product and tag.
     */
    private String productId;
    private String tag;

    public BillingManager(Activity activity, PurchasesUpdatedListener listener) {
        this.activity = activity;
        this.listener = listener;
        // The manager registers itself as the purchases listener so it can store the consumable
        // date before forwarding; with pending one-time purchases enabled, a pending purchase can
        // reach the listener in state PENDING, which isPurchased does not count.
        billingClient = BillingClient.newBuilder(activity)
                .enablePendingPurchases(PendingPurchasesParams.newBuilder().enableOneTimeProducts().build())
                .setListener(this)
                .build();
    }

    public void launchPurchase(String productId, String tag) {
        this.productId = productId;
        this.tag = tag;
        // No details means the connection or lookup failed or Play has no such one-time product;
        // that failure result goes to the listener as if the flow had ended.
        queryProduct(productId, (billingResult, productDetails) -> {
            if (productDetails == null) {
                onPurchasesUpdated(billingResult, null);
                return;
            }
            BillingFlowParams params = BillingFlowParams.newBuilder()
                    .setProductDetailsParamsList(Collections.singletonList(
                            BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(productDetails).build()))
                    .build();
            BillingResult launched = billingClient.launchBillingFlow(activity, params);
            // A flow that cannot open is reported the same way; on OK the outcome comes later
            // through onPurchasesUpdated.
            if (launched.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                onPurchasesUpdated(launched, null);
            }
        });
    }

    /** The formatted price of a one-time product, or null when Play does not offer it. */
    public void queryPrice(String productId, PriceListener priceListener) {
        // queryProduct only hands over details whose one-time offer is present, so
        // getOneTimePurchaseOfferDetails is not null here; any failure gives the listener null.
        queryProduct(productId, (billingResult, productDetails) -> priceListener.onPrice(
                productDetails != null ? productDetails.getOneTimePurchaseOfferDetails().getFormattedPrice() : null));
    }

    public void queryPurchases(String productType, PurchasesResponseListener purchasesListener) {
        connect(setup -> {
            if (setup.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                purchasesListener.onQueryPurchasesResponse(setup, Collections.emptyList());
                return;
            }
            billingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType(productType).build(), purchasesListener);
        });
    }

    /** Whether the result holds a completed purchase of the product. */
    public static boolean isPurchased(BillingResult billingResult, List<Purchase> purchases, String productId) {
        // Only state PURCHASED counts, so a pending purchase or a non-OK result gives false; a
        // purchase covering several products matches if any of them is productId.
        if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK || purchases == null) {
            return false;
        }
        for (Purchase purchase : purchases) {
            if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED && purchase.getProducts().contains(productId)) {
                return true;
            }
        }
        return false;
    }

    private void queryProduct(String productId, ProductListener productListener) {
        connect(setup -> {
            if (setup.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                productListener.onProduct(setup, null);
                return;
            }
            QueryProductDetailsParams params = QueryProductDetailsParams.newBuilder()
                    .setProductList(Collections.singletonList(QueryProductDetailsParams.Product.newBuilder()
                            .setProductId(productId).setProductType(BillingClient.ProductType.INAPP).build()))
                    .build();
            billingClient.queryProductDetailsAsync(params, (billingResult, result) -> {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && result.getProductDetailsList() != null) {
                    for (ProductDetails productDetails : result.getProductDetailsList()) {
                        // The list is searched for the exact id, and a product without one-time
                        // offer details is skipped.
                        if (productDetails.getProductId().equals(productId) && productDetails.getOneTimePurchaseOfferDetails() != null) {
                            productListener.onProduct(billingResult, productDetails);
                            return;
                        }
                    }
                }
                // An OK answer with no usable product becomes ITEM_UNAVAILABLE with the id in its
                // debug message, so callers never get OK with null details; an error answer is
                // passed on unchanged.
                productListener.onProduct(billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK
                        ? BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.ITEM_UNAVAILABLE)
                                .setDebugMessage("No product " + productId).build()
                        : billingResult, null);
            });
        });
    }

    private void connect(SetupListener setupListener) {
        // startConnection runs on every query, so each call gets a fresh setup result; a later
        // disconnect is ignored and the next call connects again.
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                setupListener.onSetup(billingResult);
            }

            @Override
            public void onBillingServiceDisconnected() {
            }
        });
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        // The date is written before the caller hears of the purchase, in local time as yyyy-MM-dd
        // HH:mm:ss, so the caller can already read it.
        if (FULL_APP_CONSUMABLE.equals(tag) && isPurchased(billingResult, purchases, productId)) {
            activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE).edit()
                    .putString("fullAppConsumablePurchaseDate", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date()))
                    .apply();
        }
        if (listener != null) {
            listener.onPurchasesUpdated(billingResult, purchases);
        }
    }
}
