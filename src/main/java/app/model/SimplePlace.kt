/*
 * An immutable place with coordinates, an optional custom name and an optional description,
 * exposed through the Place interface and written to and read from a Parcel field by field.
 */
package app.model

import android.os.Parcel
import android.os.Parcelable

import common.util.extensions.fallbackDisplayName

import transit.model.Place

data class SimplePlace(
    override val latitude: Double,
    override val longitude: Double,
    val customName: String?,
    override val description: String?
) : Place {

    /**
     * Without a custom name, the name comes from fallbackDisplayName for these coordinates.
     */
    override val displayName: String get() = customName ?: fallbackDisplayName(this)
    /**
     * name always equals displayName, so it also falls back when no custom name is set.
     */
    override val name: String get() = displayName
    /**
     * Reports only whether a custom name was given; displayName itself is never null.
     */
    override fun hasName(): Boolean = customName != null

    override fun describeContents(): Int = 0
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeDouble(latitude)
        parcel.writeDouble(longitude)
        // Both strings may be null, and writeString and readString carry null through;
        // createFromParcel reads the four fields in this same order.
        parcel.writeString(customName)
        parcel.writeString(description)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<SimplePlace> {

            override fun createFromParcel(parcel: Parcel) = SimplePlace(parcel.readDouble(), parcel.readDouble(),
                parcel.readString(), parcel.readString())

            override fun newArray(size: Int): Array<SimplePlace?> = arrayOfNulls(size)

        }
    }

}
