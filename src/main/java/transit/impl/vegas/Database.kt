/*
 * Wraps a native transit database reached through handle, forwarding most lookups to external
 * functions that take that handle as their first argument. On top of those calls it adds
 * Kotlin-side logic: a lazily filled station cache guarded by lock, which falls back to grouping
 * stops when the native side returns no stations. It also runs text searches over stations and
 * stops with tiered ordering, and a radius search that merges stations and plain stops by
 * distance. The handle is released in finalize, so it must stay valid for the object's whole
 * lifetime and be used by no other instance.
 */
package transit.impl.vegas

import app.planner.api.GlobalConfig
import app.planner.api.RequestTimeWindow as TimeFilter
import app.impl.vegas.StopSorter
import transit.model.Place
import transit.model.StationPlace
import transit.model.StopPlace
import app.transit.id.RouteId
import app.transit.id.StopId
import transit.impl.vegas.model.NativeDatabaseInfo
import transit.impl.vegas.model.NativeRoute
import transit.impl.vegas.model.NativeRouteLine
import transit.impl.vegas.model.NativeStation
import transit.impl.vegas.model.NativeStop
import transit.impl.vegas.model.holders.StopDepartureHolder
import transit.model.Area
import transit.model.Location
import transit.model.PathInfo
import transit.model.RouteCategory
import transit.model.views.Polyline
import transit.model.views.RouteDirection
import transit.model.views.RouteDirection2
import transit.model.views.RouteStop
import util.app.extensions.distanceBetween
import util.app.extensions.gtfsIdOf
import java.text.Collator

/**
 * Each instance owns its handle and destroys it once in finalize, so two instances must never be
 * given the same handle.
 */
class Database(@JvmField val handle: Long) {

  /**
   * Orders the stops within each group built by searchStops.
   */
  val sorter = StopSorter(this)

  @JvmField val graphs = ArrayList<TransitGraph>()
  /**
   * Monitor for stationCache. getStations holds it across both the native call and buildStations,
   * so concurrent first calls fill the cache only once.
   */
  val lock = Any()
  /**
   * Stays null until the first getStations call, then is kept for the object's lifetime; nothing
   * in this class clears it.
   */
  var stationCache: Array<NativeStation>? = null

  fun getVisibleRouteCategories(): Array<RouteCategory> =
      getVisibleRouteCategoriesImpl(handle)

  fun getRouteForGtfsId(routeId: RouteId): NativeRoute? =
      getRouteForGtfsIdImpl(handle, gtfsIdOf(routeId))

  fun getStopForGtfsId(stopId: StopId): NativeStop? =
      getStopForGtfsIdImpl(handle, gtfsIdOf(stopId))

  fun getServiceArea(): Area? =
      getServiceAreaImpl(handle)

  fun getPathForLine(lineId: Int): PathInfo? =
      getPathForLineImpl(handle, lineId)

  /**
   * Makes one native lookup per id and keeps results in input order. An empty array gives an empty
   * result, and repeated ids give repeated entries.
   */
  fun getRoutesByIds(route_ids: IntArray): Array<NativeRoute> {
    val array = arrayOfNulls<NativeRoute>(route_ids.size)
    for (i in route_ids.indices) {
      array[i] = getRouteImpl(handle, route_ids[i])
    }
    return array as Array<NativeRoute>
  }

  /**
   * Uses the same per-id pattern as getRoutesByIds, but for stops.
   */
  fun findStopsByNativeIds(stop_ids: IntArray): Array<NativeStop> {
    val array = arrayOfNulls<NativeStop>(stop_ids.size)
    for (i in stop_ids.indices) {
      array[i] = getStopImpl(handle, stop_ids[i])
    }
    return array as Array<NativeStop>
  }

  fun getAllStops(): Array<NativeStop> =
      getStopsImpl(handle, null)

  fun getStopsCount(): Int =
      getStopsCountImpl(handle)

  fun getStop(stopId: Int): NativeStop =
      getStopImpl(handle, stopId)

  fun getRoute(routeId: Int): NativeRoute =
      getRouteImpl(handle, routeId)

  fun getActiveLinesOnDays(route_ids: IntArray, startDay: Int, endDay: Int): Array<NativeRouteLine> =
      getActiveLinesOnDaysImpl(handle, route_ids, startDay, endDay)

