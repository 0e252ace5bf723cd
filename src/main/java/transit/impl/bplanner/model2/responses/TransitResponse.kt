/*
 * Holds one transit API response: version, status, code, text and current time, plus an optional
 * data payload of type T. Every property has a default, so a field absent from the JSON falls back
 * to it.
 */
package transit.impl.bplanner.model2.responses

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import app.references.json.ReferencesAdapterMarker

@JsonClass(generateAdapter = true)
data class TransitResponse<T : ReferencesAdapterMarker>(
  @Json(name = "version")
  val version: Int = 0,
  @Json(name = "status")
  val status: String? = null,
  @Json(name = "code")
  val code: Int = 0,
  @Json(name = "text")
  val text: String? = null,
  @Json(name = "currentTime")
  val currentTime: Long = 0L,
  @Json(name = "data")
  val data: T? = null,
)
