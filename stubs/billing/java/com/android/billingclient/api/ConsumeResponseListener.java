// Stand-in for Google Play Billing (a billing service, not rebuilt here): see BillingClient.
package com.android.billingclient.api;

public interface ConsumeResponseListener {
    void onConsumeResponse(int responseCode, String purchaseToken);
}