  /**
   * Unpacks the time window into getDeparturesImpl's positional arguments: base timestamp, then
   * forward time and count, then backward time and count, then the midnight flag.
   */
  fun findStopDepartures(stop_ids: IntArray, lineIds: IntArray?, filter: TimeFilter, isTimeAbsolute: Boolean): StopDepartureHolder? =
      getDeparturesImpl(handle, stop_ids, lineIds,
          filter.baseTimestamp,
          filter.forwardTime,
          filter.forwardCount,
          filter.backwardTime,
          filter.backwardCount,
          filter.continueMidnight, isTimeAbsolute)

  /**
   * Makes the same native call with the window passed as separate values, for callers that have no
   * TimeFilter.
   */
  fun getDepartures(stop_ids: IntArray, lineIds: IntArray?, fromTimestamp: Int, timeForward: Int,
                    countForward: Int, timeBackward: Int, countBackward: Int,
                    continueMidnight: Boolean, isTimeAbsolute: Boolean): StopDepartureHolder? =
      getDeparturesImpl(handle, stop_ids, lineIds, fromTimestamp, timeForward, countForward, timeBackward, countBackward, continueMidnight, isTimeAbsolute)

  fun findNearestStop(lat: Double, lon: Double): NativeStop? =
      getNearestStopImpl(handle, lat, lon)

  /**
   * Returns a new list on each call, so callers may modify it without touching the cached station
   * array.
   */
  fun searchStations(query: String?, shouldSort: Boolean): List<StationPlace> {
    val stations = getStations()
    if (stations.isEmpty()) {
      return stations.toMutableList()
    }

    // Without a query every station is kept. With one, a station stays if its name or description
    // contains the query, ignoring accents.
    val filteredList: MutableList<StationPlace> = if (query != null) {
      stations.filterTo(ArrayList<StationPlace>()) { station ->
        Native.accentInsensitiveContains(station.name, query) || Native.accentInsensitiveContains(station.description, query)
      }
    } else {
      stations.toMutableList<StationPlace>()
    }
    if (shouldSort && filteredList.isNotEmpty()) {
      // NameComparator puts stations with more stops first and orders ties by locale-aware name
      // comparison.
      filteredList.sortWith(NameComparator())
    }
    return filteredList
  }

  fun searchStops(query: String?, sort: Boolean): List<StopPlace> {
    // Query filtering happens on the native side; this method only decides the order of the
    // results.
    val stops = getStopsImpl(handle, query)
    if (sort && stops.isNotEmpty()) {
      val list = mutableListOf<StopPlace>(*stops)
      // Queries of three or more characters split results into three tiers. The first holds names
      // that start with the query, the second names that contain it later, and the third stops
      // whose name lacks it. Each tier is sorted on its own and then concatenated, so a prefix
      // match always ranks above an inner match. Shorter or null queries get one plain sort.
      if (query != null && query.length > 2) {
        // These capacities are only size hints; for 40 stops the tiers start at 11, 11 and 31.
        val first = ArrayList<StopPlace>(list.size / 4 + 1)
        val second = ArrayList<StopPlace>(list.size / 4 + 1)
        val third = ArrayList<StopPlace>(3 * (list.size / 4) + 1)
        for (stop in list) {
          if (Native.accentInsensitiveContains(stop.name, query)) {
            // An index of 0 means the match begins the name.
            if (Native.accentedIndexOfImpl(stop.name, query, 0) == 0) {
              first.add(stop)
            } else {
              second.add(stop)
            }
          } else {
            third.add(stop)
          }
        }
        sorter.sortStops(first)
        sorter.sortStops(second)
        sorter.sortStops(third)
        list.clear()
        list.addAll(first)
        list.addAll(second)
        list.addAll(third)
      } else {
        sorter.sortStops(list)
      }
      return list
    } else {
      // Unsorted results keep the native order.
      return stops.toMutableList()
    }
  }

  /**
   * Collects stations and then type 0 stops whose distance is at most radius, boundary included,
   * and returns them sorted nearest first. Stops with a non-zero type are left out here.
   */
  fun findStopsNear(location: Location, radius: Double): List<Place> {
    val stopPlaces = ArrayList<Place>()
    val stations = this.getStations()
    for (station in stations) {
      if (distanceBetween(station, location) <= radius) {
        stopPlaces.add(station)
      }
    }
    val stops = this.getAllStops()
    for (stop in stops) {
      if (stop.type == 0 && distanceBetween(stop, location) <= radius) {
        stopPlaces.add(stop)
      }
    }
    // sortWith is stable, so when a station and a stop lie at the same distance the station stays
    // first.
    stopPlaces.sortWith(DistanceComparator(location))
    return stopPlaces
  }

