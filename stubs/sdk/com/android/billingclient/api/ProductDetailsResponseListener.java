// Stand-in for Google Play Billing's ProductDetailsResponseListener (com.android.billingclient:billing): receives the product details a query found.
package com.android.billingclient.api;

public interface ProductDetailsResponseListener {
    void onProductDetailsResponse(BillingResult billingResult, QueryProductDetailsResult productDetailsResult);
}
