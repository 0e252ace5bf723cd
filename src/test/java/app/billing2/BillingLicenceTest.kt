package app.billing2

import android.os.Looper
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientImpl
import com.android.billingclient.api.Purchase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The Pro gate rests on BillingManager's licence: only a purchase the store reports grants it. */
@RunWith(RobolectricTestRunner::class)
class BillingLicenceTest {

    /**
     * Drives the main looper from this thread while the job runs on Default, so work the job waits
     * on there can run. After 10 s it stops looping and the assert fails instead of hanging.
     */
    private fun awaitOnMain(job: Job) {
        val until = System.currentTimeMillis() + 10_000
        while (!job.isCompleted && System.currentTimeMillis() < until) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
        // One more idle runs whatever was posted just before the job completed.
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(job.isCompleted)
    }

    private fun updatePurchases() = awaitOnMain(GlobalScope.launch(Dispatchers.Default) { BillingManager.updatePurchases() })

    // Robolectric drops the main-looper work left by earlier tests, so a connection BillingManager
    // started in one of them may never have run: connect again here.
    @Before
    fun connect() {
        // billingApi is private and static, read with get(null). Only its deferred client is
        // swapped for a new connection's, and the wrapper instance stays the same.
        val field = BillingManager::class.java.getDeclaredField("billingApi").apply { isAccessible = true }
        (field.get(null) as BillingConnectionWrapper).billingClientDeferred = BillingConnectionWrapper().billingClientDeferred
    }

    @After
    fun clear() {
        // The purchases list is shared across tests, so it is emptied and re-read here. Otherwise
        // a licence granted in one test would carry into the next.
        BillingClientImpl.purchases.clear()
        updatePurchases()
    }

    @Test
    fun unpaidUntilTheStoreReportsAPurchase() {
        updatePurchases()
        assertFalse(BillingManager.hasLicense)
        assertEquals("free", BillingManager.licenseType)

        BillingClientImpl.purchases.add(Purchase(BillingClient.SkuType.INAPP, "pro", "token-1", Purchase.PurchaseState.PURCHASED))
        updatePurchases()
        assertTrue(BillingManager.hasLicense)
        assertEquals("pro", BillingManager.licenseType)
        // "pro" was bought as INAPP, so it grants the licence without counting as a subscription.
        assertFalse(BillingManager.isProSubscription)

        // a refunded purchase is gone from the store's list: the licence goes with it
        BillingClientImpl.purchases.clear()
        updatePurchases()
        assertFalse(BillingManager.hasLicense)
    }

    @Test
    fun aPendingPurchaseGrantsNothing() {
        // State 2 is not PURCHASED, so even a SUBS purchase in that state leaves the licence off.
        BillingClientImpl.purchases.add(Purchase(BillingClient.SkuType.SUBS, "pro_monthly", "token-2", 2))
        updatePurchases()
        assertFalse(BillingManager.hasLicense)
    }
}
