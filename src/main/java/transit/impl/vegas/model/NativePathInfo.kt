/*
 * Describes one planned journey: optional start and end places, start and end times, total and
 * walked distance, a partial flag and the ordered segments that make it up. The segments array is
 * exposed as elements, and equality and hashing cover every field, with the array compared element
 * by element. Parceling writes places and segments with writeParcelable and writeParcelableArray,
 * which record each object's class, so the creator gets back the concrete Transit, Walk or Bicycle
 * segments.
 */
package transit.impl.vegas.model

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import common.util.extensions.isValidPath
import java.util.Arrays
import transit.model.PathInfo
import transit.model.Place

class NativePathInfo @Keep constructor(override val startPlace: Place?, override val endPlace: Place?,
                                       override val startTime: Long,
                                       override val endTime: Long, override val distance: Long,
                                       override val distanceWalked: Long,
                                       override val isPartial: Boolean,
                                       val segments: Array<NativePathSegment>) : PathInfo, Parcelable {

    /**
     * Returns the backing array itself, so changes made through elements show up in segments.
     */
    override val elements get() = segments

    override fun isValid(): kotlin.Boolean {
        return isValidPath(this)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as NativePathInfo

        if (startPlace != other.startPlace) return false
        if (endPlace != other.endPlace) return false
        if (startTime != other.startTime) return false
        if (endTime != other.endTime) return false
        if (distance != other.distance) return false
        if (distanceWalked != other.distanceWalked) return false
        if (isPartial != other.isPartial) return false
        // Arrays.equals compares segments pairwise with their own equals, in order; arrays of
        // different length or order are unequal.
        if (!Arrays.equals(segments, other.segments)) return false

        return true
    }

    override fun hashCode(): Int {
        var result = startPlace?.hashCode() ?: 0
        result = 31 * result + (endPlace?.hashCode() ?: 0)
        result = 31 * result + startTime.hashCode()
        result = 31 * result + endTime.hashCode()
        result = 31 * result + distance.hashCode()
        result = 31 * result + distanceWalked.hashCode()
        result = 31 * result + isPartial.hashCode()
        result = 31 * result + Arrays.hashCode(segments)
        return result
    }

    override fun toString(): String {
        // Places and isPartial are left out of the text.
        return "NativePathInfo [start_time=$startTime, end_time=$endTime, distance=$distance, " +
                "distance_walked=$distanceWalked, segments=${segments.joinToString(prefix = "[", postfix = "]")}]"
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, parcelFlags: Int) {
        // writeParcelable writes a null marker for a missing place and readParcelable returns null
        // for it, so nullable places survive the round trip.
        dest.writeParcelable(startPlace, parcelFlags)
        dest.writeParcelable(endPlace, parcelFlags)
        dest.writeLong(startTime)
        dest.writeLong(endTime)
        dest.writeLong(distance)
        dest.writeLong(distanceWalked)
        // isPartial is stored as a byte 1 or 0; the creator treats any non-zero byte as true.
        dest.writeByte((if (isPartial) 1 else 0).toByte())
        dest.writeParcelableArray(segments, parcelFlags)
    }

    companion object {

        @JvmField val CREATOR = PathInfoParcelCreator()
    }

    class PathInfoParcelCreator : Parcelable.Creator<NativePathInfo> {

        override fun createFromParcel(parcel: Parcel): NativePathInfo {
            return NativePathInfo(
                    parcel.readParcelable(Place::class.java.classLoader),
                    parcel.readParcelable(Place::class.java.classLoader),
                    parcel.readLong(),
                    parcel.readLong(),
                    parcel.readLong(),
                    parcel.readLong(),
                    parcel.readByte() != 0.toByte(),
                    parcel.readParcelableArray(NativePathSegment::class.java.classLoader)!!
                            .map { it as NativePathSegment }.toTypedArray()
            )
        }

        override fun newArray(size: Int): Array<NativePathInfo?> = arrayOfNulls(size)

    }

}
