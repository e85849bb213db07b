/* Stand-in for Play Billing (the Play Store billing service does not exist here): it connects, owns no purchase, and every purchase flow ends unpaid (user cancelled). */
package com.android.billingclient.api;

import java.util.List;

public interface ProductDetailsResponseListener {
    void onProductDetailsResponse(BillingResult result, List<ProductDetails> list);
}
