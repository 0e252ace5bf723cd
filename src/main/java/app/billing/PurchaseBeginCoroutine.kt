package app.billing

import android.widget.Toast
import app.billing2.BillingManager
import app.billing2.PurchaseException
import hu.torsalor.menetrend.debrecen.R
import q.b.a.a.n_2

/**
 * Starts the purchase flow for the given request; a failure to start is shown to the user as a
 * long toast rather than rethrown.
 */
suspend fun PurchaseFragment.beginPurchase(request: n_2) {
    // A detached fragment has no activity, so nothing is launched.
    val activity = activity ?: return
    try {
        BillingManager.getBillingApi().launchBillingFlow(activity, request)
    } catch (ex: PurchaseException) {
        Toast.makeText(activity, activity.getString(R.string.purchase_failed_to_start, ex.responseCode, ex.origin), Toast.LENGTH_LONG).show()
    }
}
