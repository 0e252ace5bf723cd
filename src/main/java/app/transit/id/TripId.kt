/*
 * Identifies a trip by feed, entity and service date and makes it Parcelable; equality covers all
 * three fields, so the same trip on two service dates gives two unequal TripIds.
 */
package app.transit.id

import android.os.Parcel
import android.os.Parcelable

data class TripId(
    override val feedId: String,
    override val entityId: String,
    val serviceDate: String
) : FeedEntityId, Parcelable {
    companion object CREATOR : Parcelable.Creator<TripId> {
        override fun createFromParcel(parcel: Parcel): TripId {
            val feedId = parcel.readString()!!
            val entityId = parcel.readString()!!
            // Third read pairs with the third write below; changing either order alone shifts
            // every field.
            val serviceDate = parcel.readString()!!
            return TripId(feedId, entityId, serviceDate)
        }

        override fun newArray(size: Int): Array<TripId?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents() = 0
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(feedId)
        parcel.writeString(entityId)
        parcel.writeString(serviceDate)
    }
}
