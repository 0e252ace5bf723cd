/*
 * Registers the app's notification groups and channels on API 26 and above, reports whether a
 * given channel may show notifications, and builds the broadcast PendingIntents that route a
 * notification's tap and dismissal to NotificationActionReceiver. isChannelEnabled reads the
 * channel from the system on API 26+, and on older APIs reads a preference keyed by the same
 * channel IDs that createChannels registers. createChannels is guarded by a process-lifetime flag,
 * so repeat calls in one process do nothing. The click and delete builders give each broadcast a
 * fresh data URI from createDataUri and carry the notification id and analytics label as extras.
 */
package app.push

import android.app.NotificationChannel
import android.app.NotificationChannelGroup
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import hu.torsalor.menetrend.App
import hu.torsalor.menetrend.debrecen.R
import hu.torsalor.menetrend.push.NotificationActionReceiver
import kotlin.math.roundToLong

object NotificationChannels {
    /**
     * Held only in memory, so it is false again after a process restart and createChannels
     * re-registers everything then.
     */
    var channelsCreated: Boolean = false

    /**
     * On API 26+ a channel ID that has not been created yet reads as disabled, while on older APIs
     * an ID with no preference mapping reads as enabled; for example "v1_others" gives false on
     * API 26 before createChannels runs, but true on API 25.
     */
    fun isChannelEnabled(channel: String): Boolean {
        val api = Build.VERSION.SDK_INT
        if (api >= 26) {
            val notificationManager = App.getInstance().getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            val notificationChannel = notificationManager.getNotificationChannel(channel)
            return notificationChannel != null && notificationChannel.importance != NotificationManager.IMPORTANCE_NONE
        } else {
            // Before channels existed, each channel is backed by a preference
            val prefsKey: String
            val prefs = App.getInstance().defaultPrefs
            when (channel) {
                "v1_app_news" -> prefsKey = "show_app_news_notifications"
                "v1_traffic_news" -> prefsKey = "show_traffic_news_notifications"
                "v1_schedule_updates" -> prefsKey = "show_update_notifications"
                else -> return true
            }
            // A preference that was never written counts as enabled.
            return prefs.getBoolean(prefsKey, true)
        }
    }

    // Builds a data URI that differs on each call
    fun createDataUri(): Uri = Uri.Builder()
        .scheme("data")
        .appendQueryParameter("notification", "")
        .appendQueryParameter("random", (Math.random() * 65536).roundToLong().toString())
        .appendQueryParameter("time", System.currentTimeMillis().toString())
        .build()

    /**
     * The caller's own PendingIntent travels as an extra, so the receiver gets the action to
     * perform along with the id and label; FLAG_ONE_SHOT lets the broadcast be sent only once.
     */
    fun createClickIntent(context: Context, notificationId: Int, analyticsLabel: String, pendingIntent: PendingIntent): PendingIntent {
        val notificationIntent = Intent("hu.torsalor.menetrend.NOTIFICATION_CLICKED")
        // PendingIntent matching compares action, data and component but not extras; with request
        // code always 0, a fresh data URI keeps this notification's extras from being served by an
        // earlier matching PendingIntent.
        notificationIntent.data = createDataUri()
        notificationIntent.setClass(context, NotificationActionReceiver::class.java)
        notificationIntent.putExtra("notification_id", notificationId)
        notificationIntent.putExtra("analytics_label", analyticsLabel)
        notificationIntent.putExtra("pending_intent", pendingIntent)
        return PendingIntent.getBroadcast(context, 0, notificationIntent, PendingIntent.FLAG_ONE_SHOT)
    }

    /**
     * Same shape as createClickIntent but with its own action and no wrapped intent, since
     * dismissal only needs the id and label.
     */
    fun createDeleteIntent(context: Context, notificationId: Int, analyticsLabel: String): PendingIntent {
        val notificationIntent = Intent("hu.torsalor.menetrend.NOTIFICATION_DELETED")
        notificationIntent.data = createDataUri()
        notificationIntent.setClass(context, NotificationActionReceiver::class.java)
        notificationIntent.putExtra("notification_id", notificationId)
        notificationIntent.putExtra("analytics_label", analyticsLabel)
        return PendingIntent.getBroadcast(context, 0, notificationIntent, PendingIntent.FLAG_ONE_SHOT)
    }

