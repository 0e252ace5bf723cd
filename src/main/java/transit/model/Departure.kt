package transit.model

import android.os.Parcelable
import app.transit.id.TripId

/** A departure of a route line from a stop. */
interface Departure : Parcelable {
    val routeLine: RouteLine
    val stop: StopPlace
    val timestamp: Long
    val sequence: Long
    /**
     * tripId is this id's entityId, or null when trip is null.
     */
    val trip: TripId?
    val tripId: String? get() = trip?.entityId
    val headsign: String? get() = null
    /**
     * Without realtime data the defaults hold: not realtime, and scheduledTime equals timestamp.
     */
    val isRealtime: Boolean get() = false
    val isCancelled: Boolean
    /** The timetable's time, before any realtime delay; the same as [timestamp] without realtime data. */
    val scheduledTime: Long get() = timestamp
    val isWheelchairAccessible: Boolean get() = false

    /** Key that stays the same for one trip at one stop across reloads. */
    val sortKey: Long
}
