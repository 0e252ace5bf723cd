/*
 * A route-variant stop decoded from JSON via Moshi, with snake_case keys for id, name and
 * description, and passed between Android components as a Parcelable.
 */
package hu.torsalor.menetrend.transitx.distruptions.entities

import android.os.Parcel
import android.os.Parcelable
import app.transit.id.StopId
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import transit.model.Place

@JsonClass(generateAdapter = true)
data class RouteVariantStop(
    @Json(name = "stop_id") val stopId: StopId,
    @Json(name = "stop_name") override val name: String,
    @Json(name = "stop_desc") override val description: String? = null,
    override val latitude: Double,
    override val longitude: Double
) : Place, Parcelable {

    override val isStop: Boolean
        get() = true

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // Write order must match createFromParcel: id, name, description, latitude, longitude; a
        // mismatch misreads every later field.
        dest.writeParcelable(stopId, flags)
        dest.writeString(name)
        // description may be null; readString returns it as null, keeping the field optional.
        dest.writeString(description)
        dest.writeDouble(latitude)
        dest.writeDouble(longitude)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<RouteVariantStop> = object : Parcelable.Creator<RouteVariantStop> {
            override fun createFromParcel(parcel: Parcel): RouteVariantStop {
                // !! throws on a null id or name, which writeToParcel never writes for these
                // non-null fields.
                val stopId = parcel.readParcelable<StopId>(StopId::class.java.classLoader)!!
                val name = parcel.readString()!!
                val optional = parcel.readString()
                val latitude = parcel.readDouble()
                val longitude = parcel.readDouble()

                return RouteVariantStop(stopId, name, optional, latitude, longitude)
            }

            override fun newArray(size: Int): Array<RouteVariantStop?> {
                return arrayOfNulls(size)
            }
        }
    }
}
