package app.planner.datasource

import hu.torsalor.menetrend.transitx.simple_trip_plans.model.SummaryResult

sealed class SearchOutcome {
    /**
     * Defaults to not loading when no flag is given; failed marks a search that ended without a
     * result.
     */
    class Loading(val loading: Boolean = false, val failed: Boolean = false) : SearchOutcome()
    class Success(val result: SummaryResult) : SearchOutcome()
}
