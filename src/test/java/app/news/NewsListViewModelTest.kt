/*
 * Tests NewsListViewModel reading RSS feeds from a local StubServer. Before each test, a Base64
 * JSON information config that names one feed at this server is pushed through
 * ConfigManager.updateConfigs. Each test then builds a view model and polls until its state leaves
 * LoadingState. After each test the config is replaced and the server stopped.
 */
package app.news

import android.os.Looper
import android.util.Base64
import app.config.ConfigManager
import app.news.data.RssFeed
import app.news.list.NewsListViewModel
import app.news.list.NewsListViewModel.NewsState
import hu.torsalor.menetrend.App
import hu.torsalor.menetrend.api.responses.ConfigResponse
import java.io.IOException
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.server.StubServer
import stubs.server.news.NewsEndpoints

/**
 * The RSS news tab's view model reads the feeds that information_config names from the stand-in;
 * the config is pointed at the stand-in's free port the way a server config update does it.
 */
@RunWith(RobolectricTestRunner::class)
class NewsListViewModelTest {

    /**
     * Port 0 lets the server take a free port. base reads it after start, so the feed URL in the
     * config matches.
     */
    private val server = StubServer(0).also { NewsEndpoints.register(it) }.start()
    private val base = "http://127.0.0.1:${server.port()}"

    private fun informationConfig(b64: String) = ConfigManager.updateConfigs(ConfigResponse().apply {
        configUpdates = ConfigResponse.ConfigUpdates().apply { informationConfig = b64 }
    })

    @Before
    fun pointTheFeedAtTheStandIn() {
        // Every section but service alerts and the RSS feeds is disabled. The single feed has id
        // "news", and its URL is interpolated from base.
        val json = """{"static_page":{"enabled":false},"static_links":{"enabled":false,"links":[]},
            "service_alerts":{"enabled":true},"rss_feeds":{"enabled":true,"rss_feeds":[
            {"id":"news","url":"$base/rss/news.xml","long_name":"News","short_name":"News"}]}}"""
        // NO_WRAP keeps the encoded config on one line.
        informationConfig(Base64.encodeToString(json.toByteArray(), Base64.NO_WRAP))
    }

    @After
    fun stop() {
        // Hands ConfigManager the string "default" in place of the encoded JSON, so the feed URL
        // for this port does not outlast the test.
        informationConfig("default")
        server.stop()
    }

    /**
     * The do-while always sleeps and idles at least once, because loading starts asynchronously.
     * It stops once the state leaves LoadingState or after 10 seconds. A timeout returns
     * LoadingState, and the caller's cast then fails.
     */
    private fun NewsListViewModel.awaitResult(): NewsState {
        val looper = shadowOf(Looper.getMainLooper())
        val deadline = System.currentTimeMillis() + 10_000
        do {
            Thread.sleep(10)
            looper.idle()
        } while (state.value == NewsState.LoadingState && System.currentTimeMillis() < deadline)
        return state.value!!
    }

    @Test
    fun readsThePublishedItemsNewestFirst() {
        val state = NewsListViewModel().awaitResult() as NewsState.SuccessState
        assertFalse(state.hasErrors)
        // 2, 30 and 75 hours old; the item without description is dropped, the scheduled one not served
        assertEquals(listOf("Új megálló a Kórháznál", "Menetrendváltozás a hétvégén", "Pótlóbusz a Főtér és a Nagyerdő között"),
                state.items.map { it.title })
        val first = state.items[1]
        assertEquals("News", first.source)
        // &nbsp; became a space and the markup was rendered to text
        assertEquals("Szombaton és vasárnap a 10-es vonalon módosított menetrend szerint közlekednek a járatok.", first.summary)
        // the debrecen edition rewrites the query-form links
        assertEquals("$base/dkv_hirek/101", first.link)
    }

    @Test
    fun disabledFeedIsNotFetchedAndFailedFeedsGiveTheEmptyState() {
        // The preference key is the prefix followed by the feed's id from the config.
        App.getInstance().defaultPrefs.putBoolean("news_feed_enabled_news", false)
        val none = NewsListViewModel().awaitResult() as NewsState.SuccessState
        assertTrue(none.items.isEmpty())
        assertFalse(none.hasErrors)

        App.getInstance().defaultPrefs.putBoolean("news_feed_enabled_news", true)
        // With the feed enabled again but nothing listening, every fetch fails. The model then
        // reports EmptyState instead of a SuccessState with errors.
        server.stop()
        assertEquals(NewsState.EmptyState, NewsListViewModel().awaitResult())
    }

    @Test
    fun unknownFeedIsAnHttpError() {
        try {
            // Reaching fail() means no exception was thrown; a 404 must surface as an IOException
            // carrying the response code.
            RssFeed.fetchItems("x", "$base/rss/nosuch.xml")
            fail()
        } catch (e: IOException) {
            assertEquals("Request failed, response code = 404", e.message)
        }
    }
}
