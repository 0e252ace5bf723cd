/*
 * Wraps a route variant details request as a suspending function value, passing the route's feed
 * id, entity id and the variant id, then awaiting the reply.
 */
package app.alerts

import app.alerts.model.RouteVariantId
import hu.torsalor.menetrend.transitx.distruptions.entities.RouteVariantDetails

internal class RouteVariantDetailsFetch(private val routeVariantId: RouteVariantId) : suspend () -> RouteVariantDetails {

    override suspend operator fun invoke(): RouteVariantDetails = AlertsApi.serviceHolder.api.getRouteVariantDetails(
        routeVariantId.routeId.feedId,
        routeVariantId.routeId.entityId,
        routeVariantId.variantId
    ).await()

}
