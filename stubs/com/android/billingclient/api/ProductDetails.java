/* Stand-in for Play Billing (the Play Store billing service does not exist here): it connects, owns no purchase, and every purchase flow ends unpaid (user cancelled). */
package com.android.billingclient.api;

public final class ProductDetails {
    private final String productId;
    private final String productType;

    ProductDetails(String productId, String productType) {
        this.productId = productId;
        this.productType = productType;
    }

    public String getProductId() {
        return productId;
    }

    public String getProductType() {
        return productType;
    }

    public OneTimePurchaseOfferDetails getOneTimePurchaseOfferDetails() {
        return new OneTimePurchaseOfferDetails();
    }

    public static final class OneTimePurchaseOfferDetails {
        /** The stand-in store sells nothing, so it has no price to give. */
        public String getFormattedPrice() {
            return "-";
        }
    }
}
