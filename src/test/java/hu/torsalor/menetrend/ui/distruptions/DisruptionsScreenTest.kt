/*
 * Drives the disruptions overview and the alert details screens under Robolectric. Before each
 * test, the sample timetable is loaded as the app's database through the native loader, and a
 * StubServer with all endpoints is started. The screens load asynchronously, so tests poll with
 * await while idling the main looper. The screen factory map is copied when the test instance is
 * made and restored after each test, because one test registers a factory for the stop detail
 * screen. Rows are read by binding each adapter position into a new view holder and collecting its
 * texts, so the result does not depend on what the RecyclerView has laid out.
 */
package hu.torsalor.menetrend.ui.distruptions

import hu.torsalor.menetrend.helpers.transit.ContentUpdateTest
import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import alerts.sort.AlertDateAscComparator
import alerts.sort.AlertDateDescComparator
import app.alerts.model.RouteVariantId
import app.main.listeners.Screen
import app.transit.id.RouteId
import app.transit.id.StopId
import app.ui.distruptions.model.RouteVariantStopInfo
import hu.torsalor.menetrend.App
import hu.torsalor.menetrend.debrecen.R
import hu.torsalor.menetrend.ui.distruptions.details.AlertDetailsActivity
import hu.torsalor.menetrend.ui.distruptions.details.StopActionsDialogFragment
import hu.torsalor.menetrend.ui.distruptions.overview.AlertsOverviewFragment
import hu.torsalor.menetrend.ui.main.MainActivity
import hu.torsalor.menetrend.ui.main.ScreenFragments
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.server.StubServer
import transit.impl.bplanner.model.ServiceAlert
import transit.impl.vegas.Database
import transit.impl.vegas.Native
import java.io.File

/** The disruption screens as the drawer opens them, over the sample timetable and the alerts stand-in. */
@RunWith(RobolectricTestRunner::class)
class DisruptionsScreenTest {

    private lateinit var server: StubServer
    /**
     * Copied when the test instance is created, before any test edits the factories; JUnit makes a
     * new instance for each test.
     */
    private val saved = java.util.EnumMap(ScreenFragments.FACTORIES)

    @Before
    fun setUp() {
        val app = App.getInstance()
        // The native side is initialized with the Budapest zone before the copied timetable file
        // is loaded.
        Native.initialize(app, "Europe/Budapest")
        val file = ContentUpdateTest.installSampleTimetable()
        app.database = Database(Native.loadDatabaseImpl(file.absolutePath, null, "demo"))
        server = StubServer.withAllEndpoints(StubServer.DEFAULT_PORT).start()
    }

    @After
    fun tearDown() {
        server.stop()
        ScreenFragments.FACTORIES.clear()
        ScreenFragments.FACTORIES.putAll(saved)
    }

