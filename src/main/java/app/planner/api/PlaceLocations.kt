package app.planner.api

import transit.model.Location

/** "lat,lon", as the planner API takes a coordinate. */
fun Location.locationString(): String = "$latitude,$longitude"
