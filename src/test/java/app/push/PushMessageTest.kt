/*
 * Feeds hand-built FCM data maps to FirebasePushListenerService.onMessageReceived, and calls
 * onNewToken directly, under Robolectric. Each test then checks what the action left behind:
 * notifications on the shadow NotificationManager, the activity a notification click starts, the
 * applied information config, stored token preferences and a started UpdateService, or a stored
 * content version. Every message goes through receive, which delivers it to a fresh service and
 * drains the main looper before any assertion runs. A process-wide channel flag is reset before
 * each test. The config test puts the information config back in a finally block, so later tests
 * in the same process are not affected by it.
 */
package app.push

import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.os.Looper
import android.util.Base64
import app.config.ConfigManager
import com.google.firebase.messaging.RemoteMessage
import hu.torsalor.menetrend.App
import hu.torsalor.menetrend.modules.push.FirebasePushListenerService
import hu.torsalor.menetrend.push.NotificationActionReceiver
import hu.torsalor.menetrend.ui.secondary.push.WebViewActivity
import hu.torsalor.menetrend.updates.UpdateService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * Data messages through FirebasePushListenerService.onMessageReceived, as FCM delivers them.
 * Pending: move to src/test/java once UpdateService is in the build (with it the service,
 * PushMessageCoroutine and TokenUpdateCheck leave <left.out>) and MainActivity, WebViewActivity's
 * declared parent, is in the manifest.
 */
@RunWith(RobolectricTestRunner::class)
class PushMessageTest {

    private val app = App.getInstance()
    /**
     * The shadow collects every notification posted during one test, so allNotifications counts
     * the posts from all receive calls made in that test.
     */
    private val notifications = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)

    /**
     * Clearing the flag makes the channels get created again for this test's notification manager,
     * instead of being skipped because an earlier test already set the flag.
     */
    @Before
    fun channelsOfThisProcess() {
        // The flag lives as long as the process, the notification manager of a test does not.
        NotificationChannels.channelsCreated = false
    }

    /**
     * Each pair becomes one entry of the message's data map. Building a new service for each call
     * means no service state carries over between messages in a test.
     */
    private fun receive(vararg data: Pair<String, String>) {
        val service = Robolectric.buildService(FirebasePushListenerService::class.java).create().get()
        service.onMessageReceived(RemoteMessage.Builder("app@fcm").setData(mapOf(*data)).build())
        // Runs anything the service posted to the main thread, so the notification or preference
        // change exists before the caller asserts on it.
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun pushNotificationIsPostedOnItsCategorysChannel() {
        receive("action" to "push_notification", "category" to "traffic_news", "title" to "Útlezárás",
                "message" to "A Piac utcán terelés van", "url" to "http://127.0.0.1:8765/dkv_hirek/7")
        // single() fails on zero notifications as well as on more than one, so this also proves
        // the message was posted exactly once.
        val posted = notifications.allNotifications.single()
        // The channel id is the category with a "v1_" prefix: "traffic_news" becomes
        // "v1_traffic_news".
        assertEquals("v1_traffic_news", posted.channelId)
        assertEquals("A Piac utcán terelés van", posted.extras.getString(Notification.EXTRA_TEXT))
        assertEquals("Útlezárás", posted.extras.getString(Notification.EXTRA_TITLE))
    }

    @Test
    fun messageForOtherAppVersionsOrEditionsIsFilteredOut() {
        // Both of these messages must be dropped: one carries max_app_version "8000", and the
        // other lists editions that the running app is expected not to match.
        receive("action" to "push_notification", "message" to "régi", "max_app_version" to "8000")
        receive("action" to "push_notification", "message" to "pro", "app_editions" to "pro, dev")
        assertTrue(notifications.allNotifications.isEmpty())
        // Edition matching has to ignore case and the space after the comma for "Pro, FREE" to
        // pass. A message without a category lands on "v1_others".
        receive("action" to "push_notification", "message" to "free", "app_editions" to "Pro, FREE")
        assertEquals("v1_others", notifications.allNotifications.single().channelId)
    }

    @Test
    fun openInternalNotificationOpensWebViewActivityWithTheUrl() {
        receive("action" to "push_notification", "category" to "app_news", "message" to "Új verzió",
                "url" to "http://127.0.0.1:8765/dkv_hirek/8", "open_internal" to "yes", "collapse_key" to "v2")
        val posted = notifications.allNotifications.single()
        assertEquals("v1_app_news", posted.channelId)
        // the click goes through NotificationActionReceiver, which sends the wrapped intent
        val click = shadowOf(posted.contentIntent).savedIntent
        // The saved content intent is handed straight to a new NotificationActionReceiver. The
        // activity it starts is recorded on the application's shadow, which nextStartedActivity
        // reads.
        NotificationActionReceiver().onReceive(app, click)
        val started = shadowOf(app).nextStartedActivity
        assertEquals(WebViewActivity::class.java.name, started.component!!.className)
        // The url and the message text both reach WebViewActivity as string extras.
        assertEquals("http://127.0.0.1:8765/dkv_hirek/8", started.getStringExtra("url"))
        assertEquals("Új verzió", started.getStringExtra("message"))
    }

    @Test
    fun configUpdateWithInlineConfigIsApplied() {
        // All four sections are present: only the static page is enabled, and the feed list is
        // empty.
        val information = """{"static_page":{"enabled":true,"url":"http://127.0.0.1:8765/info"},
            "rss_feeds":{"enabled":false,"rss_feeds":[]},"static_links":{"enabled":false,"links":[]},"service_alerts":{"enabled":false}}"""
        // NO_WRAP keeps the encoded text free of line breaks, so it can sit inside the JSON string
        // literal of the config payload.
        val b64 = Base64.encodeToString(information.toByteArray(), Base64.NO_WRAP)
        try {
            receive("action" to "config_update", "config" to """{"config_updates":{"information_config":"$b64"}}""")
            assertTrue(ConfigManager.informationConfig.staticPage.enabled)
            assertTrue(ConfigManager.informationConfig.rssFeeds.rssFeeds.isEmpty())
        } finally {
            // Passing "default" as the information config resets what this test applied, even when
            // an assertion above has failed.
            ConfigManager.updateConfigs(hu.torsalor.menetrend.api.responses.ConfigResponse().apply {
                configUpdates = hu.torsalor.menetrend.api.responses.ConfigResponse.ConfigUpdates().apply { informationConfig = "default" }
            })
        }
    }

    @Test
    fun newTokenIsStoredAndStartsTheCheckOnlyUpdate() {
        // onNewToken is called directly rather than through receive, because the started service
        // is read from this service's own shadow.
        val service = Robolectric.buildService(FirebasePushListenerService::class.java).create().get()
        service.onNewToken("token-1")
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("token-1", app.devicePrefs.getString("device_token", null))
        assertEquals("fcm", app.devicePrefs.getString("device_token_type", null))
        // The default of true means this assertion passes only if false was actually written under
        // device_token_sent.
        assertFalse(app.devicePrefs.getBoolean("device_token_sent", true))
        val started = shadowOf(service).nextStartedService
        assertEquals(UpdateService::class.java.name, started.component!!.className)
        // check_only is read with a default of false, so the extra must be present and set to
        // true.
        assertTrue(started.getBooleanExtra("check_only", false))
    }

    @Test
    fun updateDeployedRecordsTheContentVersion() {
        receive("action" to "update_deployed", "content_version" to "42")
        // The "42" string from the data map must be parsed and stored as an int. The default of 0
        // makes a missing write fail the check.
        assertEquals(42, app.defaultPrefs.getInt("latest_known_db_version", 0))
    }
}
