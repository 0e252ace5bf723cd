/*
 * Holds a route direction's numeric id, name and description and carries them across an Android
 * Parcel. The primary constructor is private, so in the shown code new instances come from
 * CREATOR, which reads id, name and description in the order writeToParcel writes them.
 */
package transit.impl.vegas.model.views

import android.os.Parcel
import android.os.Parcelable

import androidx.annotation.Keep

import transit.model.views.RouteDirection

class NativeRouteDirection @Keep private constructor(
        override val directionId: Int,
        override val name: String,
        override val description: String
) : RouteDirection, Parcelable {
    /**
     * The !! throws if a null string was read.
     */
    private constructor(parcel: Parcel) : this(
            parcel.readInt(),
            parcel.readString()!!,
            parcel.readString()!!)

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(directionId)
        parcel.writeString(name)
        parcel.writeString(description)
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<NativeRouteDirection> = RouteDirectionCreator()
    }

    class RouteDirectionCreator : Parcelable.Creator<NativeRouteDirection> {
        override fun createFromParcel(parcel: Parcel) = NativeRouteDirection(parcel)

        override fun newArray(size: Int) = arrayOfNulls<NativeRouteDirection>(size)
    }
}
