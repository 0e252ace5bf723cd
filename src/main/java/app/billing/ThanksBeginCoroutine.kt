/*
 * Starts the Play Billing purchase flow for one product from DonationThanksFragment and wraps that
 * start as a coroutine block. A PurchaseException from launchBillingFlow does not propagate; it
 * becomes a long toast with its response code and origin.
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

suspend fun DonationThanksFragment.beginPurchase(request: SkuDetails) {
    // A detached fragment has no activity for the flow or toast, so nothing happens.
    val activity = activity ?: return
    try {
        BillingManager.billingApi.launchBillingFlow(activity, request)
    } catch (ex: PurchaseException) {
        Toast.makeText(activity, activity.getString(R.string.purchase_failed_to_start, ex.responseCode, ex.origin), Toast.LENGTH_LONG).show()
    }
}

/** The donation purchase as the block ThanksClickListener hands to launch. */
class ThanksBeginCoroutine(private val fragment: DonationThanksFragment, private val request: SkuDetails, completion: Continuation<*>?) : (CoroutineScope, Continuation<Unit>) -> Any? {
    /**
     * Passes back either the suspended marker or the finished result.
     */
    override fun invoke(scope: CoroutineScope, completion: Continuation<Unit>): Any? =
        suspend { fragment.beginPurchase(request) }.startCoroutineUninterceptedOrReturn(completion)
}
