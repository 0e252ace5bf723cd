/*
 * Acts on one incoming push payload, chosen by its type string. "update_available" starts
 * UpdateService in the foreground with whichever mirror and delay extras the payload carries.
 * "update_deployed" stores the announced content version. "config_update" applies an inline JSON
 * config, or enqueues ConfigUpdateService when that config is missing or fails.
 * "push_notification" ensures channels exist, checks they are enabled, picks localized texts and
 * posts a notification whose tap and dismissal go through NotificationChannels' broadcast
 * wrappers, then logs the outcome; any other type does nothing.
 */
package app.push

import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import androidx.core.app.JobIntentService
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.app.TaskStackBuilder
import androidx.core.content.ContextCompat
import app.analytics.AnalyticsManager
import app.api2.GsonProvider
import app.config.ConfigManager
import common.getIntValue
import common.getLongValue
import hu.torsalor.menetrend.App
import hu.torsalor.menetrend.api.responses.ConfigResponse
import hu.torsalor.menetrend.config.ConfigUpdateService
import hu.torsalor.menetrend.debrecen.R
import hu.torsalor.menetrend.ui.secondary.push.WebViewActivity
import hu.torsalor.menetrend.updates.UpdateService

/** Runs one push payload's action; FirebasePushListenerService calls it on the main thread. */
fun handlePushMessage(type: String, remoteMessage: Map<String, String>, context: Context) =
    PushMessageCoroutine(type, remoteMessage, context).invokeSuspend()

/** Starts the check-only update after a new push token; FirebasePushListenerService calls it. */
fun checkTokenUpdate(context: Context) {
    TokenUpdateCheck(context, null).invokeSuspend(Unit)
}

