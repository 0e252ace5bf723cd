/*
 * Awaits an itinerary-details request and puts either the itinerary or an error message into the
 * holder's fragment. Only a successful result carrying an itinerary is shown; any other outcome,
 * including a thrown error, hides the list and shows an error string chosen by cause.
 * launchLoadItinerary starts this in GlobalScope on the main thread, so the view updates happen
 * there.
 */
package app.planner.details

import android.view.View
import app.download.NetworkState
import hu.torsalor.menetrend.debrecen.R
import hu.torsalor.menetrend.transitx.simple_trip_plans.model.DetailsResult
import java.io.IOException
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

suspend fun FragmentHolder.loadItinerary(request: Deferred<DetailsResult?>) {
    val fragment = this.fragment
    val itinerary = try {
        val result = request.await()
        if (result != null && result.success && result.result?.itinerary != null) {
            result.result.itinerary
        } else {
            // A server-supplied error becomes PlannerException; every other missing itinerary
            // becomes an IOException.
            if (result?.result != null && result.result.error != null) throw PlannerException(result.result.error)
            throw IOException("Unable to load itinerary")
        }
    } catch (e: Throwable) {
        // Cancellation propagates without changing the fragment's views.
        if (e is CancellationException) throw e
        fragment.itinerary = null
        fragment.recyclerView.visibility = View.GONE
        // For example, an IOException while NetworkState.isConnected is true shows
        // network_planner_error, and no_internet_connection when it is false; a PlannerException
        // shows unknown_planner_error whatever the connectivity.
        fragment.emptyViewHolder.showError(when {
            e is PlannerException -> R.string.unknown_planner_error
            NetworkState.isConnected -> R.string.network_planner_error
            else -> R.string.no_internet_connection
        })
        return
    }
    fragment.itinerary = itinerary
    fragment.showItinerary()
}

/** Loads the itinerary on the main thread, as WalkBikeDetailFragment.loadItinerary starts it. */
fun launchLoadItinerary(holder: FragmentHolder, request: Deferred<DetailsResult?>) =
    GlobalScope.launch(Dispatchers.Main) { holder.loadItinerary(request) }
