/*
 * Filters incoming push messages and handles token refreshes. A message reaches handlePushMessage
 * on the main dispatcher only if it has an action and its app version, Android level and edition
 * filters all admit this install. A new token is stored as unsent, checkTokenUpdate is started,
 * and each global topic is subscribed.
 */
package hu.torsalor.menetrend.modules.push

import android.os.Build
import app.billing2.BillingManager
import app.push.checkTokenUpdate
import app.push.handlePushMessage
import com.google.firebase.messaging.FirebaseMessaging
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import common.getIntValue
import compass.holder.CompassHolder
import hu.torsalor.menetrend.App
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import java.util.Locale

class FirebasePushListenerService : FirebaseMessagingService() {

    companion object {
        /**
         * Topics subscribed to on every token refresh.
         */
        @JvmField
        val GLOBAL_TOPICS = arrayOf("global")
    }

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        val data = remoteMessage.data

        // Throws before any filtering when CompassHolder.callback is unset.
        val onPushMessageListener = CompassHolder.callback ?: throw AssertionError("onPushMessageListener is null")

        val action = data["action"]
        if (action == null) {
            return
        }

        // Missing bounds default to 1 and Integer.MAX_VALUE, so a message without them matches any
        // version.
        val minAppVersion = getIntValue(data, "min_app_version", 1)
        val maxAppVersion = getIntValue(data, "max_app_version", Integer.MAX_VALUE)
        // 8893 is the version code of this build
        if (8893 !in minAppVersion..maxAppVersion) {
            // For example, min_app_version 9000 puts 8893 outside the inclusive range and drops
            // the message.
            return
        }

        val minAndroidVersion = getIntValue(data, "min_android_version", 1)
        val maxAndroidVersion = getIntValue(data, "max_android_version", Integer.MAX_VALUE)
        // Same inclusive check on the SDK level: max_android_version 28 drops the message on SDK
        // 29.
        if (Build.VERSION.SDK_INT !in minAndroidVersion..maxAndroidVersion) {
            return
        }

        val appEditions = data["app_editions"]
        val currentLicenseType = BillingManager.licenseType.lowercase(Locale.getDefault())
        if (appEditions != null && appEditions.trim().isNotEmpty()) {
            // Blank or absent app_editions admits all editions; otherwise entries are trimmed and
            // compared case-insensitively, so "free, PRO" matches license type "pro".
            if (appEditions.split(",")
                    .map { it.trim() }
                    .none { it.lowercase(Locale.getDefault()) == currentLicenseType }
            ) {
                return
            }
        }

        GlobalScope.launch(Dispatchers.Main.immediate) {
            handlePushMessage(action, data, this@FirebasePushListenerService)
        }
    }

    override fun onNewToken(token: String) {
        val onNewTokenListener = CompassHolder.listener ?: throw AssertionError("onNewTokenListener is null")

        App.getInstance().devicePrefs.putString("device_token", token)
        App.getInstance().devicePrefs.putString("device_token_type", "fcm")
        // Resetting the sent flag marks this token as not yet delivered.
        App.getInstance().devicePrefs.putBoolean("device_token_sent", false)

        GlobalScope.launch(Dispatchers.Main.immediate) {
            checkTokenUpdate(this@FirebasePushListenerService)
        }

        for (topic in GLOBAL_TOPICS) {
            val fm = synchronized(FirebaseMessaging::class.java) {
                FirebaseMessaging.getInstance()
            }
            fm.subscribeToTopic(topic)
        }
    }
}