  /**
   * The JVM calls this when the object is collected; it frees the native database, after which the
   * handle must not be used again.
   */
  fun finalize() {
    destroyImpl(handle)
  }

  /**
   * Returns the cached array itself, shared by all callers, so it must not be modified.
   */
  fun getStations(): Array<NativeStation> {
    synchronized(lock) {
      // Native stations are preferred. The Kotlin grouping runs only when the native call returns
      // null, and its result is cached the same way.
      if (stationCache == null) {
        stationCache = getStationsImpl(handle)
      }

      if (stationCache == null) {
        stationCache = buildStations()
      }
      return stationCache!!
    }
  }

  fun buildStations(): Array<NativeStation> {
    val all = getAllStops()
    // stop type -> list
    val hashMap = HashMap<Int, ArrayList<NativeStop>>(all.size / 2)
    // group by type, skipping type 0
    for (nativeStop in all) {
      if (nativeStop.type != 0) {
        hashMap.getOrPut(nativeStop.type) { ArrayList() }.also { it.add(nativeStop) }
      }
    }
    val nativeStops = ArrayList<NativeStation>(hashMap.size)
    for (list in hashMap.values) {
      // Single-stop groups are dropped, so a lone stop with a non-zero type appears neither as a
      // station here nor in findStopsNear, which keeps only type 0 stops.
      if (list.size >= 2) {
        // A station's position is the plain mean of its stops' coordinates: stops at (10.0, 20.0)
        // and (10.2, 20.4) give (10.1, 20.2).
        var lat = 0.0
        var lon = 0.0
        // Names pass through the global name mapper into a set, so stops sharing a mapped name add
        // it only once. The set's iteration order decides the order of names in the joined result.
        val set = java.util.HashSet<String>()
        for (j in list.indices) {
          val nativeStop = list[j]
          lat += nativeStop.latitude
          lon += nativeStop.longitude
          set.add(GlobalConfig.nameMapper.map(nativeStop.name))
        }
        lat /= list.size
        lon /= list.size
        val stringBuilder = StringBuilder()
        for (name in set) {
          stringBuilder.append(name)
          stringBuilder.append(", ")
        }
        // Removes the final separator. This is always valid because each group here has two or
        // more stops, so the set holds at least one name.
        stringBuilder.setLength(stringBuilder.length - 2)
        nativeStops.add(NativeStation(0, stringBuilder.toString(), null, lat, lon, list.toTypedArray(), 0))
      }
    }

    return nativeStops.toTypedArray()
  }

  fun getBestMatchingLine(routeId: Int, stop_ids: IntArray, stopName: String?): NativeRouteLine? =
      getBestMatchingLineImpl(handle, routeId, stop_ids, stopName)

  fun getDatabaseInfo(): NativeDatabaseInfo =
      getDatabaseInfoImpl(handle)

  /**
   * Duplicates in the native array collapse into the set.
   */
  fun getFeedIds(): Set<String> =
      HashSet(listOf(*getAllFeedIdsImpl(handle)))

  /** The feed ids the disruption overview asks the alerts API about. */
  fun getGuideIds(): List<String> = getFeedIds().toList()


  /**
   * Every native entry point takes the handle as its first argument and is valid only while
   * finalize has not yet run.
   */
  external fun createTransitGraphImpl(instance: Long, s: Long, i: Int, b: Boolean): Long
  external fun destroyImpl(instance: Long)
  external fun getStopsCountImpl(instance: Long): Int
  external fun getStopForGtfsIdImpl(instance: Long, gtfsId: String?): NativeStop
  external fun getStopImpl(instance: Long, stopId: Int): NativeStop
  external fun getStopsImpl(instance: Long, query: String?): Array<NativeStop>
  external fun getRouteImpl(instance: Long, routeId: Int): NativeRoute
  external fun getRoutesForStopsImpl(instance: Long, stopIds: IntArray, index: Int): Array<NativeRoute>
  external fun getAllRoutesForStopsImpl(instance: Long, stopIds: IntArray): Array<NativeRoute>
  external fun getRelatedRoutesImpl(instance: Long, routeIds: IntArray, arg: Int): Array<NativeRoute>
  external fun getRelatedStopsImpl(instance: Long, stopIds: IntArray): Array<NativeStop>
  external fun getRouteForGtfsIdImpl(instance: Long, gtfsId: String?): NativeRoute
  external fun getRoutesInCategoryImpl(instance: Long, index: Int, query: String?, isBus: Boolean): Array<NativeRoute>
  external fun getLinesForRoutesImpl(
      instance: Long,
      routeIds: IntArray,
      extra: Int
  ): Array<NativeRouteLine>

