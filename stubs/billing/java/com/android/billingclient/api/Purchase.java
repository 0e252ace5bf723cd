// Stand-in for Google Play Billing (a billing service, not rebuilt here): see BillingClient.
package com.android.billingclient.api;

import java.util.List;

public class Purchase {

    public @interface PurchaseState {
        int PURCHASED = 1;
    }

    final String skuType;
    private final String sku;
    private final String purchaseToken;
    private final int purchaseState;

    /**
     * Unlike the library's Purchase, built from its JSON and signature, this one takes fields
     * directly plus a skuType that queryPurchases filters on.
     */
    public Purchase(String skuType, String sku, String purchaseToken, int purchaseState) {
        this.skuType = skuType;
        this.sku = sku;
        this.purchaseToken = purchaseToken;
        this.purchaseState = purchaseState;
    }

    public String getSku() {
        return sku;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public int getPurchaseState() {
        return purchaseState;
    }

    public static class PurchasesResult {
        private final int responseCode;
        private final List<Purchase> purchasesList;

        PurchasesResult(int responseCode, List<Purchase> purchasesList) {
            this.responseCode = responseCode;
            this.purchasesList = purchasesList;
        }

        public int getResponseCode() {
            return responseCode;
        }

        public List<Purchase> getPurchasesList() {
            return purchasesList;
        }
    }
}
