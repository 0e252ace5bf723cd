// Stand-in for Google Play Billing (a billing service, not rebuilt here): see BillingClient.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Connects at once and lists the store's products with prices; nothing can be bought, so queries
 * answer with no purchases unless a test adds some.
 */
public class BillingClientImpl extends BillingClient {

    /** The store's products by type: id and price. */
    static final String[][] INAPP = {{"pro", "990 Ft"}, {"donation_500", "500 Ft"}, {"donation_750", "750 Ft"}, {"donation_1000", "1000 Ft"}};
    static final String[][] SUBS = {{"pro_monthly", "190 Ft"}};

    /** Purchases queryPurchases reports; empty unless a test adds some. */
    public static final List<Purchase> purchases = new ArrayList<>();

    private final PurchasesUpdatedListener listener;

    public BillingClientImpl(Context context, int minBufferSize, int maxBufferSize, PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    @Override
    public void startConnection(BillingClientStateListener stateListener) {
        // Calls back at once on the caller's thread, where Play Billing answers asynchronously.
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
        // Fixed answer; the library asks the Play service.
        return FeatureType.SUBSCRIPTIONS.equals(feature) ? BillingResponse.OK : BillingResponse.FEATURE_NOT_SUPPORTED;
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
        List<SkuDetails> details = new ArrayList<>();
        for (String[] product : SkuType.SUBS.equals(params.type) ? SUBS : INAPP) {
            if (params.skus.contains(product[0])) {
                details.add(new SkuDetails(product[0], product[1]));
            }
        }
        skuListener.onSkuDetailsResponse(BillingResponse.OK, details);
    }
}
