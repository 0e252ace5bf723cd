/*
 * Models one leg of a journey as a time span, distances, an ordered list of steps and an optional
 * polyline given as parallel latitude and longitude arrays. The abstract base exposes the steps as
 * the leg's stops and places and writes the shared fields; Transit, Walk and Bicycle each have
 * their own CREATOR that reads those shared fields in the same order and, for Transit, the route
 * line appended after them. Subclass writes call super first so the shared fields stay at the
 * front of the parcel.
 */
package transit.impl.vegas.model

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import transit.model.PathElement
import transit.model.RouteStop2
import transit.model.StopPlace
import app.transit.id.TripId
import transit.model.Place

abstract class NativePathSegment @Keep constructor(
        final override val startTime: Long,
        final override val endTime: Long,
        val walkedDistance: Long,
        final override val distance: Long,
        val steps: Array<NativePathStep>,
        final override val latitudes: DoubleArray?,
        final override val longitudes: DoubleArray?) : PathElement, Parcelable {

    /**
     * The steps array serves as the stop list, since NativePathStep implements RouteStop2.
     */
    override val stops: Array<out RouteStop2> get() = steps

    override val stopCount: Int get() = steps.size

    override fun getStopPlace(index: Int): StopPlace? = steps[index].stop

    /**
     * first() throws NoSuchElementException on an empty steps array instead of returning null, so
     * steps must hold at least one entry; the same holds for lastStop.
     */
    override val firstStop: RouteStop2?
        get() = steps.first()

    override val lastStop: RouteStop2?
        get() = steps.last()

    override fun getPlace(index: Int): Place = steps[index].place

    override val hasCoordinates
        get() = latitudes?.size ?: 0 > 2

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, parcelFlags: Int) {
        dest.writeLong(startTime)
        dest.writeLong(endTime)
        dest.writeLong(walkedDistance)
        dest.writeLong(distance)
        // writeTypedArray stores no class names, which is why the creators rebuild steps with
        // NativePathStep.CREATOR; writeDoubleArray marks a null array and createDoubleArray
        // returns null for it.
        dest.writeTypedArray(steps, parcelFlags)
        dest.writeDoubleArray(latitudes)
        dest.writeDoubleArray(longitudes)
    }

    class Transit @Keep constructor(
            startTime: Long,
            endTime: Long,
            walkedDistance: Long,
            distance: Long,
            steps: Array<NativePathStep>,
            latitudes: DoubleArray?,
            longitudes: DoubleArray?,
            override val routeLine: NativeRouteLine) : NativePathSegment(
            startTime, endTime, walkedDistance, distance, steps, latitudes, longitudes),
            PathElement.ColoredRouteSegment {

        /**
         * This segment carries no trip id; callers get only the route line.
         */
        override val tripId: TripId? get() = null

        override fun describeContents(): Int = 0

        override fun writeToParcel(dest: Parcel, parcelFlags: Int) {
            super.writeToParcel(dest, parcelFlags)
            // routeLine goes after all base fields, and TransitSegmentParcelCreator reads it last,
            // after the two coordinate arrays.
            dest.writeParcelable(routeLine, parcelFlags)
        }

        companion object {
            @JvmField val CREATOR = TransitSegmentParcelCreator()
        }

        class TransitSegmentParcelCreator : Parcelable.Creator<Transit> {
            override fun createFromParcel(parcel: Parcel): Transit = Transit(
                parcel.readLong(),
                parcel.readLong(),
                parcel.readLong(),
                parcel.readLong(),
                parcel.createTypedArray(NativePathStep.CREATOR)!!,
                parcel.createDoubleArray(),
                parcel.createDoubleArray(),
                parcel.readParcelable<NativeRouteLine>(NativeRouteLine::class.java.classLoader)!!
            )

            override fun newArray(size: Int): Array<Transit?> = arrayOfNulls(size)
        }
    }

    class Walk @Keep constructor(
            startTime: Long,
            endTime: Long,
            walkedDistance: Long,
            distance: Long,
            steps: Array<NativePathStep>,
            latitudes: DoubleArray?,
            longitudes: DoubleArray?) : NativePathSegment(startTime, endTime, walkedDistance,
            distance, steps, latitudes, longitudes), PathElement.PlainSegment {

        override fun describeContents(): Int = 0

        /**
         * Walk adds no fields, so its parcel layout is exactly the base layout.
         */
        override fun writeToParcel(dest: Parcel, parcelFlags: Int) {
            super.writeToParcel(dest, parcelFlags)
        }

        companion object {
            @JvmField val CREATOR = WalkSegmentParcelCreator()
        }

        class WalkSegmentParcelCreator : Parcelable.Creator<Walk> {
            override fun createFromParcel(parcel: Parcel): Walk = Walk(
                    parcel.readLong(),
                    parcel.readLong(),
                    parcel.readLong(),
                    parcel.readLong(),
                    parcel.createTypedArray(NativePathStep.CREATOR)!!,
                    parcel.createDoubleArray(),
                    parcel.createDoubleArray()
            )

            override fun newArray(size: Int): Array<Walk?> = arrayOfNulls(size)
        }
    }

    /**
     * Implements only PathElement, unlike Walk and Transit, so type checks against
     * PathElement.PlainSegment do not match a bicycle.
     */
    class Bicycle @Keep constructor(
            startTime: Long,
            endTime: Long,
            walkedDistance: Long,
            distance: Long,
            steps: Array<NativePathStep>,
            latitudes: DoubleArray?,
            longitudes: DoubleArray?) : NativePathSegment(startTime, endTime, walkedDistance,
            distance, steps, latitudes, longitudes), PathElement {

        override fun describeContents(): Int = 0

        /**
         * Like Walk, Bicycle adds nothing after the base fields; the two differ only in the
         * interfaces they implement and the class that writeParcelable records.
         */
        override fun writeToParcel(dest: Parcel, parcelFlags: Int) {
            super.writeToParcel(dest, parcelFlags)
        }

        companion object {
            @JvmField val CREATOR = BicycleSegmentParcelCreator()
        }

        class BicycleSegmentParcelCreator : Parcelable.Creator<Bicycle> {
            override fun createFromParcel(parcel: Parcel): Bicycle = Bicycle(
                    parcel.readLong(),
                    parcel.readLong(),
                    parcel.readLong(),
                    parcel.readLong(),
                    parcel.createTypedArray(NativePathStep.CREATOR)!!,
                    parcel.createDoubleArray(),
                    parcel.createDoubleArray()
            )

            override fun newArray(size: Int): Array<Bicycle?> = arrayOfNulls(size)
        }
    }

}
