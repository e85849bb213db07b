package app.geo;

import C0.h_2;
import C0.j_2;
import C0.k_2;

import V2.o_2;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.android.billingclient.api.Purchase;

import info.evdeza.yytestgps.MainActivity;
import info.evdeza.yytestgps.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BillingManager implements C0.l_2 {
    Context context;

    Map productDetails = new HashMap<>();

    String removeAdsPrice;
    String premiumPrice;

    boolean broadcastEnabled;




    private com.android.billingclient.api.a_2 billingClient;

    // response codes: 0 = OK, 1 = user canceled, 7 = item already owned
    @Override
    public void a(com.android.billingclient.api.d_2 billingResult, List purchases) {
        if(billingResult.b() == 0 && purchases != null) {
            for (Purchase purchase : (List<Purchase>) purchases) {
                handlePurchase(purchase);
            }
        }else if(billingResult.b() == 1){
            Log.d("InAppBilling", "User Canceled" +billingResult.b());
        }

        else if(billingResult.b() == 7){
            Toast.makeText(context,context.getResources().getString(R.string.owned),Toast.LENGTH_SHORT).show();
        }else {
            Log.d("InAppBilling","Other code" + billingResult.b());
        }
    }

    // launch purchase flow for the given product
    public void launchPurchaseFlow(String productId){

        com.android.billingclient.api.f_2 productDetails = (com.android.billingclient.api.f_2) this.productDetails.get(productId);


        if(productDetails != null){
            o_2 productDetailsParamsList = o_2.x(
                    com.android.billingclient.api.c_2.b_2.a()
                            .b(productDetails)
                            .a());

            com.android.billingclient.api.c_2 billingFlowParams = com.android.billingclient.api.c_2.a()
                    .b(productDetailsParamsList)
                    .a();

            billingClient.c((Activity) context, billingFlowParams);
        } else {
            Toast.makeText(context,context.getResources().getString(R.string.wrong),Toast.LENGTH_SHORT).show();
        }
    }


    public void acknowledgePurchase(Purchase purchase){

        C0.a_2 acknowledgePurchaseParams = C0.a_2.b()
                .b(purchase.d())
                .a();

        C0.b_2 listener = new C0.b_2() {
            @Override
            public void a(com.android.billingclient.api.d_2 billingResult) {
                    if (billingResult.b() == 0) {
                        // Purchase acknowledged successfully
                        Toast.makeText(context, context.getResources().getString(R.string.successacknowledge), Toast.LENGTH_SHORT).show();
                    }
            }
        };

        billingClient.a(acknowledgePurchaseParams,listener);

    }

    //generic message
    public void showMessage(String msg){
        AlertDialog.Builder builder=new AlertDialog.Builder(context);
        builder.setMessage(msg);
        builder.setPositiveButton("OK", null);
        builder.create().show();
    }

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

        if (purchase.c() == 1) {
            if(purchase.b().contains("remove_ads")) {
                MainActivity.autoConnect = true;
                Toast.makeText(context,context.getResources().getString(R.string.success),Toast.LENGTH_SHORT).show();
            }
            if(purchase.b().contains("premium_dtm")) {
                MainActivity.premiumDtm = true;
                Toast.makeText(context,context.getResources().getString(R.string.success),Toast.LENGTH_SHORT).show();
            }

            if(!purchase.f()){
                acknowledgePurchase(purchase);
            }
        }
        if (purchase.c() == 2) {
            showMessage(context.getResources().getString(R.string.pending));
        }
        if (purchase.c() == 0) {
            showMessage(context.getResources().getString(R.string.unspecified));
        }

    }


    public void connect(Context c, boolean brc){

        context=c;
        broadcastEnabled=brc;

        billingClient= com.android.billingclient.api.a_2.d(context)
                .d(this)
                .b()
                .a();

        billingClient.g(new h_2() {
            @Override
            public void a(com.android.billingclient.api.d_2 billingResult) {
                if(billingResult.b() == 0) {
                    // load product details (prices), then restore existing purchases
                    runQueryProducts(BillingManager.this);
                    queryPurchases();
                }
            }

            @Override
            public void b() {
            }
        });
    }



    static void runQueryProducts(BillingManager billingManager) {
        billingManager.queryProductDetails();
    }

    private void queryProductDetails() {
        List<String> productIds = new ArrayList<>();
        productIds.add("remove_ads");
        productIds.add("premium_dtm");

        List productList = new ArrayList<>();

        for (String productId : productIds) {
            com.android.billingclient.api.g_2.b_2 product = com.android.billingclient.api.g_2.b_2.a()
                    .b(productId)
                    .c("inapp")
                    .a();
            productList.add(product);
        }

        com.android.billingclient.api.g_2 queryProductDetailsParams = com.android.billingclient.api.g_2.a().b(productList).a();

        billingClient.e(queryProductDetailsParams, new j_2() {
            @Override
            public void a(com.android.billingclient.api.d_2 billingResult, List productDetailsList) {

                // store product details to hashmap
                if(billingResult.b() == 0) {
                    if (productDetailsList != null) {
                        for (com.android.billingclient.api.f_2 pd : (List<com.android.billingclient.api.f_2>) productDetailsList) {
                            productDetails.put(pd.b(), pd);
                        }
                    }
                }

                // keep the formatted prices for the purchase dialogs
                if (productDetailsList != null) {
                    for (com.android.billingclient.api.f_2 pd : (List<com.android.billingclient.api.f_2>) productDetailsList) {
                        String id = pd.b();
                        String price = pd.a().a();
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

    public void queryPurchases() {
        C0.m_2 inappParams = C0.m_2.a()
                .b("inapp")
                .a();

        billingClient.f(inappParams, new k_2() {
            @Override
            public void a(com.android.billingclient.api.d_2 billingResult, List purchases) {
                // Check if there are any purchases
                if (purchases.isEmpty()) {
                    // No purchases found
                    Log.d("InAppBilling", "No in app purchase found");
                    if(!broadcastEnabled){
                        return;
                    }
                    Intent intent = new Intent ("info.evdeza.yytestgps.broadcast_premium");
                    intent.putExtra("info.evdeza.yytestgps.premium", MainActivity.autoConnect);
                    Z.a_2.b(context).d(intent);
                    return;
                }

                // Process each purchase
                for (Purchase purchase : (List<Purchase>) purchases) {
                    if (purchase.c() == 1) {
                        // purchased
                        if(purchase.b().contains("remove_ads")) {
                            MainActivity.autoConnect = true;
                        }
                        if(purchase.b().contains("premium_dtm")) {
                            MainActivity.premiumDtm = true;
                        }

                        if(!purchase.f()){
                            acknowledgePurchase(purchase);
                        }
                    }
                }

                // transfer premium to autoconnect flag
                if(!broadcastEnabled){
                    return;
                }
                Intent intent = new Intent ("info.evdeza.yytestgps.broadcast_premium");
                intent.putExtra("info.evdeza.yytestgps.premium", MainActivity.autoConnect);
                Z.a_2.b(context).d(intent);

            }
        });
    }

    public void disconnect(){
        if (billingClient != null) {
            billingClient.b();
        }

    }
}
