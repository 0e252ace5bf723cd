package app.adapters

import transit.model.AlertRoute

// The route row's description and feature badges. The timetable model (AlertRoute, NativeRoute)
// carries no route description and none of these features, so a row shows no description and no
// badge until the model has them.

fun AlertRoute.description(): String = ""

/**
 * Returns false for every route whatever its data, as do isAccessible, hasSpecialPricing and
 * isReplacement below.
 */
fun AlertRoute.hasFirstDoor(): Boolean = false

fun AlertRoute.isAccessible(): Boolean = false

fun AlertRoute.hasSpecialPricing(): Boolean = false

fun AlertRoute.isReplacement(): Boolean = false
