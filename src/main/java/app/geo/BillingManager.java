/*
 * Wraps the Play Billing client to sell and restore two one-time in-app products, "remove_ads" and
 * "premium_dtm". connect must run first: it stores the context, builds the client with this object
 * as the purchase listener, and, once setup succeeds, loads product details into the map and the
 * two price fields, then restores existing purchases. The dialogs read those cached prices and, on
 * confirmation, call launchPurchaseFlow, whose results arrive in onPurchasesUpdated and go through
 * handlePurchase. Both the live and the restore path set static flags on MainActivity and
 * acknowledge unacknowledged purchases, and the restore path can also send the remove-ads flag as
 * a local broadcast.
 */
package app.geo;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;

import com.android.billingclient.api.BillingClientStateListener;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import info.evdeza.yytestgps.MainActivity;
import info.evdeza.yytestgps.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BillingManager implements PurchasesUpdatedListener {
    /**
     * Set by connect and used for toasts, dialogs and the local broadcast; launchPurchaseFlow
     * casts it to Activity, so it must be one there.
     */
    Context context;

    /**
     * Raw map from product id string to ProductDetails, filled only by a successful details query;
     * launchPurchaseFlow treats a missing id as an error.
     */
    Map productDetails = new HashMap<>();

    /**
     * Formatted prices shown in the two dialogs; both stay null until the details query returns.
     */
    String removeAdsPrice;
    String premiumPrice;

    /**
     * When false, queryPurchases returns before sending the premium broadcast.
     */
    boolean broadcastEnabled;




    /**
     * Built in connect; every method that queries, launches or acknowledges dereferences it, so
     * connect must have run before any of them.
     */
    private BillingClient billingClient;

    // response codes: 0 = OK, 1 = user canceled, 7 = item already owned
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List purchases) {
        // Purchases are processed only on OK with a non-null list; each goes through
        // handlePurchase, which also acknowledges it when needed.
        if(billingResult.getResponseCode() == 0 && purchases != null) {
            for (Purchase purchase : (List<Purchase>) purchases) {
                handlePurchase(purchase);
            }
        }else if(billingResult.getResponseCode() == 1){
            Log.d("InAppBilling", "User Canceled" +billingResult.getResponseCode());
        }

        else if(billingResult.getResponseCode() == 7){
            // Already-owned only shows a toast here; the ownership flags themselves are set by
            // queryPurchases after connecting.
            Toast.makeText(context,context.getResources().getString(R.string.owned),Toast.LENGTH_SHORT).show();
        }else {
            Log.d("InAppBilling","Other code" + billingResult.getResponseCode());
        }
    }

    // launch purchase flow for the given product
    public void launchPurchaseFlow(String productId){

        // The raw map needs this cast; the lookup is null until queryProductDetails has stored
        // this id.
        ProductDetails productDetails = (ProductDetails) this.productDetails.get(productId);


        if(productDetails != null){
            // Each flow buys one product, so a single-element list is passed.
            List<BillingFlowParams.ProductDetailsParams> productDetailsParamsList = Collections.singletonList(
                    BillingFlowParams.ProductDetailsParams.newBuilder()
                            .setProductDetails(productDetails)
                            .build());

            BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                    .setProductDetailsParamsList(productDetailsParamsList)
                    .build();

            // The outcome arrives later in onPurchasesUpdated, not from this call; a context that
            // is not an Activity makes the cast throw ClassCastException.
            billingClient.launchBillingFlow((Activity) context, billingFlowParams);
        } else {
            Toast.makeText(context,context.getResources().getString(R.string.wrong),Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Confirms a purchase to the billing service by its token; only a success response produces a
     * message, other responses show nothing.
     */
    public void acknowledgePurchase(Purchase purchase){

        AcknowledgePurchaseParams acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder()
                .setPurchaseToken(purchase.getPurchaseToken())
                .build();

        AcknowledgePurchaseResponseListener listener = new AcknowledgePurchaseResponseListener() {
            @Override
            public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                    if (billingResult.getResponseCode() == 0) {
                        // Purchase acknowledged successfully
                        Toast.makeText(context, context.getResources().getString(R.string.successacknowledge), Toast.LENGTH_SHORT).show();
                    }
            }
        };

        billingClient.acknowledgePurchase(acknowledgePurchaseParams,listener);

    }

    //generic message
    public void showMessage(String msg){
        // A null listener on the OK button means a click only closes the dialog.
        AlertDialog.Builder builder=new AlertDialog.Builder(context);
        builder.setMessage(msg);
        builder.setPositiveButton("OK", null);
        builder.create().show();
    }

    /**
     * Confirmation dialog for the premium product; the price line uses premiumPrice as cached by
     * queryProductDetails, and Yes closes the dialog before starting the purchase of
     * "premium_dtm".
     */
    public void showPremiumDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(context.getString(R.string.app_name_premium));
        builder.setMessage(context.getString(R.string.price) + ": " + premiumPrice + "\n\n" + context.getResources().getString(R.string.premiumdesc));
        builder.setPositiveButton(context.getResources().getString(R.string.yes),new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                launchPurchaseFlow("premium_dtm");
            }
        });
        builder.setNegativeButton(context.getResources().getString(R.string.cancel),new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Same confirmation flow as showPremiumDialog, but for "remove_ads" with its own title,
     * description and cached price.
     */
    public void showRemoveAdsDialog(){

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(context.getString(R.string.removead));
        builder.setMessage(context.getString(R.string.price) + ": " + removeAdsPrice + "\n\n" + context.getResources().getString(R.string.removeaddesc));
        builder.setPositiveButton(context.getResources().getString(R.string.yes),new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                launchPurchaseFlow("remove_ads");
            }
        });
        builder.setNegativeButton(context.getResources().getString(R.string.cancel),new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    // purchase states: 1 = purchased, 2 = pending, 0 = unspecified
    public void handlePurchase(Purchase purchase) {

        // Each product id found in a purchased item sets its own MainActivity flag and shows a
        // success toast, so one purchase holding both ids shows two toasts; "remove_ads" sets
        // autoConnect.
        if (purchase.getPurchaseState() == 1) {
            if(purchase.getProducts().contains("remove_ads")) {
                MainActivity.autoConnect = true;
                Toast.makeText(context,context.getResources().getString(R.string.success),Toast.LENGTH_SHORT).show();
            }
            if(purchase.getProducts().contains("premium_dtm")) {
                MainActivity.premiumDtm = true;
                Toast.makeText(context,context.getResources().getString(R.string.success),Toast.LENGTH_SHORT).show();
            }

            // Acknowledging only when not yet acknowledged keeps repeat callbacks from re-sending
            // the request.
            if(!purchase.isAcknowledged()){
                acknowledgePurchase(purchase);
            }
        }
        // Pending and unspecified states set no flag and are only reported in a dialog.
        if (purchase.getPurchaseState() == 2) {
            showMessage(context.getResources().getString(R.string.pending));
        }
        if (purchase.getPurchaseState() == 0) {
            showMessage(context.getResources().getString(R.string.unspecified));
        }

    }


    public void connect(Context c, boolean brc){

        // Context and broadcast setting are stored before the client is built because the
        // callbacks below use them.
        context=c;
        broadcastEnabled=brc;

        // enablePendingPurchases lets purchases arrive in the pending state, which handlePurchase
        // reports instead of granting.
        billingClient= BillingClient.newBuilder(context)
                .setListener(this)
                .enablePendingPurchases()
                .build();

        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                // Queries run only after a successful setup; a failed setup or a disconnect leaves
                // the map, prices and flags as they were.
                if(billingResult.getResponseCode() == 0) {
                    // load product details (prices), then restore existing purchases
                    runQueryProducts(BillingManager.this);
                    // The two queries are asynchronous and not chained, so purchases may be
                    // restored before prices are known; neither uses the other's results.
                    queryPurchases();
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
            }
        });
    }



    /**
     * Static entry point that only forwards to the private queryProductDetails of the given
     * instance.
     */
    static void runQueryProducts(BillingManager billingManager) {
        billingManager.queryProductDetails();
    }

    private void queryProductDetails() {
        // These ids are the same literals used by the dialogs, handlePurchase and queryPurchases,
        // so a product change must touch all of them.
        List<String> productIds = new ArrayList<>();
        productIds.add("remove_ads");
        productIds.add("premium_dtm");

        List productList = new ArrayList<>();

        for (String productId : productIds) {
            // "inapp" selects one-time products, which matches reading
            // getOneTimePurchaseOfferDetails for the price below.
            QueryProductDetailsParams.Product product = QueryProductDetailsParams.Product.newBuilder()
                    .setProductId(productId)
                    .setProductType("inapp")
                    .build();
            productList.add(product);
        }

        QueryProductDetailsParams queryProductDetailsParams = QueryProductDetailsParams.newBuilder().setProductList(productList).build();

        billingClient.queryProductDetailsAsync(queryProductDetailsParams, new ProductDetailsResponseListener() {
            @Override
            public void onProductDetailsResponse(BillingResult billingResult, List productDetailsList) {

                // store product details to hashmap
                if(billingResult.getResponseCode() == 0) {
                    // The map is filled only when the response is OK.
                    if (productDetailsList != null) {
                        for (ProductDetails pd : (List<ProductDetails>) productDetailsList) {
                            productDetails.put(pd.getProductId(), pd);
                        }
                    }
                }

                // keep the formatted prices for the purchase dialogs
                if (productDetailsList != null) {
                    // Prices are read whenever the list is non-null, whatever the response code;
                    // ids other than the two known ones are skipped.
                    for (ProductDetails pd : (List<ProductDetails>) productDetailsList) {
                        String id = pd.getProductId();
                        String price = pd.getOneTimePurchaseOfferDetails().getFormattedPrice();
                        if("remove_ads".equals(id)){
                            removeAdsPrice = price;
                        }
                        if("premium_dtm".equals(id)){
                            premiumPrice = price;
                        }

                    }
                }

            }
        });
    }

    /**
     * Restores ownership from purchases the billing service already holds; unlike handlePurchase
     * it shows no toasts and ignores pending and unspecified states.
     */
    public void queryPurchases() {
        QueryPurchasesParams inappParams = QueryPurchasesParams.newBuilder()
                .setProductType("inapp")
                .build();

        billingClient.queryPurchasesAsync(inappParams, new PurchasesResponseListener() {
            @Override
            public void onQueryPurchasesResponse(BillingResult billingResult, List purchases) {
                // Check if there are any purchases
                if (purchases.isEmpty()) {
                    // No purchases found
                    Log.d("InAppBilling", "No in app purchase found");
                    // With no purchases, the broadcast carries whatever MainActivity.autoConnect
                    // already holds.
                    if(!broadcastEnabled){
                        return;
                    }
                    Intent intent = new Intent ("info.evdeza.yytestgps.broadcast_premium");
                    intent.putExtra("info.evdeza.yytestgps.premium", MainActivity.autoConnect);
                    LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                    return;
                }

                // Process each purchase
                for (Purchase purchase : (List<Purchase>) purchases) {
                    // Only the purchased state sets flags, and flags are only ever set to true
                    // here, so a purchase missing from the list never clears one.
                    if (purchase.getPurchaseState() == 1) {
                        // purchased
                        if(purchase.getProducts().contains("remove_ads")) {
                            MainActivity.autoConnect = true;
                        }
                        if(purchase.getProducts().contains("premium_dtm")) {
                            MainActivity.premiumDtm = true;
                        }

                        if(!purchase.isAcknowledged()){
                            acknowledgePurchase(purchase);
                        }
                    }
                }

                // transfer premium to autoconnect flag
                if(!broadcastEnabled){
                    return;
                }
                // Sent after the loop so the value reflects the whole list; for example a list
                // holding only "premium_dtm" still sends autoConnect as it was before, since only
                // "remove_ads" sets it.
                Intent intent = new Intent ("info.evdeza.yytestgps.broadcast_premium");
                intent.putExtra("info.evdeza.yytestgps.premium", MainActivity.autoConnect);
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);

            }
        });
    }

    public void disconnect(){
        // The null check lets this run before connect has built a client.
        if (billingClient != null) {
            billingClient.endConnection();
        }

    }
}
