// Stand-in for Google Play Billing's ProductDetails (com.android.billingclient:billing): one entry of
// the stand-in BillingClient's catalogue, with its one-time offer.
package com.android.billingclient.api;

/**
 * getTitle returns the bare name here, whereas Play Billing's title adds the app name in
 * parentheses; every entry gets a one-time offer, even a subscription, for which the library gives
 * null.
 */
public final class ProductDetails {
    private final String productId;
    private final String productType;
    private final String name;
    private final OneTimePurchaseOfferDetails offer;

    ProductDetails(String[] entry) {
        productId = entry[0];
        productType = entry[1];
        name = entry[2];
        offer = new OneTimePurchaseOfferDetails(entry[3], Long.parseLong(entry[4]), entry[5]);
    }

    public String getProductId() {
        return productId;
    }

    public String getProductType() {
        return productType;
    }

    public String getName() {
        return name;
    }

    public String getTitle() {
        return name;
    }

    public OneTimePurchaseOfferDetails getOneTimePurchaseOfferDetails() {
        return offer;
    }

    public static final class OneTimePurchaseOfferDetails {
        private final String formattedPrice;
        private final long priceAmountMicros;
        private final String priceCurrencyCode;

        OneTimePurchaseOfferDetails(String formattedPrice, long priceAmountMicros, String priceCurrencyCode) {
            this.formattedPrice = formattedPrice;
            this.priceAmountMicros = priceAmountMicros;
            this.priceCurrencyCode = priceCurrencyCode;
        }

        public String getFormattedPrice() {
            return formattedPrice;
        }

        public long getPriceAmountMicros() {
            return priceAmountMicros;
        }

        public String getPriceCurrencyCode() {
            return priceCurrencyCode;
        }
    }
}
