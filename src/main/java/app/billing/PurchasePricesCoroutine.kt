/*
 * Loads product prices for DonationPurchaseFragment and wraps that load as a coroutine block.
 * In-app details for all SKUs are always queried, and subscription details for the pro SKUs are
 * added only when the feature check passes. The combined list becomes viewModel before the buttons
 * are refreshed. On PurchaseException the error is logged and stored in donationInfo, and
 * viewModel keeps its old value.
 */
package app.billing

import app.billing2.BillingManager
import app.billing2.PurchaseException
import app.billing2.Skus
import app.log.Logger
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlinx.coroutines.CoroutineScope

suspend fun DonationPurchaseFragment.updatePrices() {
    try {

        val supportedFeatures = BillingManager.billingApi.isFeatureSupported("subscriptions")
        // 0 means the feature is supported
        val showSubs = supportedFeatures == 0
        // Copied into a mutable ArrayList so subscription results can be appended.
        val list = ArrayList(BillingManager.billingApi.querySkuDetails(Skus.allSkus, "inapp"))
        if (showSubs)
            list.addAll(BillingManager.billingApi.querySkuDetails(Skus.proSkus, "subs"))
        viewModel = BillingData.fromSkus(list)
        // Runs after viewModel is set, so the buttons show the new prices.
        DonationPurchaseFragment.updatePurchaseButtons(this)

    } catch (ex: PurchaseException) {
        Logger.warning(ex)
        donationInfo = ex
    }
}

/** The price update as the block DonationPurchaseFragment.onResume hands to launch. */
class PurchasePricesCoroutine(private val fragment: DonationPurchaseFragment, completion: Continuation<*>?) : (CoroutineScope, Continuation<Unit>) -> Any? {
    override fun invoke(scope: CoroutineScope, completion: Continuation<Unit>): Any? =
        suspend { fragment.updatePrices() }.startCoroutineUninterceptedOrReturn(completion)
}
