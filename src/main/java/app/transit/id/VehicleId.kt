/*
 * Names a vehicle by feed and entity strings and makes it Parcelable, writing and reading both
 * strings in one fixed order.
 */
package app.transit.id

import android.os.Parcel
import android.os.Parcelable

data class VehicleId(
    override val feedId: String,
    override val entityId: String,
) : FeedEntityId, Parcelable {
    companion object CREATOR : Parcelable.Creator<VehicleId> {
        override fun createFromParcel(parcel: Parcel): VehicleId {
            val feedId = parcel.readString()!!
            // The `!!` means a parcel holding a null string here throws NullPointerException.
            val entityId = parcel.readString()!!
            return VehicleId(feedId, entityId)
        }

        override fun newArray(size: Int): Array<VehicleId?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents() = 0
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(feedId)
        parcel.writeString(entityId)
    }
}
