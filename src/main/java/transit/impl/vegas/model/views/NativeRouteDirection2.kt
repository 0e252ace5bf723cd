package transit.impl.vegas.model.views

import androidx.annotation.Keep
import transit.model.views.RouteDirection2

/** A line of a route with its stops in order; depot runs are flagged. */
class NativeRouteDirection2 @Keep constructor(
    override val id: Int,
    override val name: String,
    override val stops: Array<NativeRouteStop>,
    override val isDepot: Boolean
) : RouteDirection2
