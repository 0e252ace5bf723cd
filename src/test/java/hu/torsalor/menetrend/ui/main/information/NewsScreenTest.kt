/*
 * Checks that the news screen builds one tab per section that a Base64-encoded information config
 * enables, and that each tab shows its sample items. setUp starts the native library with the
 * Budapest zone and loads the sample database into the app. It then points realtime at that
 * database, starts a StubServer and applies the config through ConfigManager. The test opens the
 * screen through MainActivity and selects each ViewPager page with page. It waits with await where
 * content arrives in the background, then reads rows by binding fresh view holders.
 */
package hu.torsalor.menetrend.ui.main.information

import hu.torsalor.menetrend.helpers.transit.ContentUpdateTest
import android.os.Looper
import android.util.Base64
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import app.config.ConfigManager
import app.main.listeners.Screen
import app.text.format.RealtimeProviderFactory
import hu.torsalor.menetrend.App
import hu.torsalor.menetrend.api.responses.ConfigResponse
import hu.torsalor.menetrend.ui.main.MainActivity
import hu.torsalor.menetrend.ui.main.information.links.InformationFragment
import hu.torsalor.menetrend.ui.main.information.rss.NewsListFragment
import hu.torsalor.menetrend.ui.main.information.servicealerts.ServiceAlertsFragment
import hu.torsalor.menetrend.ui.main.information.web.NewsWebFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.server.StubServer
import transit.impl.vegas.Database
import transit.impl.vegas.Native
import java.io.File

/** The news and information screen as the drawer opens it, with every tab the information config can turn on. */
@RunWith(RobolectricTestRunner::class)
class NewsScreenTest {

    /**
     * Started in setUp and stopped in tearDown.
     */
    private lateinit var server: StubServer

    /**
     * Wraps the string in a ConfigResponse as its only information config update and applies it
     * through ConfigManager.updateConfigs.
     */
    private fun informationConfig(b64: String) = ConfigManager.updateConfigs(ConfigResponse().apply {
        configUpdates = ConfigResponse.ConfigUpdates().apply { informationConfig = b64 }
    })

    @Before
    fun setUp() {
        val app = App.getInstance()
        // The native library is initialised with the Budapest zone before the sample file is
        // loaded through it.
        Native.initialize(app, "Europe/Budapest")
        val file = ContentUpdateTest.installSampleTimetable()
        val db = Database(Native.loadDatabaseImpl(file.absolutePath, null, "demo"))
        app.database = db
        // Realtime is configured against the freshly loaded database, so this runs after
        // app.database is set.
        RealtimeProviderFactory.configure(ConfigManager.getTransitApiConfig(), db)
        server = StubServer.withAllEndpoints(StubServer.DEFAULT_PORT).start()
        // Enables four sections, in the order the test expects as tabs: service alerts, one RSS
        // feed, one static link and a static page, all pointing at the local StubServer.
        val json = """{"service_alerts":{"enabled":true},
            "rss_feeds":{"enabled":true,"rss_feeds":[{"id":"news","url":"http://127.0.0.1:8765/rss/news.xml","long_name":"News","short_name":"News"}]},
            "static_links":{"enabled":true,"links":[
                {"id":"tickets","icon_id":"tickets","name":"Tickets","description":"Fares and passes","target":{"url":"http://127.0.0.1:8765/tickets"}}]},
            "static_page":{"enabled":true,"title":"Guide","url":"http://127.0.0.1:8765/guide.html"}}"""
        // NO_WRAP keeps the encoded config on a single line.
        informationConfig(Base64.encodeToString(json.toByteArray(), Base64.NO_WRAP))
    }

    @After
    fun tearDown() {
        // ConfigManager's state outlives the test, so the information config is set back to
        // 'default' before the server stops.
        informationConfig("default")
        server.stop()
    }

    /**
     * Drains the main looper every 10 ms until done holds or 10 s pass; on timeout it returns
     * without failing and leaves the next assertion to report the failure.
     */
    private fun await(done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < deadline) {
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    /**
     * Checks only each view's own visibility, not isShown. The holders that rows builds are never
     * attached to a window, so isShown would be false for all of them.
     */
    private fun texts(view: View): List<String> = when (view) {
        is TextView -> if (view.visibility == View.VISIBLE && view.text.isNotEmpty()) listOf(view.text.toString()) else emptyList()
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /** The list's rows as it binds them, each row's visible texts. */
    private fun rows(recyclerView: RecyclerView): List<List<String>> {
        // The adapter's item type is unknown here, so it is cast to the base holder type to call
        // the generic create and bind methods.
        @Suppress("UNCHECKED_CAST")
        val adapter = recyclerView.adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>
        // Creates and binds a new holder for every position instead of reading laid-out children,
        // so items that would not fit on screen are read too; rows without visible text are
        // dropped.
        return (0 until adapter.itemCount).map { position ->
            val holder = adapter.createViewHolder(recyclerView, adapter.getItemViewType(position))
            adapter.bindViewHolder(holder, position)
            texts(holder.itemView)
        }.filter { it.isNotEmpty() }
    }

    /**
     * Selects a page and drains the looper so its fragment is created; single() throws unless
     * exactly one child fragment of type T exists.
     */
    private inline fun <reified T : Fragment> page(central: NewsCentralFragment, index: Int): T {
        central.viewPager.currentItem = index
        shadowOf(Looper.getMainLooper()).idle()
        return central.childFragmentManager.fragments.filterIsInstance<T>().single()
    }

    @Test
    fun everyTabShowsItsSampleItems() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        MainActivity.switchToView(activity, Screen.NewsScreen, null, false)
        shadowOf(Looper.getMainLooper()).idle()
        val central = activity.currentFragment as NewsCentralFragment
        assertEquals(listOf("Service alerts", "News", "Useful links", "Guide"),
            (0 until central.tabLayout.tabCount).map { central.tabLayout.getTabAt(it)!!.text.toString() })

        // the alerts in force now or later, the latest first
        val alerts = page<ServiceAlertsFragment>(central, 0)
        // Alerts arrive in the background; the wait ends once the fragment's alert list is
        // non-empty.
        await { alerts.alerts.size() > 0 }
        // Each row's first visible text is its title.
        assertEquals(listOf("More buses to Ipari park", "Track works at Vasútállomás"),
            rows(alerts.requireView().findViewById<RecyclerView>(hu.torsalor.menetrend.debrecen.R.id.recycler_view)!!).map { it[0] })

        val news = page<NewsListFragment>(central, 1)
        // The feed's items are fetched in the background, so this waits for the adapter to hold at
        // least one.
        await { news.adapter.itemsAdapter.size() > 0 }
        assertEquals(listOf("Új megálló a Kórháznál", "Menetrendváltozás a hétvégén", "Pótlóbusz a Főtér és a Nagyerdő között"),
            rows(news.recyclerView).map { it[0] })

        val links = page<InformationFragment>(central, 2)
        // The links tab needs no wait; its one row shows the link's name, then its description.
        assertEquals(listOf(listOf("Tickets", "Fares and passes")), rows(links.recyclerView))

        val web = page<NewsWebFragment>(central, 3)
        // Robolectric's WebView shadow records the last URL loaded, which must be the configured
        // page's address.
        assertEquals("http://127.0.0.1:8765/guide.html", shadowOf(web.binding.webView).lastLoadedUrl)
    }
}
