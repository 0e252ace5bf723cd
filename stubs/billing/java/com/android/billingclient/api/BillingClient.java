package com.android.billingclient.api;

import android.app.Activity;

/**
 * Stand-in for the Play Billing client (no billing service is rebuilt): only the members the app
 * calls. It never reports a purchase unless a test put one in {@link BillingClientImpl#purchases}.
 */
public abstract class BillingClient {

    public @interface BillingResponse {
        int FEATURE_NOT_SUPPORTED = -2;
        int OK = 0;
        int BILLING_UNAVAILABLE = 3;
        int ITEM_NOT_OWNED = 8;
    }

    public @interface FeatureType {
        String SUBSCRIPTIONS = "subscriptions";
    }

    public @interface SkuType {
        String INAPP = "inapp";
        String SUBS = "subs";
    }

    public abstract void startConnection(BillingClientStateListener listener);

    public abstract void endConnection();

    public abstract void consumeAsync(String purchaseToken, ConsumeResponseListener listener);

    public abstract int isFeatureSupported(String feature);

    public abstract int launchBillingFlow(Activity activity, BillingFlowParams params);

    public abstract Purchase.PurchasesResult queryPurchases(String skuType);

    public abstract void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener listener);
}
