/*
 * Identifies a stop by feed and entity strings and makes it Parcelable; being a data class, two
 * StopIds are equal when both strings match.
 */
package app.transit.id

import android.os.Parcel
import android.os.Parcelable

data class StopId(
    override val feedId: String,
    override val entityId: String
) : FeedEntityId, Parcelable {
    companion object CREATOR : Parcelable.Creator<StopId> {
        override fun createFromParcel(parcel: Parcel): StopId {
            val feedId = parcel.readString()!!
            // Must stay second, matching writeToParcel, or feed and entity values swap on the way
            // back.
            val entityId = parcel.readString()!!
            return StopId(feedId, entityId)
        }

        override fun newArray(size: Int): Array<StopId?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents() = 0
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(feedId)
        parcel.writeString(entityId)
    }
}
