/*
 * Holds a latitude/longitude bounding box and passes it through Android parcels, writing the four
 * doubles in constructor order (min longitude, min latitude, max latitude, max longitude) so
 * AreaParcelCreator can feed them straight back into the constructor.
 */
package transit.impl.vegas.model

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import transit.model.Area

class NativeArea @Keep constructor(override val minLongitude: Double,
                                   override val minLatitude: Double,
                                   override val maxLatitude: Double,
                                   override val maxLongitude: Double) : Area, Parcelable {

    override fun describeContents(): Int = 0

    /**
     * The write order must match the constructor parameter order, since createFromParcel passes
     * the four reads positionally; swapping two writes would silently swap bounds.
     */
    override fun writeToParcel(dest: Parcel, parcelFlags: Int) {
        dest.writeDouble(minLongitude)
        dest.writeDouble(minLatitude)
        dest.writeDouble(maxLatitude)
        dest.writeDouble(maxLongitude)
    }

    @Suppress("unused")
    companion object {
        @JvmField val CREATOR: Parcelable.Creator<NativeArea> = AreaParcelCreator()
    }

    class AreaParcelCreator : Parcelable.Creator<NativeArea> {
        override fun createFromParcel(parcel: Parcel): NativeArea {
            return NativeArea(
                    parcel.readDouble(),
                    parcel.readDouble(),
                    parcel.readDouble(),
                    parcel.readDouble()
            )
        }

        override fun newArray(size: Int): Array<NativeArea?> = arrayOfNulls(size)
    }

}