class PushMessageCoroutine(
    private val type: String,
    private val remoteMessage: Map<String, String>,
    private val context: Context,
) {
    /**
     * Payload values are all strings; numeric ones are read with getLongValue or getIntValue and a
     * default.
     */
    fun invokeSuspend() {
        // Assigned only in the push_notification branch, where it selects the localized payload
        // keys.
        val locale: String
        when (type) {
            "update_available" -> {
                val updateIntent = Intent(App.getInstance(), UpdateService::class.java)
                updateIntent.putExtra("manual", false)
                if (remoteMessage.containsKey("mirror")) {
                    updateIntent.putExtra("mirror", remoteMessage["mirror"])
                }
                if (remoteMessage.containsKey("mirror_expiration")) {
                    // -1 serves as the "not given" marker, so a payload value of -1 is treated as
                    // if the key were absent and no extra is added; the same holds for the three
                    // delay keys below.
                    val mirrorExpiration = getLongValue(remoteMessage, "mirror_expiration", -1L)
                    if (mirrorExpiration != -1L) {
                        updateIntent.putExtra("mirror_expiration", mirrorExpiration)
                    }
                }
                if (remoteMessage.containsKey("delay")) {
                    val delay = getLongValue(remoteMessage, "delay", -1L)
                    if (delay != -1L) {
                        updateIntent.putExtra("delay", delay)
                    }
                }
                if (remoteMessage.containsKey("delay_min")) {
                    val delayMin = getLongValue(remoteMessage, "delay_min", -1L)
                    if (delayMin != -1L) {
                        updateIntent.putExtra("delay_min", delayMin)
                    }
                }
                if (remoteMessage.containsKey("delay_max")) {
                    val delayMax = getLongValue(remoteMessage, "delay_max", -1L)
                    if (delayMax != -1L) {
                        updateIntent.putExtra("delay_max", delayMax)
                    }
                }
                // On API 26+ a service started this way must call startForeground soon after
                // starting.
                ContextCompat.startForegroundService(App.getInstance(), updateIntent)
            }
            "update_deployed" -> {
                // A missing content_version stores 0.
                val contentVersion = getIntValue(remoteMessage, "content_version", 0)
                App.getInstance().defaultPrefs.putInt("latest_known_db_version", contentVersion)
            }
            "config_update" -> {
                var success = false
                val configRaw = remoteMessage["config"]
                if (configRaw != null) {
                    try {
                        // Gson returns null for empty JSON input; that case skips updateConfigs
                        // yet still counts as success, so no fallback fetch is queued.
                        val configResponse = GsonProvider.getGson().fromJson(configRaw, ConfigResponse::class.java)
                        if (configResponse != null) {
                            ConfigManager.updateConfigs(configResponse)
                        }
                        success = true
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
                // Without a usable inline config, let the service fetch it
                if (!success) {
                    val configUpdateIntent = Intent(App.getInstance(), ConfigUpdateService::class.java)
                    JobIntentService.enqueueWork(App.getInstance(), ConfigUpdateService::class.java, 1928, configUpdateIntent)
                }
            }
            "push_notification" -> {
                var title: String?
                var message: String?
                val notificationId = 654

                val category = remoteMessage["category"]
                // A missing or unrecognized category falls through to the "v1_others" channel.
                val ch = when (category) {
                    "app_news" -> "v1_app_news"
                    "traffic_news" -> "v1_traffic_news"
                    else -> "v1_others"
                }
                // The collapse key labels this push in analytics for the posted, blocked and
                // channel-disabled outcomes alike.
                val analyticsLabel = remoteMessage["collapse_key"] ?: "unknown"

                // Runs before isChannelEnabled because on API 26+ a channel that was never created
                // reads as disabled.
                NotificationChannels.createChannels()

                val app = App.getInstance()
                val compatNm = NotificationManagerCompat.from(app)
                val result: String
                // The app-wide block is checked before the channel, and only that case also
                // records logNotificationsBlocked.
                if (!compatNm.areNotificationsEnabled()) {
                    AnalyticsManager.instance.logNotificationsBlocked(true)
                    result = "push_blocked"
                } else if (!NotificationChannels.isChannelEnabled(ch)) {
                    result = "push_channel_disabled"
                } else {
                    // Localized values win over the defaults unless blank
                    locale = app.currentLocaleId
                    // For url and message a blank localized value falls back to the generic key,
                    // whose value is used even if blank; for locale "hu" with url_hu set to
                    // spaces, remoteMessage["url"] is used. Title differs: a blank generic title
                    // also falls through, to the app name.
                    var url = remoteMessage["url_$locale"]
                    if (url != null) {
                        if (url.isBlank()) {
                            url = null
                        }
                        if (url == null) {
                            url = remoteMessage["url"]
                        }
                    } else {
                        url = remoteMessage["url"]
                    }
                    title = remoteMessage["title_$locale"]
                    if (title != null) {
                        if (title.isBlank()) {
                            title = null
                        }
                    }
                    if (title == null) {
                        title = remoteMessage["title"]
                        if (title != null && title.isBlank()) {
                            title = null
                        }
                    }
                    if (title == null) {
                        title = app.getString(R.string.app_name)
                    }
                    message = remoteMessage["message_$locale"]
                    if (message != null) {
                        if (message.isBlank()) {
                            message = null
                        }
                        if (message == null) {
                            message = remoteMessage["message"]
                        }
                    } else {
                        message = remoteMessage["message"]
                    }
                    val openInternalValue = remoteMessage["open_internal"]
                    // True for "1", "yes" or "true" in any letter case; "0", "no" or a missing key
                    // give false.
                    val openInternal = openInternalValue != null && (openInternalValue.equals("1", ignoreCase = true) || openInternalValue.equals("yes", ignoreCase = true) || java.lang.Boolean.parseBoolean(openInternalValue))

                    val nm = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                    val builder = NotificationCompat.Builder(app, ch)

                    val notificationIntent: PendingIntent
                    if (!openInternal) {
                        // With no url at all, the view intent carries null data.
                        val intent = Intent(Intent.ACTION_VIEW, url?.let { Uri.parse(it) })
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

                        // Open the link in this app when it can handle it
                        for (info in context.packageManager.queryIntentActivities(intent, 0)) {
                            // Pinning the package makes the system resolve the link only within
                            // this app, skipping any chooser.
                            if ("hu.torsalor.menetrend.debrecen" == info.activityInfo.packageName) {
                                intent.setPackage("hu.torsalor.menetrend.debrecen")
                                break
                            }
                        }
                        notificationIntent = PendingIntent.getActivity(app, 0, intent, 0)
                    } else {
                        val intent = Intent(app, WebViewActivity::class.java)
                        // A fresh data URI keeps this activity PendingIntent distinct, so each
                        // notification's title, message and url extras are delivered.
                        intent.data = NotificationChannels.createDataUri()
                        intent.putExtra("title", title)
                        intent.putExtra("message", message)
                        intent.putExtra("url", url)
                        val taskStackBuilder = TaskStackBuilder.create(context)
                        // Builds the back stack from the parent activities declared for
                        // WebViewActivity, so Back from the page leads into the app.
                        taskStackBuilder.addNextIntentWithParentStack(intent)
                        // The non-null assertion throws if the stack builder returns no
                        // PendingIntent.
                        notificationIntent = taskStackBuilder.getPendingIntent(0, PendingIntent.FLAG_ONE_SHOT)!!
                    }

                    // From API 24 the app name is shown anyway, so it is not repeated as title
                    val contentTitle: String?
                    if (Build.VERSION.SDK_INT >= 24 && title == app.getString(R.string.app_name)) {
                        contentTitle = null
                    } else {
                        contentTitle = title
                    }

                    builder.setSmallIcon(R.drawable.stat_notify_updates)
                    builder.setWhen(System.currentTimeMillis())

                    builder.setContentTitle(contentTitle)
                    builder.setContentText(message)

                    // The tap first goes to NotificationActionReceiver, which gets
                    // notificationIntent as an extra along with the id and label.
                    builder.setContentIntent(NotificationChannels.createClickIntent(app, notificationId, analyticsLabel, notificationIntent))
                    val deleteIntent = NotificationChannels.createDeleteIntent(app, notificationId, analyticsLabel)
                    builder.setDeleteIntent(deleteIntent)
                    // Auto-cancel removes the notification once it is tapped.
                    builder.setAutoCancel(true)
                    builder.setTicker(message)

                    // The fixed notificationId means a new push notification replaces any earlier
                    // one still shown.
                    nm.notify(notificationId, builder.build())

                    result = "push_received"
                }

                // Logged whichever of the three results was reached.
                AnalyticsManager.instance.logPushNotificationEvent(result, analyticsLabel)
            }
        }
    }
}
