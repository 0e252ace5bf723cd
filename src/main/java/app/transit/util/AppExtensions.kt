package app.transit.util

import android.content.Context
import android.util.TypedValue
import androidx.core.content.ContextCompat
import kotlinx.coroutines.launch as launchCoroutine

/** The colour a theme attribute resolves to, or the default when the theme does not set it. */
fun Context.resolveColorAttribute(attr: Int, defaultColor: Int): Int {
    val value = TypedValue()
    // Returns the default when the theme lacks the attribute. Passing true follows references to
    // their final value.
    if (!theme.resolveAttribute(attr, value, true)) return defaultColor
    // A colour resource, including a selector, is read through ContextCompat, which gives the
    // selector's default colour.
    if (value.resourceId != 0) return ContextCompat.getColor(this, value.resourceId)
    // Only inline colour values are accepted. A dimension or string attribute falls back to the
    // default.
    return if (value.type >= TypedValue.TYPE_FIRST_COLOR_INT && value.type <= TypedValue.TYPE_LAST_COLOR_INT) value.data else defaultColor
}

/**
 * The planner's path search: the transit API's trip planner when [online], otherwise the offline
 * engine over the loaded database. Both report to [callback].
 */
fun createPathSearch(callback: app.planner.api.PathSearch.SearchCallback, online: Boolean): app.planner.api.PathSearch {
    val database = hu.torsalor.menetrend.App.getInstance().database
    // Both engines share the one database instance held by App.
    return if (online) app.api.TripPlanRequest(database, callback) else app.impl.vegas.RouteSearch(database, callback)
}

/**
 * The message for a search that found no path, by the code it finished with: 0 nothing found,
 * 1 cancelled, 10/11/12 the planner lacks the source/destination/both, 15/16/17 the source/
 * destination/both are not valid places, 20 no service at that time, 101 no answer, else an error.
 */
fun getSearchStatusMessage(resources: android.content.res.Resources, code: Int): String =
    resources.getString(when (code) {
        0 -> hu.torsalor.menetrend.debrecen.R.string.planner_status_no_results
        1 -> hu.torsalor.menetrend.debrecen.R.string.planner_status_cancelled
        // The "lacks" code and the "not valid" code share one message for each side.
        10, 15 -> hu.torsalor.menetrend.debrecen.R.string.planner_status_invalid_source
        11, 16 -> hu.torsalor.menetrend.debrecen.R.string.planner_status_invalid_destination
        12, 17 -> hu.torsalor.menetrend.debrecen.R.string.planner_status_invalid_both
        20 -> hu.torsalor.menetrend.debrecen.R.string.planner_status_no_service
        101 -> hu.torsalor.menetrend.debrecen.R.string.planner_status_no_connection
        else -> hu.torsalor.menetrend.debrecen.R.string.planner_status_error
    })

/** CoroutineScope.launch as the decompiled Java calls it (context, start and the default mask). */
@Suppress("UNCHECKED_CAST", "UNUSED_PARAMETER")
fun launch(scope: kotlinx.coroutines.CoroutineScope, context: kotlin.coroutines.CoroutineContext?, start: kotlinx.coroutines.CoroutineStart?,
           block: Function2<kotlinx.coroutines.CoroutineScope, kotlin.coroutines.Continuation<in Unit>, Any?>, mask: Int, marker: Any?): kotlinx.coroutines.Job =
    scope.launchCoroutine(context ?: kotlin.coroutines.EmptyCoroutineContext, start ?: kotlinx.coroutines.CoroutineStart.DEFAULT,
        block as suspend kotlinx.coroutines.CoroutineScope.() -> Unit)

/** Rethrows the failure a coroutine step was resumed with (a boxed kotlin.Result.Failure). */
fun throwOnFailure(value: Any?) {
    // Matched by class name, because kotlin.Result.Failure is internal. Any other value, including
    // null, is a normal result and the call returns without effect.
    if (value != null && value.javaClass.name == "kotlin.Result\$Failure")
        throw value.javaClass.getField("exception").get(value) as Throwable
}
