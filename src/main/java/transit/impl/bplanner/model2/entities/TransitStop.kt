/*
 * Decodes a stop with a required id and an optional name.
 */
package transit.impl.bplanner.model2.entities

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * An absent lat or lon stays 0.0.
 */
@JsonClass(generateAdapter = true)
data class TransitStop(
    @Json(name = "id") @JvmField val id: String,
    @Json(name = "lat") @JvmField val lat: Double = 0.0,
    @Json(name = "lon") @JvmField val lon: Double = 0.0,
    @Json(name = "name") @JvmField val name: String? = null
)
