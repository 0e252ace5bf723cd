/*
 * Starts the Play Billing purchase flow for one product from DonationPurchaseFragment and wraps
 * that start as a coroutine block. A PurchaseException from launchBillingFlow does not propagate;
 * it becomes a long toast showing its response code and origin.
 */
package app.billing

import android.widget.Toast
import app.billing2.BillingManager
import app.billing2.PurchaseException
import hu.torsalor.menetrend.debrecen.R
import com.android.billingclient.api.SkuDetails
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlinx.coroutines.CoroutineScope

suspend fun DonationPurchaseFragment.beginPurchase(request: SkuDetails) {
    // Without an attached activity, neither the billing flow nor the toast can be shown, so
    // nothing happens.
    val activity = activity ?: return
    try {
        BillingManager.billingApi.launchBillingFlow(activity, request)
    } catch (ex: PurchaseException) {
        Toast.makeText(activity, activity.getString(R.string.purchase_failed_to_start, ex.responseCode, ex.origin), Toast.LENGTH_LONG).show()
    }
}

/** The purchase as the block DonationPurchaseFragment.launchPurchase hands to launch. */
class PurchaseBeginCoroutine(private val fragment: DonationPurchaseFragment, private val request: SkuDetails, completion: Continuation<*>?) : (CoroutineScope, Continuation<Unit>) -> Any? {
    /**
     * Returns the coroutine-suspended marker if beginPurchase suspends, otherwise its result,
     * straight to the caller.
     */
    override fun invoke(scope: CoroutineScope, completion: Continuation<Unit>): Any? =
        suspend { fragment.beginPurchase(request) }.startCoroutineUninterceptedOrReturn(completion)
}
