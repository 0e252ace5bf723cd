package hu.torsalor.menetrend.ui.common.utils

import transit.model.AlertRoute

/** The route's colour with full alpha, for drawing its line on a map. */
fun AlertRoute.asOpaqueColor(): Int = color or 0xFF000000.toInt()
