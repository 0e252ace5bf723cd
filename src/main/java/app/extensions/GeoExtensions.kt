package app.extensions

import android.location.Address
import app.model.SimpleArea
import hu.torsalor.menetrend.helpers.geo.api.model.GeoPlace
import transit.model.Area
import java.util.Locale

/** The box grown around its centre by [factor] (1.5 makes each side half as long again). */
fun expandArea(minLat: Double, minLon: Double, maxLat: Double, maxLon: Double, factor: Double): Area {
    // A factor of 1.5 on a 0.2-degree span gives a half-span of 0.15, so a 0.3-degree box on the
    // same centre.
    val halfLat = (maxLat - minLat) * factor / 2
    val halfLon = (maxLon - minLon) * factor / 2
    val lat = (minLat + maxLat) / 2
    val lon = (minLon + maxLon) / 2
    return SimpleArea(lat - halfLat, lon - halfLon, lat + halfLat, lon + halfLon)
}

/**
 * Edges count as inside. If min is above max the range is empty and nothing is inside.
 */
fun Area.isWithinArea(lat: Double, lon: Double): Boolean =
    lat in minLatitude..maxLatitude && lon in minLongitude..maxLongitude

/** A platform geocoder address as a place: street and number (or the feature) over the locality. */
fun Address.toGeoPlace(): GeoPlace {
    // Either part may be null. With both null the joined text is empty, and the fallbacks below
    // apply.
    val street = listOfNotNull(thoroughfare, subThoroughfare).joinToString(" ")
    // Tried in order: feature name, first address line, then the coordinates. Locale.ENGLISH keeps
    // a dot as the decimal separator.
    val name = street.ifEmpty { featureName ?: getAddressLine(0)
        ?: String.format(Locale.ENGLISH, "[%.6f, %.6f]", latitude, longitude) }
    return GeoPlace(latitude, longitude, name, locality, false)
}
