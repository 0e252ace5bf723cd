/*
 * Tracks whether the app runs as free, pro, pro subscription or developer edition, and turns
 * purchase lists from the billing connection into that state. On first use it reads stored flags
 * from the licensing preferences and from a file in app storage, and accepts each one only when
 * its value equals deviceHash of its own key. updatePurchases queries both purchase types, and
 * processUpdatedPurchases then derives the pro flags, stores them as a device-bound hash and
 * broadcasts license changes. It also consumes donation purchases in a background coroutine.
 */
package app.billing2

import android.annotation.SuppressLint
import android.content.Intent
import android.content.SharedPreferences
import android.provider.Settings
import app.analytics.AnalyticsManager
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.Purchase
import hu.torsalor.menetrend.App
import java.io.File
import java.io.IOException
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.log.Logger
import kotlinx.coroutines.Dispatchers

object BillingManager {

    /**
     * When pro, the stored value is deviceHash of this same key; after revocation it is "0".
     */
    private const val LICENSE_KEY = "pro_key_installed"
    /**
     * Ignored unless the pro hash under LICENSE_KEY matches.
     */
    private const val LICENSE_TYPE_KEY = "pro_key_installed_with_subscription"
    /**
     * The file's text must equal deviceHash of this name to turn on developer edition.
     */
    private const val File_Developer_Edition = "developer_edition"
    private const val SKU_PRO = "pro"
    private const val SKU_PRO_MONTHLY = "pro_monthly"
    private const val SKU_DONATION_500 = "donation_500"
    private const val SKU_DONATION_750 = "donation_750"
    private const val SKU_DONATION_1000 = "donation_1000"
    private const val BROADCAST_DONATION_PROCESSED = "hu.torsalor.menetrend.DONATION_PROCESSED"
    private const val BROADCAST_LICENSE_CHANGED = "hu.torsalor.menetrend.LICENSE_CHANGED"
    private const val PREFS_SHOW_APP_NEWS_NOTIFICATIONS = "show_app_news_notifications"

    val billingApi = BillingConnectionWrapper()
    private val preferences: SharedPreferences by lazy(LicensePrefsProvider)

    var isPro = false
        private set
    var isProSubscription = false
        private set
    var donationProcessed = false
        private set
    /**
     * JVM callers see hasLicense() instead of getHasLicense(); true for "dev" and "pro".
     */
    @get:JvmName("hasLicense")
    val hasLicense: Boolean
        get() = licenseType != "free"
    /**
     * Developer edition is checked first, so a developer device that also bought pro reports
     * "dev".
     */
    val licenseType: String
        get() = when {
            isDeveloperEdition -> "dev"
            isPro -> "pro"
            else -> "free"
        }
    private var isDeveloperEdition = false
    private var lastUpdateMillis = 0L

    init {
        // Stored license flags are only trusted when they match a hash bound to this device
        isPro = preferences.getString(LICENSE_KEY, "") == deviceHash(LICENSE_KEY)
        // A subscription flag without a matching pro hash is dropped.
        isProSubscription = isPro && preferences.getBoolean(LICENSE_TYPE_KEY, false)
        // A read failure leaves isDeveloperEdition false.
        try {
            val devFile = File(App.instance.filesDir, File_Developer_Edition)
            isDeveloperEdition = devFile.exists() && devFile.readText() == deviceHash(File_Developer_Edition)
        } catch (e: IOException) {
        }
    }

    @SuppressLint("HardwareIds")
    fun deviceHash(info: String): String = App.instance.let {
        val androidID = Settings.Secure.getString(it.contentResolver, Settings.Secure.ANDROID_ID)
        try {
            val digest = MessageDigest.getInstance("MD5")
            digest.update("$androidID:$info".toByteArray())
            digest.digest().toUByteArray().joinToString("", transform = ByteHexFormatter)
        } catch (ignore: NoSuchAlgorithmException) {
            "$androidID:${info.hashCode()}"
        }
    }

