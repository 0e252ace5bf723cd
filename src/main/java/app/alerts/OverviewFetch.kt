/*
 * Wraps an overview request as a suspending function value, sending the variant ids joined by
 * commas, so ids a and b go as "a,b".
 */
package app.alerts

import hu.torsalor.menetrend.transitx.distruptions.responses.OverviewResponse

internal class OverviewFetch(private val variantIds: Iterable<String>) : suspend () -> OverviewResponse {

    override suspend operator fun invoke(): OverviewResponse = AlertsApi.serviceHolder.api.getOverview(
        variantIds.joinToString(separator = ",")
    ).await()

}
