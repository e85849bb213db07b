package info.evdeza.yytestgps;

import android.app.Activity;
import android.content.Context;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.QueryPurchasesParams;

import java.util.List;

/**
 * Gates the ads on the billing state: asks Play Billing which in-app products are owned, and
 * lets ads show only while "remove_ads" is not owned.
 */
public class BillingClientManager {
    /** Told once each update has finished, with the billing result of its last step. */
    public interface OnUpdateListener {
        void onUpdate(BillingResult result);
    }

    private static BillingClientManager instance;

    private final BillingClient billingClient;
    private boolean ready;
    private boolean removeAdsOwned;
    private boolean ownedChanged;

    private BillingClientManager(Context context) {
        billingClient = BillingClient.newBuilder(context)
                .setListener((result, purchases) -> { })
                .enablePendingPurchases()
                .build();
    }

    public static synchronized BillingClientManager getInstance(Context context) {
        if (instance == null) {
            instance = new BillingClientManager(context.getApplicationContext());
        }
        return instance;
    }

    /** Connects if needed, queries the owned in-app purchases, then calls the listener. */
    public void requestUpdate(Activity activity, OnUpdateListener listener) {
        if (billingClient.isReady()) {
            queryPurchases(listener);
            return;
        }
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult result) {
                if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    queryPurchases(listener);
                } else {
                    finish(result, removeAdsOwned, listener);
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
            }
        });
    }

    private void queryPurchases(OnUpdateListener listener) {
        QueryPurchasesParams params = QueryPurchasesParams.newBuilder()
                .setProductType(BillingClient.ProductType.INAPP)
                .build();
        billingClient.queryPurchasesAsync(params, (result, purchases) -> {
            boolean owned = removeAdsOwned;
            if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                owned = ownsRemoveAds(purchases);
            }
            finish(result, owned, listener);
        });
    }

    private static boolean ownsRemoveAds(List<Purchase> purchases) {
        if (purchases != null) {
            for (Purchase purchase : purchases) {
                if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED
                        && purchase.getProducts().contains("remove_ads")) {
                    return true;
                }
            }
        }
        return false;
    }

    private void finish(BillingResult result, boolean owned, OnUpdateListener listener) {
        ownedChanged = owned != removeAdsOwned;
        removeAdsOwned = owned;
        ready = true;
        if (listener != null) {
            listener.onUpdate(result);
        }
    }

    /** True once the purchases are known and they leave the ads on (remove_ads not owned). */
    public boolean isReady() {
        return ready && !removeAdsOwned;
    }

    /** True while remove_ads is not owned. */
    public boolean shouldShowAds() {
        return !removeAdsOwned;
    }

    /** True when the last update changed the owned state, so the menu must be rebuilt. */
    public boolean shouldRefreshMenu() {
        return ownedChanged;
    }
}
