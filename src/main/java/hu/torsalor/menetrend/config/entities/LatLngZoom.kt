/*
 * Immutable map position: latitude, longitude and a zoom level.
 */
package hu.torsalor.menetrend.config.entities

data class LatLngZoom(
    val latitude: Double,
    val longitude: Double,
    val zoom: Double
)
