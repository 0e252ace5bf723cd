/*
 * Holds a job scope on the IO dispatcher and the query types; each query carries its target plus
 * either an address or a point.
 */
package app.map.geocode

import kotlinx.coroutines.Dispatchers
import transit.model.Location
import ui.common.JobScopeHolder

class GeocodeRequest {

    @JvmField
    val scope = JobScopeHolder(Dispatchers.IO)

    interface QueryTarget

    sealed class GeocodeQuery(val target: QueryTarget) {

        class AddressQuery(target: QueryTarget, val address: String) : GeocodeQuery(target)

        class PointQuery(target: QueryTarget, val point: Location) : GeocodeQuery(target)
    }
}
