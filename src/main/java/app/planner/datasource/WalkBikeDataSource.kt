/*
 * Runs a walking and cycling summary search between two places and reports it to an attached
 * SummaryPresenter. startSearch stores the endpoints, cancels any earlier request, marks the list
 * as loading and the planner as in progress, then awaits the request on the main thread. When the
 * request ends, searching is cleared, lastResult is stored (null on failure) and showResult is
 * called. cancelSearch, detachPresenter and destroy all cancel the pending request.
 */
package app.planner.datasource

import app.directions.model.TripTimeType
import common.util.ext.toLocationString
import app.planner.master.PlannerDataSource
import app.planner.master.PlannerPresenter
import app.planner.master.RoutePlannerState
import app.tripplan.api.TripPlanServiceFactory
import hu.torsalor.menetrend.config.entities.TransitApiConfig
import hu.torsalor.menetrend.transitx.simple_trip_plans.model.SummaryResult
import hu.torsalor.menetrend.ui.main.directions.master.RoutePlannerFragment
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import transit.model.Place

class WalkBikeDataSource(private val extensionConfig: TransitApiConfig.Extensions.SimpleTripPlansExtension) : PlannerDataSource {
    private var presenter: SummaryPresenter? = null
    private var searchJob: Deferred<*>? = null
    @JvmField var lastResult: SummaryResult? = null
    @JvmField var searching = false
    @JvmField var source: Place? = null
    @JvmField var destination: Place? = null

    override fun startSearch(startTime: Long, startTimeMode: TripTimeType, source: Place, destination: Place) {
        this.source = source
        this.destination = destination

        // cancelSearch resets searching to false, so it must run before searching is set.
        cancelSearch()
        searching = true

        val deferred = TripPlanServiceFactory.getService(extensionConfig).fetchSummary(
            "WALK|BICYCLE",
            source.toLocationString(),
            destination.toLocationString(),
            null,
            "balanced",
            true,
        )
        // Kept only so cancelSearch can cancel it; the coroutine below awaits its own local
        // reference.
        searchJob = deferred

        // With no presenter attached, the loading row and state change are skipped, but the search
        // still runs.
        presenter?.let {
            it.items.replaceItem(SearchOutcome.Loading(true))
            (it.view as RoutePlannerFragment?)?.state?.setSearchState(RoutePlannerState.SearchState.IN_PROGRESS)
        }

        // GlobalScope ties the wait to no lifecycle; the result goes to whichever presenter is
        // attached when it ends, or nowhere after detachPresenter.
        GlobalScope.launch(Dispatchers.Main) {
            val result = try {
                deferred.await()
            } catch (e: Throwable) {
                // A cancelled search rethrows without touching the state, leaving "searching" to
                // cancelSearch and any newer search.
                if (e is CancellationException) throw e
                // A failure also clears lastResult, so hasResults turns false.
                searching = false
                lastResult = null
                presenter?.showResult(null)
                return@launch
            }
            searching = false
            lastResult = result
            presenter?.showResult(result)
        }
    }

    override fun hasResults(): Boolean {
        return lastResult != null
    }

    override fun isSearching(): Boolean {
        return searching
    }

    /**
     * Cancelling the request makes the pending await throw CancellationException, which the
     * coroutine rethrows without touching lastResult.
     */
    override fun cancelSearch() {
        searchJob?.cancel()
        searchJob = null
        searching = false
    }

    fun detachPresenter() {
        cancelSearch()
        presenter = null
    }

    override fun attachPresenter(presenter: PlannerPresenter) {
        // Any PlannerPresenter that is not a SummaryPresenter makes this cast throw
        // ClassCastException.
        this.presenter = presenter as SummaryPresenter
    }

    override fun loadPreferences() {
    }

    override fun destroy() {
        cancelSearch()
    }
}
