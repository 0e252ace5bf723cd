@file:JvmName("AppExtensionsKt")

package app.core.extensions

import android.os.Bundle
import app.main.listeners.Screen
import transit.model.AlertRoute

/** The screen a fragment was opened with, from its arguments. */
fun getScreen(arguments: Bundle?): Screen = app.util.getScreen(arguments!!)

/** The routes' native ids, in order. */
fun toNativeRouteIds(routes: Array<out AlertRoute>): IntArray = IntArray(routes.size) { routes[it].nativeId }
