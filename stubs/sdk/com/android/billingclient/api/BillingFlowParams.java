// Stand-in for Google Play Billing's BillingFlowParams (com.android.billingclient:billing): the
// products a purchase flow is started for.
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.List;

/**
 * Neither build() checks anything in this stub, whereas Play Billing rejects an empty product list
 * and a ProductDetailsParams built without its ProductDetails.
 */
public final class BillingFlowParams {
    final List<ProductDetailsParams> products = new ArrayList<>();

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private final BillingFlowParams params = new BillingFlowParams();

        public Builder setProductDetailsParamsList(List<ProductDetailsParams> productDetailsParamsList) {
            params.products.addAll(productDetailsParamsList);
            return this;
        }

        public BillingFlowParams build() {
            return params;
        }
    }

    public static final class ProductDetailsParams {
        ProductDetails productDetails;

        public static Builder newBuilder() {
            return new Builder();
        }

        public static final class Builder {
            private final ProductDetailsParams params = new ProductDetailsParams();

            public Builder setProductDetails(ProductDetails productDetails) {
                params.productDetails = productDetails;
                return this;
            }

            public ProductDetailsParams build() {
                return params;
            }
        }
    }
}
