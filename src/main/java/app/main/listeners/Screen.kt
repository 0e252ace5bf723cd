/*
 * Defines a closed set of navigation targets, one subtype per screen, each of which fixes its
 * ScreenType through the superclass constructor. Argument-free screens are singleton objects,
 * while the others are data classes carrying the IDs, places and times needed to open them.
 * Companion factories fill the commonly used fields and leave the rest at their defaults. Subtypes
 * holding IntArray fields override equals and hashCode so that instances with equal array contents
 * compare equal, which generated data-class equality would not do because it compares arrays by
 * reference.
 */
package app.main.listeners

import app.transit.id.StopId
import app.transit.id.TripId
import hu.torsalor.menetrend.transitx.simple_trip_plans.model.Summary
import transit.model.Location
import transit.model.PathInfo
import transit.model.Place

sealed class Screen(val type: ScreenType) {
  object NewsScreen : Screen(ScreenType.NEWS)

  object StationsScreen : Screen(ScreenType.STATIONS)

  object DisruptionsScreen : Screen(ScreenType.DISRUPTIONS)

  object SearchScreen : Screen(ScreenType.SEARCH)

  object NearbyVehiclesScreen : Screen(ScreenType.NEARBY_VEHICLES)

  /**
   * A folderId of 0 and a null folderName are used when none is given.
   */
  data class Favorites(val folderId: Long = 0, val folderName: String? = null) : Screen(ScreenType.FAVORITES)

  data class RoutesList(val filter: String? = null) : Screen(ScreenType.ROUTES_LIST)

  /**
   * The mode is a plain string; the companion factories produce only "all" and "nearby".
   */
  data class StopsList(val mode: String = "all",
                       val filter: String? = null,
                       val location: Place? = null) : Screen(ScreenType.STOPS_LIST) {
    companion object {
      /**
       * Builds an "all"-mode list carrying only the filter, so location keeps its null default.
       */
      fun all(filter: String? = null, near: Place? = null): StopsList {
        return StopsList(mode = "all", filter = filter)
      }

      /**
       * Stores the given place as location, which may itself be null.
       */
      fun nearby(filter: String? = null, near: Place? = null): StopsList {
        return StopsList(mode = "nearby", filter = filter, location = near)
      }
    }
  }

  /**
   * Only nativeRouteIds is required; a null optional field means it was not set.
   */
  data class ScheduleDetail(
    val nativeRouteIds: IntArray,
    val searchResults: IntArray? = null,
    val nativeStopId: Int? = null,
    val directionId: Int? = null,
    val startTime: Long? = null,
    val showAllDay: Boolean? = null,
    val selectClosestStop: Boolean? = null
  ) : Screen(ScreenType.SCHEDULE_DETAIL) {
    companion object {
      /**
       * Wraps the single routeId in a one-element array; searchResults, showAllDay and
       * selectClosestStop stay null.
       */
      fun forRoute(routeId: Int, stopId: Int, directionId: Int, startTime: Long?): ScheduleDetail {
        return ScheduleDetail(nativeRouteIds = intArrayOf(routeId),
                              nativeStopId = stopId,
                              directionId = directionId,
                              startTime = startTime)
      }
    }

    // Arrays are compared by content
    override fun equals(other: Any?): Boolean {
      if (this === other) return true
      // Compares exact runtime classes rather than using `is`, so only another ScheduleDetail can
      // be equal.
      if (javaClass != other?.javaClass) return false

      other as ScheduleDetail

      // Compares element by element: [3, 5] equals a separately built [3, 5], whereas == on arrays
      // would compare references and return false.
      if (!nativeRouteIds.contentEquals(other.nativeRouteIds)) return false
      // Two null searchResults are equal, while null against non-null is unequal.
      if (searchResults != null) {
        if (other.searchResults == null) return false
        if (!searchResults.contentEquals(other.searchResults)) return false
      } else if (other.searchResults != null) return false
      if (nativeStopId != other.nativeStopId) return false
      if (directionId != other.directionId) return false
      if (startTime != other.startTime) return false
      if (showAllDay != other.showAllDay) return false
      if (selectClosestStop != other.selectClosestStop) return false

      return true
    }

    /**
     * Mirrors equals by using content hashes for the arrays and 0 for each null field, combined
     * with the factor 31, so instances that compare equal hash equal. For example, nativeRouteIds
     * [7] alone starts at 31*1+7 = 38.
     */
    override fun hashCode(): Int {
      var result = nativeRouteIds.contentHashCode()
      result = 31 * result + (searchResults?.contentHashCode() ?: 0)
      result = 31 * result + (nativeStopId ?: 0)
      result = 31 * result + (directionId ?: 0)
      result = 31 * result + (startTime?.hashCode() ?: 0)
      result = 31 * result + (showAllDay?.hashCode() ?: 0)
      result = 31 * result + (selectClosestStop?.hashCode() ?: 0)
      return result
    }
  }

