package transit.model

import android.os.Parcelable
import app.transit.id.RouteId

/** A transit route, as listed by stops, departures and service alerts. */
interface AlertRoute : Parcelable {
    val routeId: RouteId
    val nativeId: Int
    val name: String
    val shortName: String
    val longName: String
    val color: Int
    val type: Int
    val agency: Agency
    val isBidirectional: Boolean
    val isLoop: Boolean
    val isExpress: Boolean
    val isNightService: Boolean
}
