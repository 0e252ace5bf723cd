package app.alerts

import app.alerts.model.RouteVariantId
import hu.torsalor.menetrend.transitx.distruptions.entities.RouteVariantDetails

internal class RouteVariantDetailsFetch(private val routeVariantId: RouteVariantId) {

    /**
     * Splits the composite id into feed, route and variant parts; the call suspends until the
     * response arrives.
     */
    suspend operator fun invoke(): RouteVariantDetails = AlertsApi.api.getRouteVariantDetails(
        feedId = routeVariantId.routeId.feedId,
        routeId = routeVariantId.routeId.entityId,
        variantId = routeVariantId.variantId
    ).await()

}
