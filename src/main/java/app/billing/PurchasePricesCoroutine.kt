package app.billing

import app.billing2.BillingManager
import app.billing2.PurchaseException
import app.billing2.Skus

suspend fun PurchaseFragment.updatePrices() {
    try {

        val supportedFeatures = BillingManager.getBillingApi().isFeatureSupported("subscriptions")
        // 0 means the feature is supported
        val showSubs = supportedFeatures == 0
        // In-app products are always queried; the list is copied so subscription products can be
        // appended.
        val list = ArrayList(BillingManager.getBillingApi().querySkuDetails(Skus.allSkus, "inapp"))
        if (showSubs)
            // Subscription products are only offered when the feature check returned 0.
            list.addAll(BillingManager.getBillingApi().querySkuDetails(Skus.proSkus, "subs"))
        viewModel = list.fromSkus()
        updatePurchaseButtons()

    } catch (ex: PurchaseException) {
        a0.a.a.c(ex)
        // The failure is kept for the screen to use in place of prices.
        donationInfo = ex
    }
}
