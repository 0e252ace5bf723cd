package util.app.extensions

import app.transit.id.FeedEntityId
import transit.model.Location

/** Distance in metres between two locations. */
fun distanceBetween(from: Location, to: Location): Double =
    hu.torsalor.util.distanceBetween(from.latitude, from.longitude, to.latitude, to.longitude)

/** The native key of an id: feed and entity joined by '_'. */
fun gtfsIdOf(id: FeedEntityId): String = "${id.feedId}_${id.entityId}"

/** The database's stops for these ids, in order; ids the database does not know are skipped. */
fun resolveStopIds(database: transit.impl.vegas.Database, stopIds: List<app.transit.id.StopId>): Array<transit.model.StopPlace> =
    stopIds.mapNotNull { database.getStopForGtfsId(it) }.toTypedArray()
