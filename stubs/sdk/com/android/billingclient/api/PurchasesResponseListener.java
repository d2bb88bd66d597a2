// Stand-in for Google Play Billing's PurchasesResponseListener (com.android.billingclient:billing): receives the owned purchases a query found.
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesResponseListener {
    void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchases);
}
