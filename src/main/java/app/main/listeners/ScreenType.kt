/*
 * Pairs each screen kind with a string label and looks kinds up by that label.
 */
package app.main.listeners

enum class ScreenType(val label: String) {
  FAVORITES("favorites"),
  NEWS("news_central"),
  ROUTES_LIST("routes"),
  STOPS_LIST("stops"),
  STATIONS("stations"),
  SCHEDULE_DETAIL("route"),
  STOP_DETAIL("stop"),
  DIRECTIONS("planner"),
  PATH("path"),
  TRIP_DETAIL("trip"),
  MAP("map"),
  WALKBIKE_DETAILS("walkbike_details"),
  DISRUPTIONS("distruptions"),
  SEARCH("search"),
  NEARBY_VEHICLES("nearby_vehicles"),
  ;

  companion object {
    /**
     * Scans all values in declaration order and returns the one whose label matches exactly, so
     * "planner" gives DIRECTIONS; returns null when no label matches.
     */
    fun fromValue(value: String): ScreenType? {
      for (s in values()) {
        if (s.label == value) {
          return s
        }
      }
      return null
    }
  }
}
