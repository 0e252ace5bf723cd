/*
 * Describes a single stop with its identity, optional secondary name and code, coordinates, zone,
 * flag bits and serving routes, and parcels all of it, including the nested route array. The kept
 * constructor derives stopId from the raw key using the 0x80 flag bit, in the same way NativeRoute
 * derives its route id. displayName, locationDescription and description are all computed on each
 * read from name, code and secondaryName.
 */
package transit.impl.vegas.model

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import app.planner.api.GlobalConfig
import transit.model.StopPlace
import app.transit.id.StopId

public class NativeStop : StopPlace, Parcelable {
    override val stopId: StopId
    public override val nativeId: Int
    public override val name: String
    public val secondaryName: String?
    public override val code: String?
    public val type: Int
    public override val latitude: Double
    public override val longitude: Double
    public override val zone: Int
    public val flags: Int
    public override val routes: Array<NativeRoute>

    @Keep
    private constructor(
        nativeId: Int,
        name: String,
        secondaryName: String?,
        code: String?,
        type: Int,
        latitude: Double,
        longitude: Double,
        zone: Int,
        flags: Int,
        nativeKey: String,
        routes: Array<NativeRoute>,
    ) {
        // Keys of the default feed carry no feed prefix; others are "<feed>_<entity>".
        stopId = if (flags and 0x80 != 0) {
            StopId(GlobalConfig.defaultFeedId, nativeKey)
        } else {
            val delimiter = nativeKey.indexOf('_')
            if (delimiter == -1) {
                // Without bit 0x80, the key must contain an underscore; the text before the first
                // underscore is the feed and the rest is the entity.
                throw AssertionError("Invalid native id $nativeKey: separator '_' not found in string")
            }
            val feedId = nativeKey.substring(0 until delimiter)
            val entityId = nativeKey.substring(delimiter + 1 until nativeKey.length)
            StopId(feedId, entityId)
        }
        this.nativeId = nativeId
        this.name = name
        this.secondaryName = secondaryName
        this.code = code
        this.type = type
        this.latitude = latitude
        this.longitude = longitude
        this.zone = zone
        this.flags = flags
        this.routes = routes
    }

    private constructor(parcel: Parcel) {
        stopId = parcel.readParcelable<StopId>(StopId::class.java.classLoader)!!
        nativeId = parcel.readInt()
        name = parcel.readString()!!
        // secondaryName and code are nullable, so they are read without assertions, and a null
        // written by writeToParcel comes back as null.
        secondaryName = parcel.readString()
        code = parcel.readString()
        type = parcel.readInt()
        latitude = parcel.readDouble()
        longitude = parcel.readDouble()
        zone = parcel.readInt()
        flags = parcel.readInt()
        // Each route is rebuilt through NativeRoute.CREATOR, so the stop receives fresh route
        // instances.
        routes = parcel.createTypedArray(NativeRoute.CREATOR)!!
    }

    /**
     * With name "Main St", code "42" and secondaryName "North", the code is absent from the name,
     * giving "Main St (42, North)"; with name "Stop 42", the code is already present and the
     * result is "Stop 42 (North)".
     */
    public override val displayName: String get() = when {
        // An empty code is always contained in the name, so an empty code never takes this branch.
        code != null && !name.contains(code) -> {
            val location = locationDescription
            if (location.isNotEmpty()) "$name ($location)" else name
        }
        secondaryName != null && secondaryName.isNotEmpty() -> "$name ($secondaryName)"
        else -> name
    }

    public override val stopIds: List<StopId> get() = listOf(stopId)

    /**
     * The code comes before secondaryName, joined by a comma; empty strings count as absent, and
     * with neither present the result is an empty string.
     */
    public override val locationDescription: String
        get() {
            val hasSecondaryName = !secondaryName.isNullOrEmpty()
            val hasCode = !code.isNullOrEmpty()
            return when {
                hasSecondaryName && hasCode -> "$code, $secondaryName"
                hasSecondaryName -> secondaryName!!
                hasCode -> code!!
                else -> ""
            }
        }

    public override val description: String get() = locationDescription

    public override val isVisible: Boolean get() = true

    public override val isAccessible: Boolean get() = flags and 0x04 != 0

    /**
     * Both bits 0x01 and 0x02 must be set: flags 0x03 gives true, while 0x01 alone gives false.
     * Bit 0x04 separately marks accessibility.
     */
    public override val isFullyServed: Boolean get() = flags and 0x01 != 0 && flags and 0x02 != 0

    public override fun toString(): String = "NativeStop(nativeId=$nativeId, name='$name')"

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, parcelFlags: Int) {
        dest.writeParcelable(stopId, parcelFlags)
        dest.writeInt(nativeId)
        dest.writeString(name)
        dest.writeString(secondaryName)
        dest.writeString(code)
        dest.writeInt(type)
        dest.writeDouble(latitude)
        dest.writeDouble(longitude)
        dest.writeInt(zone)
        dest.writeInt(flags)
        dest.writeTypedArray(routes, parcelFlags)
    }

    public companion object {
        @JvmField
        public val CREATOR: Parcelable.Creator<NativeStop> = object : Parcelable.Creator<NativeStop> {
            override fun createFromParcel(parcel: Parcel): NativeStop = NativeStop(parcel)

            override fun newArray(size: Int): Array<NativeStop?> = arrayOfNulls(size)
        }
    }
}
