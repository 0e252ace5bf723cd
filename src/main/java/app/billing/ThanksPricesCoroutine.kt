/*
 * Loads in-app product prices for DonationThanksFragment and wraps that load as a coroutine block.
 * On PurchaseException the error is logged and kept in donationInfo, and viewModel is left
 * unchanged.
 */
package app.billing

import app.billing2.BillingManager
import app.billing2.PurchaseException
import app.billing2.Skus
import app.log.Logger
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlinx.coroutines.CoroutineScope

suspend fun DonationThanksFragment.updatePrices() {
    try {

        // Only in-app SKUs are queried here, with no subscription check and no button refresh
        // afterwards.
        val list = BillingManager.billingApi.querySkuDetails(Skus.allSkus, "inapp")
        viewModel = BillingData.fromSkus(list)

    } catch (ex: PurchaseException) {
        Logger.warning(ex)
        donationInfo = ex
    }
}

/** The price update as the block DonationThanksFragment.onResume hands to launch. */
class ThanksPricesCoroutine(private val fragment: DonationThanksFragment, completion: Continuation<*>?) : (CoroutineScope, Continuation<Unit>) -> Any? {
    override fun invoke(scope: CoroutineScope, completion: Continuation<Unit>): Any? =
        suspend { fragment.updatePrices() }.startCoroutineUninterceptedOrReturn(completion)
}
