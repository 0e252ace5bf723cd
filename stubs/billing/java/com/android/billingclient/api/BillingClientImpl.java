package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Connects at once; nothing can be bought, so queries answer with no purchases and no SKUs. */
public class BillingClientImpl extends BillingClient {

    /** Purchases queryPurchases reports; empty unless a test adds some. */
    public static final List<Purchase> purchases = new ArrayList<>();

    private final PurchasesUpdatedListener listener;

    public BillingClientImpl(Context context, int minBufferSize, int maxBufferSize, PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    @Override
    public void startConnection(BillingClientStateListener stateListener) {
        stateListener.onBillingSetupFinished(BillingResponse.OK);
    }

    @Override
    public void endConnection() {
    }

    @Override
    public void consumeAsync(String purchaseToken, ConsumeResponseListener consumeListener) {
        for (Purchase purchase : purchases) {
            if (purchase.getPurchaseToken().equals(purchaseToken)) {
                purchases.remove(purchase);
                consumeListener.onConsumeResponse(BillingResponse.OK, purchaseToken);
                return;
            }
        }
        consumeListener.onConsumeResponse(BillingResponse.ITEM_NOT_OWNED, purchaseToken);
    }

    @Override
    public int isFeatureSupported(String feature) {
        return BillingResponse.FEATURE_NOT_SUPPORTED;
    }

    @Override
    public int launchBillingFlow(Activity activity, BillingFlowParams params) {
        return BillingResponse.BILLING_UNAVAILABLE;
    }

    @Override
    public Purchase.PurchasesResult queryPurchases(String skuType) {
        List<Purchase> result = new ArrayList<>();
        for (Purchase purchase : purchases) {
            if (purchase.skuType.equals(skuType)) {
                result.add(purchase);
            }
        }
        return new Purchase.PurchasesResult(BillingResponse.OK, result);
    }

    @Override
    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener skuListener) {
        skuListener.onSkuDetailsResponse(BillingResponse.OK, Collections.<SkuDetails>emptyList());
    }
}