  external fun getRouteLineImpl(instance: Long, id: Int): NativeRouteLine
  external fun getActiveLinesOnDaysImpl(instance: Long, routeIds: IntArray, startDay: Int, endDay: Int): Array<NativeRouteLine>
  external fun getDeparturesImpl(instance: Long, stopIds: IntArray, lineIds: IntArray?, fromTimestamp: Int, timeForward: Int, countForward: Int, timeBackward: Int, countBackward: Int, continueMidnight: Boolean, isTimeAbsolute: Boolean): StopDepartureHolder
  external fun getNearestStopImpl(instance: Long, lat: Double, lon: Double): NativeStop
  external fun getServiceAreaImpl(instance: Long): Area
  external fun getStationsImpl(instance: Long): Array<NativeStation>?
  external fun getAllShapesImpl(instance: Long): Array<Polyline>
  external fun getDayInfoImpl(instance: Long, timestamp: Long): Int
  external fun adjustTimesForStopImpl(instance: Long, stopId: Int, stopPoints: Array<RouteStop>, routeType: Int)
  external fun getPathForLineImpl(instance: Long, lineId:  Int): PathInfo?
  external fun getPathForTripImpl(instance: Long, tripId: Long): PathInfo?
  external fun getBestMatchingRouteImpl(instance: Long, name: String?, shortName: String?, longName: String?): NativeRoute
  external fun getHeadsignAtImpl(instance: Long, id: Int, direction: Int): String
  external fun getDirectionsForRoutesImpl(instance: Long, routeIds: IntArray): Array<RouteDirection>
  external fun getBestMatchingLineImpl(instance: Long, routeId:Int, stopIds: IntArray, query: String?): NativeRouteLine
  external fun getDatabaseInfoImpl(instance: Long): NativeDatabaseInfo
  external fun getInactiveDaysForRoutesImpl(instance: Long, routeIds: IntArray): IntArray
  external fun getAllFeedIdsImpl(instance: Long): Array<String>
  external fun getVisibleRouteCategoriesImpl(instance: Long): Array<RouteCategory>
  external fun getDirectionsForLinesImpl(instance: Long, routeIds: IntArray): Array<RouteDirection2>
  external fun findInitialStopForLinesImpl(instance: Long, lineIds: IntArray, lat: Double, lon: Double): NativeStop
  external fun isLineGoesThroughStopImpl(instance: Long, lineId: Int, stopId: Int): Boolean
  external fun findOppositeStopForLinesImpl(instance: Long, lineIds: IntArray, stopId: Int): NativeStop
  external fun getNearestStopOnLineImpl(instance: Long, lat: Double, lon: Double, stopId: IntArray, routeId: Int): NativeStop
  external fun constructFinderImpl(instance: Long): Long

  /**
   * Orders places nearest first. Distances are recomputed on every call, so each comparison during
   * a sort makes two distanceBetween calls.
   */
  class DistanceComparator(
    val location: Location
  ) : Comparator<Place> {

    override fun compare(o1: Place, o2: Place): Int {
      val distance1: Double = distanceBetween(o1, location)
      val distance2: Double = distanceBetween(o2, location)
      return when {
        distance1 < distance2 -> -1
        distance2 < distance1 -> 1
        else -> 0
      }
    }
  }


  class NameComparator : Comparator<StationPlace> {
    /**
     * Collator.getInstance() uses the default locale at construction time, so each comparator
     * instance keeps the locale that was current when it was created.
     */
    val collator: Collator = Collator.getInstance()

    override fun compare(first: StationPlace, second: StationPlace): Int {
      val length: Int = first.stops.size
      val length2: Int = second.stops.size
      return when {
        // Subtracting two non-negative sizes can't overflow. A station with 3 stops compared with
        // one with 2 gives -1, so the larger station comes first.
        length != length2 -> length2 - length
        else -> collator.compare(first.name, second.name)
      }
    }
  }
}
