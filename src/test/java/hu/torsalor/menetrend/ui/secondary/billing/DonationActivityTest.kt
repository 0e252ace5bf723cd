/*
 * Tests the donation screen against a test billing client whose purchase list the tests fill. Each
 * test first reconnects the billing manager, then builds the activity and idles, so the fragment
 * for the current licence state is shown. Purchases reach BillingManager only through
 * updatePurchases, which runs off the main thread while the main looper is idled. The licence test
 * clears its purchase and refreshes again in finally, so later tests start unlicensed.
 */
package hu.torsalor.menetrend.ui.secondary.billing

import android.os.Looper
import android.view.View
import android.widget.Button
import app.billing.DonationPurchaseFragment
import app.billing.DonationThanksFragment
import com.android.billingclient.api.BillingClientImpl
import com.android.billingclient.api.Purchase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import app.billing2.BillingConnectionWrapper
import app.billing2.BillingManager
import hu.torsalor.menetrend.debrecen.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class DonationActivityTest {

    // Robolectric drops the main-looper work left by earlier tests: connect the stand-in again.
    @Before
    fun connect() {
        // billingApi is a private static field, read by reflection; its deferred client is
        // replaced with a fresh wrapper's.
        val field = BillingManager::class.java.getDeclaredField("billingApi").apply { isAccessible = true }
        (field.get(null) as BillingConnectionWrapper).billingClientDeferred = BillingConnectionWrapper().billingClientDeferred
    }

    private fun idle() {
        // Fifty rounds of idling with 10 ms sleeps, at least about half a second, giving billing
        // callbacks time to pass between threads and the main looper.
        repeat(50) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(10) }
    }

    @Test
    fun unlicensedShowsThePurchasePageAndAPurchaseIsRefused() {
        val activity = Robolectric.buildActivity(DonationActivity::class.java).setup().get()
        idle()
        assertFalse(BillingManager.hasLicense)
        val page = activity.supportFragmentManager.findFragmentById(R.id.fragmentContainer)
        assertTrue(page is DonationPurchaseFragment)
        page as DonationPurchaseFragment

        // the store's products with their prices: the licence and the monthly subscription
        val buy = page.requireView().findViewById<Button>(R.id.purchaseProButton)!!
        // The expected prices are the ones in the test client's product details.
        assertEquals("990 Ft", buy.text.toString())
        assertEquals(View.VISIBLE, page.requireView().findViewById<View>(R.id.subscribeButtonContainer)!!.visibility)
        assertEquals("190 Ft", page.requireView().findViewById<Button>(R.id.purchaseSubscriptionButton)!!.text.toString())

        buy.performClick()
        idle()
        // The toast is the purchase_failed_to_start text formatted with a code and the name of the
        // failing call; the licence stays unset.
        assertEquals(activity.getString(R.string.purchase_failed_to_start, 3, "querySkuDetailsAsync"), ShadowToast.getTextOfLatestToast())
        assertFalse(BillingManager.hasLicense)
    }

    private fun updatePurchases() {
        // Run on the default dispatcher so the test thread can keep idling the main looper, which
        // the update may need in order to finish. The wait gives up after 10 s, and the assert
        // then fails.
        val job = GlobalScope.launch(Dispatchers.Default) { BillingManager.updatePurchases() }
        val until = System.currentTimeMillis() + 10_000
        while (!job.isCompleted && System.currentTimeMillis() < until) idle()
        assertTrue(job.isCompleted)
    }

    @Test
    fun aLicenceShowsTheThankYouPage() {
        // A purchased in-app "pro" item. It counts only once updatePurchases has run, before the
        // activity is built.
        BillingClientImpl.purchases.add(Purchase("inapp", "pro", "token-3", Purchase.PurchaseState.PURCHASED))
        try {
            updatePurchases()
            val activity = Robolectric.buildActivity(DonationActivity::class.java).setup().get()
            idle()
            assertTrue(activity.supportFragmentManager.findFragmentById(R.id.fragmentContainer) is DonationThanksFragment)
        } finally {
            // Clearing and refreshing leaves BillingManager without a licence for the tests that
            // follow.
            BillingClientImpl.purchases.clear()
            updatePurchases()
        }
    }
}