    /**
     * announce true is used for purchases reported as they happen; false is used for the full list
     * from updatePurchases.
     */
    internal fun processUpdatedPurchases(purchases: List<Purchase>, announce: Boolean) {
        val interestingPurchases = mutableListOf<Purchase>()
        var purchaseSku: String? = null
        var pro = false
        var proSubscription = false
        for (purchase in purchases) {
            // Pending and unspecified purchases count neither as pro nor as donations.
            if (purchase.purchaseState != Purchase.PurchaseState.PURCHASED) continue
            val sku = purchase.sku ?: continue
            when (sku) {
                SKU_PRO -> {
                    purchaseSku = purchase.sku
                    pro = true
                }
                // Later entries overwrite purchaseSku, but proSubscription is never reset, so
                // [pro_monthly, pro] ends with sku "pro" and proSubscription true.
                SKU_PRO_MONTHLY -> {
                    purchaseSku = purchase.sku
                    pro = true
                    proSubscription = true
                }
                // Only announced donations set donationProcessed and broadcast, and they do so
                // once per donation in the list.
                SKU_DONATION_500, SKU_DONATION_750, SKU_DONATION_1000 -> {
                    interestingPurchases += purchase
                    if (announce) {
                        donationProcessed = true
                        LocalBroadcastManager.getInstance(App.instance).sendBroadcast(Intent(BROADCAST_DONATION_PROCESSED))
                    }
                }
            }
        }
        // Announced updates may only grant the license, never revoke it
        if (pro || !announce) {
            // When isPro is unchanged, nothing is written, logged or broadcast, so repeated
            // queries stay quiet.
            if (isPro != pro) {
                preferences.edit().run {
                    if (pro) {
                        putString(LICENSE_KEY, deviceHash(LICENSE_KEY))
                        putBoolean(LICENSE_TYPE_KEY, proSubscription)
                    } else {
                        // "0" cannot equal a device hash, so the next init reads isPro as false.
                        putString(LICENSE_KEY, "0")
                        putBoolean(LICENSE_TYPE_KEY, false)
                    }
                    // apply writes asynchronously, and the in-memory fields below change at once.
                    apply()
                }

                isPro = pro
                isProSubscription = proSubscription
                if (purchaseSku != null) {
                    AnalyticsManager.instance.logPurchaseEvent("purchased", purchaseSku!!)
                }
                // Logged after isPro is updated, so licenseType reports the new state.
                AnalyticsManager.instance.logPurchaseState(licenseType)
                LocalBroadcastManager.getInstance(App.instance).sendBroadcast(Intent(BROADCAST_LICENSE_CHANGED))

                // When pro is lost, the app-news notifications setting is turned back on if it was
                // off.
                if (!pro && !App.instance.defaultPrefs.getBoolean(PREFS_SHOW_APP_NEWS_NOTIFICATIONS, true)) {
                    App.instance.defaultPrefs.setBoolean(PREFS_SHOW_APP_NEWS_NOTIFICATIONS, true)
                }
            }
        }

        // Consume donation purchases in the background
        if (interestingPurchases.isNotEmpty()) {
            // GlobalScope lets consumption outlive the caller; a failure is logged and the loop
            // moves on to the next donation.
            GlobalScope.launch(block = {
                for (interestingPurchase in interestingPurchases) {
                    try {
                        billingApi.consumePurchase(interestingPurchase.purchaseToken, interestingPurchase.sku)
                        AnalyticsManager.instance.logPurchaseEvent("consumed", interestingPurchase.sku)
                    } catch (e: PurchaseException) {
                        Logger.warning(e)
                        AnalyticsManager.instance.logPurchaseEvent("consume_failed", interestingPurchase.sku)
                    }
                }
            })
        }
    }

    /**
     * Runs both queries in order, then processes the results on Dispatchers.Default with announce
     * false, so a missing pro purchase revokes a stored license.
     */
    suspend fun updatePurchases() {
        val purchases = mutableListOf<Purchase>()
        purchases += billingApi.queryPurchases(BillingClient.SkuType.INAPP)
        purchases += billingApi.queryPurchases(BillingClient.SkuType.SUBS)
        kotlinx.coroutines.withContext(Dispatchers.Default, {
            processUpdatedPurchases(purchases, false)
        })
    }
}
