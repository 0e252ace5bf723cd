/*
 * Identifies a route variant by its RouteId plus a variant string, and implements Parcelable by
 * hand so it can be passed in Android intents and bundles.
 */
package app.alerts.model

import android.os.Parcel
import android.os.Parcelable
import app.transit.id.RouteId

data class RouteVariantId(
    val routeId: RouteId,
    val variantId: String
) : Parcelable {

    /**
     * Reads the fields in the same order writeToParcel writes them. The non-null assertions throw
     * if either value is missing from the parcel.
     */
    constructor(parcel: Parcel) : this(
        parcel.readParcelable<RouteId>(RouteId::class.java.classLoader)!!,
        parcel.readString()!!
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(routeId, flags)
        parcel.writeString(variantId)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<RouteVariantId> {
        override fun createFromParcel(parcel: Parcel): RouteVariantId = RouteVariantId(parcel)

        override fun newArray(size: Int): Array<RouteVariantId?> = arrayOfNulls(size)
    }
}