    /**
     * Each group is registered before the channels assigned to it. Creating a channel whose ID
     * already exists updates only its name and description, so the importance levels set here
     * apply only on first creation and user changes survive.
     */
    fun createChannels() {
        if (Build.VERSION.SDK_INT < 26) {
            return
        }
        if (channelsCreated) {
            return
        }
        val notificationManager = App.getInstance().getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        val appGroupId = "v1_001_app"
        val appGroupName = App.getInstance().getString(R.string.notification_group_app)
        notificationManager.createNotificationChannelGroup(
            NotificationChannelGroup(appGroupId, appGroupName)
        )

        val appNewsId = "v1_app_news"
        val appNewsName = App.getInstance().getString(R.string.notification_channel_app_news_name)
        val appNewsDesc = App.getInstance().getString(R.string.notification_channel_app_news_desc)
        val appNewsChannel = NotificationChannel(appNewsId, appNewsName, NotificationManager.IMPORTANCE_DEFAULT)
        appNewsChannel.description = appNewsDesc
        appNewsChannel.group = appGroupId

        notificationManager.createNotificationChannel(appNewsChannel)

        // The edition is appended to the group ID, so the schedule group ID varies with getEdition
        // while the channel IDs inside it stay fixed.
        val scheduleGroupId = "v1_400_region_" + App.getInstance().getEdition()
        val scheduleGroupName = App.getInstance().getString(R.string.notification_group_schedules)
        notificationManager.createNotificationChannelGroup(
            NotificationChannelGroup(scheduleGroupId, scheduleGroupName)
        )

        val updatesId = "v1_schedule_updates"
        val updatesName = App.getInstance().getString(R.string.notification_channel_updates_name)
        val updatesDesc = App.getInstance().getString(R.string.notification_channel_updates_desc)
        // IMPORTANCE_MIN keeps schedule-update notices quieter than the other three channels,
        // which use IMPORTANCE_DEFAULT.
        val updatesChannel = NotificationChannel(updatesId, updatesName, NotificationManager.IMPORTANCE_MIN)
        updatesChannel.description = updatesDesc
        updatesChannel.group = scheduleGroupId
        notificationManager.createNotificationChannel(updatesChannel)

        val trafficNewsId = "v1_traffic_news"
        val trafficNewsName = App.getInstance().getString(R.string.notification_channel_traffic_news_name)
        val trafficNewsDesc = App.getInstance().getString(R.string.notification_channel_traffic_news_desc)
        val trafficNewsChannel = NotificationChannel(trafficNewsId, trafficNewsName, NotificationManager.IMPORTANCE_DEFAULT)
        trafficNewsChannel.description = trafficNewsDesc
        trafficNewsChannel.group = scheduleGroupId

        notificationManager.createNotificationChannel(trafficNewsChannel)

        val otherGroupId = "v1_999_other"
        val otherGroupName = App.getInstance().getString(R.string.notification_group_other)
        notificationManager.createNotificationChannelGroup(
            NotificationChannelGroup(otherGroupId, otherGroupName)
        )

        val otherChannelId = "v1_others"
        val otherChannelName = App.getInstance().getString(R.string.notification_channel_other_name)
        val otherChannelDesc = App.getInstance().getString(R.string.notification_channel_other_desc)
        val otherChannel = NotificationChannel(otherChannelId, otherChannelName, NotificationManager.IMPORTANCE_DEFAULT)
        otherChannel.description = otherChannelDesc
        otherChannel.group = otherGroupId

        notificationManager.createNotificationChannel(otherChannel)

        // Set only after every registration call returned, so an exception partway through leaves
        // it false and the next call redoes all steps.
        channelsCreated = true
    }
}
