package transit.model

import android.os.Parcelable

/** One direction (variant) of a route. */
interface RouteLine : Parcelable {
    val nativeId: Int
    /**
     * Each line points to its route, which carries colour and agency.
     */
    val route: AlertRoute
    val name: String
    val sortOrder: Int
    val isActive: Boolean
    val isReversed: Boolean
}
