/*
 * Refreshes purchases via BillingManager, dropping any PurchaseException instead of passing it on.
 */
package app.billing2

class UpdatePurchasesJob {

    suspend operator fun invoke() {
        try {
            BillingManager.updatePurchases()
        } catch(e: PurchaseException) {
            // failures are ignored here
        }
    }
}
