/* Stand-in for Play Billing (the Play Store billing service does not exist here): it connects, owns no purchase, and every purchase flow ends unpaid (user cancelled). */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class BillingClient {
    public interface BillingResponseCode {
        int OK = 0;
        int USER_CANCELED = 1;
        int SERVICE_DISCONNECTED = -1;
        int ITEM_ALREADY_OWNED = 7;
    }

    public interface ProductType {
        String INAPP = "inapp";
    }

    private final PurchasesUpdatedListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean connected;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    /**
     * The context is ignored in this stub, unlike Play Billing, which uses it to bind to the Play
     * Store service.
     */
    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    private static BillingResult result(int code) {
        return new BillingResult(code, code == BillingResponseCode.OK ? "" : "Service disconnected");
    }

    private int state() {
        return connected ? BillingResponseCode.OK : BillingResponseCode.SERVICE_DISCONNECTED;
    }

    /**
     * This stub never calls onBillingServiceDisconnected, while Play Billing calls it when the
     * service connection drops.
     */
    public void startConnection(BillingClientStateListener stateListener) {
        connected = true;
        handler.post(() -> stateListener.onBillingSetupFinished(result(BillingResponseCode.OK)));
    }

    public void endConnection() {
        connected = false;
    }

    public boolean isReady() {
        return connected;
    }

    /** Lists each product asked for; the stand-in has no price for any of them. */
    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener l) {
        List<ProductDetails> list = new ArrayList<>();
        if (connected) {
            for (QueryProductDetailsParams.Product p : params.products) {
                list.add(new ProductDetails(p.productId, p.productType));
            }
        }
        handler.post(() -> l.onProductDetailsResponse(result(state()), list));
    }

    /** Nothing was ever bought here. */
    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener l) {
        handler.post(() -> l.onQueryPurchasesResponse(result(state()), Collections.emptyList()));
    }

    /** The flow opens and the user leaves it without paying. */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!connected) {
            return result(BillingResponseCode.SERVICE_DISCONNECTED);
        }
        handler.post(() -> listener.onPurchasesUpdated(result(BillingResponseCode.USER_CANCELED), null));
        return result(BillingResponseCode.OK);
    }

    /**
     * The purchase token is ignored here, whereas Play Billing acknowledges the purchase that the
     * token names.
     */
    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener l) {
        handler.post(() -> l.onAcknowledgePurchaseResponse(result(state())));
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        /**
         * This stub checks nothing, while Play Billing throws IllegalArgumentException when no
         * purchases listener was set.
         */
        public BillingClient build() {
            return new BillingClient(listener);
        }
    }
}
