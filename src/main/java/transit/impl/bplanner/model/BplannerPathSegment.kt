/*
 * Describes one leg of a journey: its times, duration, distance, the ordered PathStep list of
 * places passed and optional polyline arrays. The PathElement view of the stops (first, last, by
 * index, count) is built from that list. TripSegment adds a route line and an optional trip id,
 * while PlainSegment adds nothing. For parceling, the base writeToParcel writes the shared fields
 * first and each subclass appends its own after calling super. Each subclass's private parcel
 * constructor calls the base parcel constructor first, so both sides consume the stream in the
 * same order.
 */
package transit.impl.bplanner.model

import android.os.Parcel
import android.os.Parcelable
import transit.model.PathElement
import transit.model.RouteLine
import transit.model.RouteStop2
import app.transit.id.TripId

abstract class BplannerPathSegment : PathElement, Parcelable {
    final override val startTime: Long

    final override val endTime: Long

    val duration: Long

    final override val distance: Long

    val steps: Array<PathStep>

    /**
     * Exposes the steps array itself, since PathStep implements RouteStop2.
     */
    override val stops: Array<out RouteStop2> get() = steps

    /**
     * Indexes steps directly. An index outside 0 until stopCount throws
     * ArrayIndexOutOfBoundsException.
     */
    override fun getPlace(index: Int) = steps[index].place

    override val stopCount get() = steps.size

    /**
     * Returns null when the step's place is not a StopPlace (see PathStep.asStop).
     */
    override fun getStopPlace(index: Int) = steps[index].asStop()

    /**
     * first() throws NoSuchElementException when steps is empty, and lastStop behaves the same
     * way.
     */
    override val firstStop get() = steps.first()

    val polylineCoords: DoubleArray?

    override val latitudes get() = polylineCoords

    /**
     * True only when polylineCoords is non-null and holds more than two values. Size 2 gives
     * false, size 3 gives true, and null gives false.
     */
    override val hasCoordinates get() = polylineCoords?.size?.let { it > 2 } ?: false

    val polylineAltitudes: DoubleArray?

    override val longitudes get() = polylineAltitudes

    override val lastStop get() = steps.last()

    override fun describeContents() = 0

    /**
     * Order: start, end, duration, distance, steps, coordinates, altitudes. The parcel constructor
     * at 164 reads in this same order.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(startTime)
        dest.writeLong(endTime)
        dest.writeLong(duration)
        dest.writeLong(distance)
        // writeTypedArray stores no class names, so steps are read back with PathStep.CREATOR
        // directly.
        dest.writeTypedArray(steps, flags)
        // A null array is written as length -1, and createDoubleArray turns that back into null,
        // so null polylines round-trip.
        dest.writeDoubleArray(polylineCoords)
        dest.writeDoubleArray(polylineAltitudes)
    }

    constructor(
        startTime: Long,
        endTime: Long,
        duration: Long,
        distance: Long,
        steps: Array<PathStep>,
        polylineCoords: DoubleArray?,
        polylineAltitudes: DoubleArray?
    ) {
        this.startTime = startTime
        this.endTime = endTime
        this.duration = duration
        this.distance = distance
        this.steps = steps
        this.polylineCoords = polylineCoords
        this.polylineAltitudes = polylineAltitudes
    }

    constructor(parcel: Parcel) {
        startTime = parcel.readLong()
        endTime = parcel.readLong()
        duration = parcel.readLong()
        distance = parcel.readLong()
        // Steps are never written as null because the property is non-null, so the !! holds for
        // parcels produced by writeToParcel.
        steps = parcel.createTypedArray<PathStep>(PathStep.CREATOR)!!
        polylineCoords = parcel.createDoubleArray()
        polylineAltitudes = parcel.createDoubleArray()
    }

    class TripSegment : BplannerPathSegment, PathElement.ColoredRouteSegment {
        override val tripId: TripId?

        override val routeLine: RouteLine

        /**
         * Appends the route line and then the trip id after the base fields. The private
         * constructor at 208 reads them in that order.
         */
        override fun writeToParcel(dest: Parcel, flags: Int) {
            super.writeToParcel(dest, flags)
            dest.writeParcelable(routeLine, flags)
            dest.writeParcelable(tripId, flags)
        }

        override fun describeContents() = 0

        companion object CREATOR : Parcelable.Creator<TripSegment> {
            override fun createFromParcel(parcel: Parcel) = TripSegment(parcel)

            override fun newArray(size: Int) = arrayOfNulls<TripSegment>(size)
        }

        constructor(
            startTime: Long,
            endTime: Long,
            duration: Long,
            distance: Long,
            steps: Array<PathStep>,
            polylineCoords: DoubleArray?,
            polylineAltitudes: DoubleArray?,
            line: RouteLine,
            trip: TripId?
        ) : super(startTime, endTime, duration, distance, steps, polylineCoords, polylineAltitudes) {
            this.routeLine = line
            this.tripId = trip
        }

        private constructor(parcel: Parcel) : super(parcel) {
            // The route line must be present in the parcel. The trip id may come back null.
            routeLine = parcel.readParcelable<RouteLine>(RouteLine::class.java.classLoader)!!
            tripId = parcel.readParcelable<TripId>(TripId::class.java.classLoader)
        }
    }

    class PlainSegment : BplannerPathSegment, PathElement.PlainSegment {
        override fun describeContents() = 0

        /**
         * PlainSegment has no fields of its own, so only the base fields are written.
         */
        override fun writeToParcel(dest: Parcel, flags: Int) {
            super.writeToParcel(dest, flags)
        }

        companion object CREATOR : Parcelable.Creator<PlainSegment> {
            override fun createFromParcel(parcel: Parcel) = PlainSegment(parcel)

            override fun newArray(size: Int) = arrayOfNulls<PlainSegment>(size)
        }

        constructor(
            startTime: Long,
            endTime: Long,
            duration: Long,
            distance: Long,
            steps: Array<PathStep>,
            polylineCoords: DoubleArray?,
            polylineAltitudes: DoubleArray?
        ) : super(startTime, endTime, duration, distance, steps, polylineCoords, polylineAltitudes)

        private constructor(parcel: Parcel) : super(parcel)
    }
}
