/*
 * A named or unnamed point with an optional address, parceled as two doubles and two strings.
 */
package transit.impl.vegas.model

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import common.util.extensions.fallbackDisplayName
import transit.model.Place

class NativePlace @Keep constructor(override val latitude: Double,
                                    override val longitude: Double,
                                    val customName: String?,
                                    val address: String?) : Place {

    override fun hasName(): Boolean = customName != null

    override val displayName: String
        get() = customName ?: fallbackDisplayName(this)

    override val name: String get() = displayName

    override val description: String? get() = address

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, parcelFlags: Int) {
        dest.writeDouble(latitude)
        dest.writeDouble(longitude)
        // The slot read back as customName carries displayName, so a copy rebuilt by
        // PlaceParcelCreator always has a non-null customName and its hasName returns true.
        dest.writeString(displayName)
        dest.writeString(address)
    }

    @Suppress("unused")
    companion object {
        @JvmField val CREATOR: Parcelable.Creator<NativePlace> = PlaceParcelCreator()
    }

    class PlaceParcelCreator : Parcelable.Creator<NativePlace> {
        override fun createFromParcel(parcel: Parcel): NativePlace {
            // Arguments are read left to right, in the same order writeToParcel writes them.
            return NativePlace(parcel.readDouble(), parcel.readDouble(), parcel.readString()!!, parcel.readString())
        }

        override fun newArray(size: Int): Array<NativePlace?> = arrayOfNulls(size)
    }
}
