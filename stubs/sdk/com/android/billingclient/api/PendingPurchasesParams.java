// Stand-in for Google Play Billing's PendingPurchasesParams (com.android.billingclient:billing): the
// pending-purchase setting a BillingClient is built with (the stand-in has no pending purchases).
package com.android.billingclient.api;

public final class PendingPurchasesParams {

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        public Builder enableOneTimeProducts() {
            return this;
        }

        public PendingPurchasesParams build() {
            return new PendingPurchasesParams();
        }
    }
}