    /**
     * Polls for up to ten seconds: each round sleeps 10 ms, then runs the main looper's queued
     * work so results posted from background loading get delivered. On timeout it returns quietly
     * and leaves the following assertions to fail.
     */
    private fun await(done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < deadline) {
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    /** Each row as the list binds it: its text views' texts. */
    private fun rows(recyclerView: RecyclerView): List<List<String>> {
        // Creating and binding a holder for every position covers items the RecyclerView has not
        // laid out; the unchecked cast lets bindViewHolder take the generic holder.
        val adapter = recyclerView.adapter!!
        return (0 until adapter.itemCount).map { position ->
            val holder = adapter.createViewHolder(recyclerView, adapter.getItemViewType(position))
            @Suppress("UNCHECKED_CAST")
            (adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>).bindViewHolder(holder, position)
            texts(holder.itemView)
        }
    }

    /**
     * Depth-first, so texts come in the order of the view tree; views that are neither a TextView
     * nor a ViewGroup add nothing.
     */
    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is android.view.ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    private fun openOverview(): Pair<MainActivity, AlertsOverviewFragment> {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        MainActivity.switchToView(activity, Screen.DisruptionsScreen, null, false)
        // The looper is idled so that the switch has taken effect before currentFragment is read.
        shadowOf(Looper.getMainLooper()).idle()
        val fragment = activity.currentFragment as AlertsOverviewFragment
        // Returns once the adapter holds at least one item, or after await's timeout.
        await { fragment.adapter.items.size() > 0 }
        return activity to fragment
    }

    @Test
    fun overviewListsTheDisruptedVariantsAndATapOpensTheDetails() {
        val (activity, fragment) = openOverview()
        // Rows without any text are dropped, so the indexes here need not match adapter positions.
        val rows = rows(fragment.recyclerView).filter { it.isNotEmpty() }
        // route label, variant, status: most severe first
        assertEquals(listOf("15", "1", "1", "2", "3"), rows.map { it[0] })
        // The row's own text is the assertion message, so a failure shows what the row said.
        assertTrue(rows[1][2], rows[1][2].startsWith("Pályafelújítás: Főtér és Nagyerdő között"))
        assertEquals(View.VISIBLE, fragment.refreshLayout.visibility)

        // findViewHolderForAdapterPosition only finds holders that are laid out; adapter position
        // 2 must be route R1's variant 1, which the click passes on as variant_id.
        val holder = fragment.recyclerView.findViewHolderForAdapterPosition(2)!!
        holder.itemView.performClick()
        // The click must start the details screen for a result, not as a plain start.
        val started = shadowOf(activity).nextStartedActivityForResult
        assertEquals(AlertDetailsActivity::class.java.name, started.intent.component!!.className)
        assertEquals(RouteVariantId(RouteId("demo", "R1"), "1"), started.intent.getParcelableExtra<RouteVariantId>("variant_id"))
    }

    @Test
    fun detailsShowTheVariantsStopsInOrderWithTheirStatuses() {
        val intent = Intent(App.getInstance(), AlertDetailsActivity::class.java)
            .putExtra("variant_id", RouteVariantId(RouteId("demo", "R1"), "1"))
        val details = Robolectric.buildActivity(AlertDetailsActivity::class.java, intent).setup().get()
        await { details.adapter.stopSection.size() > 0 }

        val rows = rows(details.recyclerView)
        assertEquals("1", details.routeLabelView.text.toString())
        // Row 0 is the route header, so the stop names start at row 1, and each stop row carries
        // exactly one text.
        assertEquals(listOf("Vasútállomás", "Piac utca", "Főtér", "Egyetem", "Nagyerdő"), rows.drop(1).map { it.single() })
        // Adapter items 1 to 5 are the five stops, matching the rows after the header.
        val stops = (1..5).map { details.adapter.getItem(it)!! }
        // S3 opens the replaced stretch: it and the stops after it are under replacement service
        assertEquals(listOf("normal_service", "normal_service", "replacement_service", "replacement_service", "replacement_service"),
            stops.map { it.stopStatus!!.key })
        // The last stop has no following edge, so its nextEdgeStatus is null; the edge leaving
        // Főtér is already under replacement service.
        assertEquals(listOf("normal_service", "normal_service", "replacement_service", "replacement_service", null),
            stops.map { it.nextEdgeStatus?.key })
    }

    @Test
    fun pickingAStopAndShowDeparturesOpensItsBoard() {
        // the stop board's own screen, where the stops area has not joined one yet
        ScreenFragments.FACTORIES.putIfAbsent(app.main.listeners.ScreenType.STOP_DETAIL,
            ScreenFragments.Factory { hu.torsalor.menetrend.ui.main.MainActivityTest.ScreenFragment() })
        val (activity, fragment) = openOverview()
        fragment.recyclerView.findViewHolderForAdapterPosition(2)!!.itemView.performClick()
        val request = shadowOf(activity).nextStartedActivityForResult.intent

        val details = Robolectric.buildActivity(AlertDetailsActivity::class.java, request).setup().get()
        await { details.adapter.stopSection.size() > 0 }
        // Item 3 is Főtér, which the final assertion identifies as stop S3.
        details.onStopSelected((details.adapter.getItem(3) as RouteVariantStopInfo).stop)
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = details.supportFragmentManager.findFragmentByTag("stop_actions_dialog") as StopActionsDialogFragment
        assertEquals("Főtér", dialog.stopNameView.text.toString())
        // Show departures must finish the details screen with RESULT_OK; Robolectric does not pass
        // that result back by itself, so it is handed to the main activity with receiveResult.
        dialog.showDeparturesView.performClick()

        assertTrue(details.isFinishing)
        val result = shadowOf(details)
        assertEquals(Activity.RESULT_OK, result.resultCode)
        shadowOf(activity).receiveResult(request, result.resultCode, result.resultIntent)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(Screen.StopDetail(StopId("demo", "S3"), null), activity.backStack.last().screen)
    }

    @Test
    fun serviceAlertsSortByTheirStart() {
        // Only the id and the start value matter to the comparators; the other fields are left
        // null, zero or empty.
        fun alert(id: String, start: Long) = ServiceAlert(id, id, null, null, 0, 0, start, 0, emptyArray())
        val alerts = listOf(alert("b", 200), alert("a", 100), alert("c", 300))
        assertEquals(listOf("a", "b", "c"), alerts.sortedWith(AlertDateAscComparator.INSTANCE as Comparator<ServiceAlert>).map { it.id })
        assertEquals(listOf("c", "b", "a"), alerts.sortedWith(AlertDateDescComparator.INSTANCE as Comparator<ServiceAlert>).map { it.id })
    }
}
