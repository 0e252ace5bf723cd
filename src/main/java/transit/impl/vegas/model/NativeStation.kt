/*
 * Groups stops under one station with a location and a version, and builds the station's
 * description text once, at construction, from the stop count and the optional caller text. The
 * derived description, not the raw input, is what gets parceled, so the parcel constructor
 * restores it without deriving it again.
 */
package transit.impl.vegas.model

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import app.transit.format.StopCountLabels
import transit.model.StationPlace
import app.transit.id.StopId

/**
 * A NativeStation represents a station and the stops it groups.
 */
public class NativeStation : StationPlace {
    public val nativeId: Int
    override val latitude: Double
    override val longitude: Double
    override val name: String
    override val description: String
    override val stops: Array<NativeStop>
    public val version: Int

    @Keep
    public constructor(
        nativeId: Int,
        name: String,
        description: String?,
        latitude: Double,
        longitude: Double,
        stops: Array<NativeStop>,
        version: Int,
    ) {
        this.nativeId = nativeId
        this.latitude = latitude
        this.longitude = longitude
        this.name = name
        // A null or empty description yields a count-only label: for 3 stops that is
        // countLabels[3], and for 12 stops it is stopCountFormat filled with 12.
        this.description = if (description.isNullOrEmpty()) {
            val stopCount = stops.size
            // Counts 0 through 8 index the label arrays directly, so each of those arrays needs at
            // least nine entries.
            if (stopCount <= 8) StopCountLabels.countLabels[stopCount]
            else String.format(StopCountLabels.stopCountFormat, stopCount)
        } else {
            val stopCount = stops.size
            // With the text "North" and 3 stops, the result is nameLabels[3] + "North" +
            // suffixLabels[3]; with 12 stops, it is stopNameCountFormat filled with 12 and
            // "North".
            if (stopCount <= 8) StopCountLabels.nameLabels[stopCount] + description + StopCountLabels.suffixLabels[stopCount]
            else String.format(StopCountLabels.stopNameCountFormat, stopCount, description)
        }
        this.stops = stops
        this.version = version
    }

    private constructor(parcel: Parcel) {
        nativeId = parcel.readInt()
        latitude = parcel.readDouble()
        longitude = parcel.readDouble()
        name = parcel.readString()!!
        description = parcel.readString()!!
        // Pairs with writeTypedArray and rebuilds each stop through NativeStop.CREATOR.
        stops = parcel.createTypedArray(NativeStop.CREATOR)!!
        version = parcel.readInt()
    }

    /**
     * Recomputed on every access by mapping each stop to its stopId, in array order.
     */
    public override val stopIds: List<StopId> get() = stops.map { stop -> stop.stopId }

    public override val isVisible: Boolean get() = true

    public override fun describeContents(): Int = 0
    public override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(nativeId)
        dest.writeDouble(latitude)
        dest.writeDouble(longitude)
        dest.writeString(name)
        dest.writeString(description)
        dest.writeTypedArray(stops, flags)
        dest.writeInt(version)
    }

    /**
     * Naming the companion CREATOR makes Kotlin emit a static CREATOR field, which Parcel
     * requires.
     */
    public companion object CREATOR : Parcelable.Creator<NativeStation> {
        override fun createFromParcel(parcel: Parcel): NativeStation = NativeStation(parcel)

        public override fun newArray(size: Int): Array<NativeStation?> = arrayOfNulls(size)
    }
}