  data class StopDetail(val stopIds: List<StopId>,
                        val startTime: Long?) : Screen(ScreenType.STOP_DETAIL) {
    /**
     * Convenience constructor that wraps one stop in a single-element list.
     */
    constructor(stopId: StopId, startTime: Long?) : this(arrayListOf(stopId), startTime)
  }

  data class Directions(val source: Place? = null,
                        val destination: Place? = null,
                        val startTime: Long? = null,
                        val arrivalTime: Long? = null) : Screen(ScreenType.DIRECTIONS) {
    /**
     * An empty companion object lets extension functions be declared on Directions itself.
     */
    companion object
  }

  data class Path(val path: PathInfo, val source: Place, val destination: Place) : Screen(ScreenType.PATH)

  /**
   * Only nativeRouteId is non-nullable; tripId may be null only when built through ofPathInfo or
   * the primary constructor.
   */
  data class TripDetail(val tripId: TripId?,
                        val nativeRouteId: Int,
                        val nativeStopId: Int?,
                        val nativeTripFlags: Int?,
                        val nativePath: PathInfo?,
                        val time: Long?) : Screen(ScreenType.TRIP_DETAIL) {
    companion object {
      /**
       * All three factories leave time null and differ only in which of stop, flags and path they
       * fill.
       */
      fun ofTrip(tripId: TripId, routeId: Int): TripDetail {
        return TripDetail(tripId, routeId, null, null, null, null)
      }

      fun ofTripWithStop(tripId: TripId, routeId: Int, fromStopId: Int?): TripDetail {
        return TripDetail(tripId, routeId, fromStopId, null, null, null)
      }

      fun ofPathInfo(tripId: TripId?, routeId: Int, tripDetailFlags: Int, nativePathInfo: PathInfo,
                     fromStopId: Int?): TripDetail {
        return TripDetail(tripId, routeId, fromStopId, tripDetailFlags, nativePathInfo, null)
      }
    }
  }

  data class Map(
    val mode: String = "overview",
    val stopIds: List<StopId>? = null,
    val nativeRouteIds: IntArray? = null,
    val nativeLineIds: IntArray? = null,
    val path: PathInfo? = null,
    val nativeRouteId: Int? = null,
    val knownLocations: ArrayList<Place>? = null,
    val location: Location? = null,
    val address: String? = null,
    val zoom: Int? = null
  ) : Screen(ScreenType.MAP) {
    companion object {
      /**
       * Sets only stopIds; every other field keeps its default.
       */
      fun overview(stopIds: List<StopId>): Map {
        return Map(mode = "overview", stopIds = stopIds)
      }
    }

    // Arrays are compared by content
    override fun equals(other: Any?): Boolean {
      if (this === other) return true
      if (javaClass != other?.javaClass) return false

      other as Map

      if (mode != other.mode) return false
      // Lists, places and strings use ordinary ==, which compares contents, so only the two
      // IntArray fields need contentEquals below.
      if (stopIds != other.stopIds) return false
      if (nativeRouteIds != null) {
        if (other.nativeRouteIds == null) return false
        if (!nativeRouteIds.contentEquals(other.nativeRouteIds)) return false
      } else if (other.nativeRouteIds != null) return false
      if (nativeLineIds != null) {
        if (other.nativeLineIds == null) return false
        if (!nativeLineIds.contentEquals(other.nativeLineIds)) return false
      } else if (other.nativeLineIds != null) return false
      if (path != other.path) return false
      if (nativeRouteId != other.nativeRouteId) return false
      if (knownLocations != other.knownLocations) return false
      if (location != other.location) return false
      if (address != other.address) return false
      if (zoom != other.zoom) return false

      return true
    }

    /**
     * Follows the same scheme as ScheduleDetail.hashCode, so it stays consistent with equals.
     */
    override fun hashCode(): Int {
      var result = mode.hashCode()
      result = 31 * result + (stopIds?.hashCode() ?: 0)
      result = 31 * result + (nativeRouteIds?.contentHashCode() ?: 0)
      result = 31 * result + (nativeLineIds?.contentHashCode() ?: 0)
      result = 31 * result + (path?.hashCode() ?: 0)
      result = 31 * result + (nativeRouteId ?: 0)
      result = 31 * result + (knownLocations?.hashCode() ?: 0)
      result = 31 * result + (location?.hashCode() ?: 0)
      result = 31 * result + (address?.hashCode() ?: 0)
      result = 31 * result + (zoom ?: 0)
      return result
    }
  }

  data class WalkbikeDetails(
    val mode: String,
    val source: Place,
    val destination: Place,
    val summary: Summary?
  ) : Screen(ScreenType.WALKBIKE_DETAILS)
}
