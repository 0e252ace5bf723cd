package app.billing

import app.billing2.BillingManager
import app.billing2.PurchaseException
import app.billing2.Skus

suspend fun ThanksFragment.updatePrices() {
    try {

        // Only in-app products are queried here, never subscriptions.
        val list = BillingManager.getBillingApi().querySkuDetails(Skus.allSkus, "inapp")
        viewModel = list.fromSkus()

    } catch (ex: PurchaseException) {
        a0.a.a.c(ex)
        // The failure is kept in place of prices.
        donationInfo = ex
    }
}
