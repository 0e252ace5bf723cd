package app.billing

import android.widget.Toast
import app.billing2.BillingManager
import app.billing2.PurchaseException
import hu.torsalor.menetrend.debrecen.R
import q.b.a.a.n_2

/**
 * Starts the purchase flow; if it can't start, a long toast shows the response code and origin.
 */
suspend fun ThanksFragment.beginPurchase(request: n_2) {
    // Without an attached activity there is nothing to launch from.
    val activity = activity ?: return
    try {
        BillingManager.getBillingApi().launchBillingFlow(activity, request)
    } catch (ex: PurchaseException) {
        Toast.makeText(activity, activity.getString(R.string.purchase_failed_to_start, ex.responseCode, ex.origin), Toast.LENGTH_LONG).show()
    }
}
