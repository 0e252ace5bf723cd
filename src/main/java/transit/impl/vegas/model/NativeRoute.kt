/*
 * Describes one transit route and moves it across process boundaries as a Parcelable. The kept
 * private constructor derives routeId from a raw key and the 0x80 bit of flags, while the other
 * flag bits surface only through the boolean getters. writeToParcel and the parcel constructor
 * form a pair that must write and read the same fields in the same order, with the route's
 * category and agency nested as Parcelables.
 */
package transit.impl.vegas.model

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import app.planner.api.GlobalConfig
import transit.model.AlertRoute
import app.transit.id.RouteId

public class NativeRoute : AlertRoute, Parcelable {
    override val routeId: RouteId
    override val nativeId: Int
    override val name: String
    override val shortName: String
    override val longName: String
    override val color: Int
    public override val type: Int
    public val category: NativeRouteCategory
    override val agency: NativeAgency
    public val flags: Int

    @Keep
    private constructor(
        nativeId: Int,
        name: String,
        shortName: String,
        longName: String,
        color: Int,
        type: Int,
        category: NativeRouteCategory,
        agency: NativeAgency,
        flags: Int,
        nativeKey: String,
    ) {
        // Keys of the default feed carry no feed prefix; others are "<feed>_<entity>".
        routeId = if (flags and 0x80 != 0) {
            // With bit 0x80 set, the whole key becomes the entity id under the default feed, so a
            // key such as "12" needs no underscore.
            RouteId(GlobalConfig.defaultFeedId, nativeKey)
        } else {
            // Only the first underscore splits the key: "metro_12" gives feed "metro" and entity
            // "12", and "a_b_c" gives feed "a" and entity "b_c".
            val delimiter = nativeKey.indexOf('_')
            if (delimiter == -1) {
                // Without bit 0x80, a key lacking an underscore makes construction fail with an
                // AssertionError instead of producing a partial id.
                throw AssertionError("Invalid native id $nativeKey: separator '_' not found in string")
            }
            val feedId = nativeKey.substring(0 until delimiter)
            val entityId = nativeKey.substring(delimiter + 1 until nativeKey.length)
            RouteId(feedId, entityId)
        }
        this.nativeId = nativeId
        this.name = name
        this.shortName = shortName
        this.longName = longName
        this.color = color
        this.type = type
        this.category = category
        this.agency = agency
        this.flags = flags
    }

    private constructor(parcel: Parcel) {
        // Each read mirrors a write in writeToParcel at the same position, and the non-null
        // assertions throw if a null comes back for any of these fields.
        routeId = parcel.readParcelable<RouteId>(RouteId::class.java.classLoader)!!
        nativeId = parcel.readInt()
        name = parcel.readString()!!
        shortName = parcel.readString()!!
        longName = parcel.readString()!!
        color = parcel.readInt()
        type = parcel.readInt()
        category = parcel.readParcelable<NativeRouteCategory>(NativeRouteCategory::class.java.classLoader)!!
        agency = parcel.readParcelable<NativeAgency>(NativeAgency::class.java.classLoader)!!
        flags = parcel.readInt()
    }

    /**
     * Flag bits 0x02, 0x04, 0x20 and 0x40 map to these getters, while bit 0x80 is used only by the
     * constructor.
     */
    public override val isBidirectional: Boolean get() = flags and 0x02 != 0
    public override val isLoop: Boolean get() = flags and 0x04 != 0
    public override val isExpress: Boolean get() = flags and 0x20 != 0
    public override val isNightService: Boolean get() = flags and 0x40 != 0

    public override fun toString(): String = "NativeRoute(nativeId=$nativeId, name='$name')"

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, parcelFlags: Int) {
        dest.writeParcelable(routeId, parcelFlags)
        dest.writeInt(nativeId)
        dest.writeString(name)
        dest.writeString(shortName)
        dest.writeString(longName)
        dest.writeInt(color)
        dest.writeInt(type)
        dest.writeParcelable(category, parcelFlags)
        dest.writeParcelable(agency, parcelFlags)
        dest.writeInt(flags)
    }

    public companion object {
        @JvmField
        public val CREATOR: Parcelable.Creator<NativeRoute> = object : Parcelable.Creator<NativeRoute> {
            override fun createFromParcel(parcel: Parcel): NativeRoute = NativeRoute(parcel)

            override fun newArray(size: Int): Array<NativeRoute?> = arrayOfNulls(size)
        }
    }
}
