/*
 * Identifies a route by its feed and entity strings and lets Android pass it through a Parcel,
 * where writeToParcel and createFromParcel must keep the same field order.
 */
package app.transit.id

import android.os.Parcel
import android.os.Parcelable

data class RouteId(
    override val feedId: String,
    override val entityId: String
) : FeedEntityId, Parcelable {
    companion object CREATOR : Parcelable.Creator<RouteId> {
        override fun createFromParcel(parcel: Parcel): RouteId {
            // Reads fields in the order writeToParcel wrote them; a null string here throws
            // NullPointerException.
            val feedId = parcel.readString()!!
            val entityId = parcel.readString()!!
            return RouteId(feedId, entityId)
        }

        override fun newArray(size: Int): Array<RouteId?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents() = 0
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(feedId)
        parcel.writeString(entityId)
    }
}
