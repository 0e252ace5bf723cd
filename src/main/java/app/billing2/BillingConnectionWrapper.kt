/*
 * Wraps a Play Billing client so callers can use suspend functions instead of listener callbacks.
 * Each public method first awaits the shared deferred client, then switches to the main dispatcher
 * for the client call. Callback-based calls are bridged with suspendCoroutine: an OK response code
 * resumes with the result, and any other code resumes with a PurchaseException. The wrapper is
 * also passed to the connection job as the purchases-updated listener, so asynchronous purchase
 * results come back through onPurchasesUpdated.
 */
package app.billing2

import android.app.Activity

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.ConsumeResponseListener
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams
import com.android.billingclient.api.SkuDetailsResponseListener

import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.withContext

import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine

class BillingConnectionWrapper : PurchasesUpdatedListener {
  // Connected billing client, set up once on the main thread; every call below awaits it first.
  var billingClientDeferred: Deferred<BillingClient> = GlobalScope.async(Dispatchers.Main) {
    BillingConnectionJob(this@BillingConnectionWrapper).connect()
  }

  suspend fun consumePurchase(purchaseToken: String, sku: String) : String {
    val billingClient = billingClientDeferred.await()
    // The sku check runs only after the client is ready, so a non-consumable sku still waits for
    // the connection before the AssertionError is thrown.
    if (!Skus.consumableSkus.contains(sku))
      throw AssertionError("Tried to consume a non-consumable sku: $sku")
    return withContext(Dispatchers.Main) {
      suspendCoroutine<String> { continuation ->
        val consumeListener = ConsumeResponseListener { responseCode, purchaseToken ->
          when {
            responseCode != BillingClient.BillingResponse.OK ->
                continuation.resumeWithException(PurchaseException(responseCode, "consumeAsync"))
            else -> continuation.resume(purchaseToken)
          }
        }
        billingClient.consumeAsync(purchaseToken, consumeListener)
      }
    }
  }

  suspend fun isFeatureSupported(feature: String) : Int {
    val billingClient = billingClientDeferred.await()
    return withContext(Dispatchers.Main) {
      // The raw response code is returned instead of thrown, so callers must compare it against
      // the BillingResponse constants themselves.
      billingClient.isFeatureSupported(feature)
    }
  }

  suspend fun launchBillingFlow(activity: Activity, skuDetails: SkuDetails) {
    val billingClient = billingClientDeferred.await()
    val billingFlowParams = BillingFlowParams.newBuilder()
        .setSkuDetails(skuDetails)
        .build()
    withContext(Dispatchers.Main) {
      // Only the synchronous launch code is checked here; the outcome of the purchase itself
      // arrives later through onPurchasesUpdated.
      when (val billingResponseCode = billingClient.launchBillingFlow(activity, billingFlowParams)) {
        BillingClient.BillingResponse.OK -> Unit
        else -> throw PurchaseException(billingResponseCode, "querySkuDetailsAsync")
      }
    }
  }

  suspend fun queryPurchases(@BillingClient.SkuType skuType: String) : List<Purchase> {
    val billingClient = billingClientDeferred.await()
    return withContext(Dispatchers.Main) {
      val purchasesResult = billingClient.queryPurchases(skuType)
      if (purchasesResult.responseCode != BillingClient.BillingResponse.OK) {
        throw PurchaseException(purchasesResult.responseCode, "queryPurchases")
      }
      purchasesResult.purchasesList
    }
  }

  suspend fun querySkuDetails(skuList: List<String>, @BillingClient.SkuType skuType: String): List<SkuDetails> {
    val billingClient = billingClientDeferred.await()
    // The builder stays unbuilt until build() is called inside the main-thread block, where the
    // request is issued.
    val skuDetailsParams = SkuDetailsParams.newBuilder()
        .setSkusList(skuList)
        .setType(skuType)
    return withContext(Dispatchers.Main) {
      suspendCoroutine<List<SkuDetails>> { continuation ->
        val skuDetailsListener = SkuDetailsResponseListener { responseCode, skuDetailsList ->
          when {
            responseCode != BillingClient.BillingResponse.OK ->
              continuation.resumeWithException(PurchaseException(responseCode, "querySkuDetailsAsync"))
            else -> continuation.resume(skuDetailsList)
          }
        }
        billingClient.querySkuDetailsAsync(skuDetailsParams.build(), skuDetailsListener)
      }
    }
  }

  // Hands successful purchase updates over to the billing manager.
  override fun onPurchasesUpdated(responseCode: Int, purchases: List<Purchase>?) {
    // Non-OK codes and a null purchase list both fall through with no action, so nothing reaches
    // the billing manager in either case.
    when {
      responseCode != BillingClient.BillingResponse.OK -> Unit
      purchases != null -> BillingManager.processUpdatedPurchases(purchases, true)
    }
  }
}
