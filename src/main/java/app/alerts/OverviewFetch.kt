package app.alerts

import hu.torsalor.menetrend.transitx.distruptions.responses.OverviewResponse

internal class OverviewFetch(private val variantIds: Iterable<String>) {

    /**
     * All variant ids go in one request as a comma-separated list; an empty iterable sends an
     * empty string.
     */
    suspend operator fun invoke(): OverviewResponse = AlertsApi.api.getOverview(
        ids = variantIds.joinToString(separator = ",")
    ).await()

}
