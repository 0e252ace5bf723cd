/*
 * Turns a list of transit paths into GeoJSON for the sources of a RoutePathLayer and then applies
 * it on the main dispatcher. First, each path element becomes a coloured line feature; when labels
 * are on, each coloured segment also gets a label point at half its length. Then every stop
 * becomes a point feature carrying its indexes and icon kind, and all three collections go into
 * one RenderData. A non-cancellable main-thread block then swaps the label images in the style,
 * pushes the collections into the owner's sources, stores RenderInfo, and calls disable and
 * refreshRenderIfZoomCrossed in that order.
 */
package app.map.overlay

import android.graphics.Bitmap
import android.graphics.Canvas
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.util.TypedValue
import android.view.View
import android.widget.TextView
import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive
import com.mapbox.geojson.Feature
import com.mapbox.geojson.FeatureCollection
import com.mapbox.geojson.LineString
import com.mapbox.geojson.Point
import app.tour.span.RouteLabelSpan
import hu.torsalor.menetrend.ui.common.utils.asOpaqueColor
import hu.torsalor.util.distanceBetween
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.withContext
import kotlin.coroutines.Continuation
import transit.model.PathInfo
import transit.model.PathElement

class PathRouteRenderJob(
    private val owner: RoutePathLayer,
    private val paths: List<PathInfo>?,
    private val showLabels: Boolean,
    private val zoom: Double
) : suspend (CoroutineScope) -> Unit {
    // The Java caller passes a trailing null, the continuation slot of a suspend lambda.
    constructor(owner: RoutePathLayer, paths: List<PathInfo>?, showLabels: Boolean, zoom: Double, continuation: Continuation<*>?) :
        this(owner, paths, showLabels, zoom)

    /**
     * The scope argument is ignored; all work happens in render.
     */
    override suspend fun invoke(scope: CoroutineScope) = render()

    suspend fun render() {
        val pathFeatures = ArrayList<Feature>()
        val pathLabelFeatures = ArrayList<Feature>()
        val pathLabelRenders = ArrayList<RoutePathLayer.RouteLabelRenderData>()
        // With null paths all three collections stay empty, so the sources are still set, to empty
        // data.
        paths?.forEach { route ->
            route.elements.forEach { elem ->
                val lat = elem.latitudes
                val lon = elem.longitudes
                val points = ArrayList<Point>(lat?.size ?: elem.stopCount)
                // If either coordinate array is missing, the line runs straight through the
                // element's stop positions.
                if (lat == null || lon == null) {
                    elem.stops.forEach { stop ->
                        points.add(Point.fromLngLat(stop.place.longitude, stop.place.latitude))
                    }
                } else {
                    // With a shape, the line runs from the first stop through every shape point to
                    // the last stop. first() and last() throw on an element with no stops, and lon
                    // is read with lat's indices, so it must be at least as long.
                    val entrance = elem.stops.first().place
                    points += Point.fromLngLat(entrance.longitude, entrance.latitude)

                    (lat.indices).forEach { idx ->
                        points += Point.fromLngLat(lon[idx], lat[idx])
                    }

                    val exit = elem.stops.last().place
                    points += Point.fromLngLat(exit.longitude, exit.latitude)
                }
                val isColored = elem is PathElement.ColoredRouteSegment
                // Non-coloured elements get a fixed grey. The mask on the next line drops the
                // alpha byte, so 0xB9999999 is written as "#999999".
                val color = if (isColored) (elem as PathElement.ColoredRouteSegment).route.asOpaqueColor() else 0xB9999999.toInt()
                val properties = JsonObject()
                properties.add("c", JsonPrimitive("#%06X".format(color and 0x00FFFFFF)))
                // "d" is 1 for non-coloured elements and 0 for coloured ones.
                properties.add("d", JsonPrimitive(if (isColored) 0 else 1))
                val feature = Feature.fromGeometry(
                    LineString.fromLngLats(points),
                    properties
                )
                pathFeatures += feature
                if (showLabels && isColored) {
                    // The id depends only on the route, so two segments of one route share a label
                    // id and image.
                    val labelId = "path-route-label-" + (elem as PathElement.ColoredRouteSegment).route.routeId
                    pathLabelRenders += RoutePathLayer.RouteLabelRenderData(labelId, elem)

                    // result is discarded
                    if (points.isEmpty()) {
                        Point.fromLngLat(0.0, 0.0)
                    }
                    // the label sits halfway along the line
                    val labelPoint = if (points.size == 1) points.first() else {
                        var totalDistance = 0.0
                        var previousLatitude = 0.0
                        var previousLongitude = 0.0
                        for (j in 0 until points.size) {
                            val point = points[j]
                            if (j > 0) {
                                totalDistance += distanceBetween(previousLatitude, previousLongitude, point.latitude(), point.longitude())
                            }
                            previousLatitude = point.latitude()
                            previousLongitude = point.longitude()
                        }
                        val halfway = totalDistance / 2.0
                        var segmentStart = 0.0
                        var middle: Point? = null
                        for (j in 0 until points.size) {
                            val point = points[j]
                            val accumulator = if (j > 0) {
                                segmentStart + distanceBetween(previousLatitude, previousLongitude, point.latitude(), point.longitude())
                            } else {
                                segmentStart
                            }
                            if (accumulator >= halfway) {
                                val alpha = (accumulator - halfway) / (accumulator - segmentStart)
                                val beta = 1.0 - alpha
                                val middleLatitude = point.latitude() * beta + previousLatitude * alpha
                                val middleLongitude = point.longitude() * beta + previousLongitude * alpha
                                middle = Point.fromLngLat(middleLongitude, middleLatitude)
                                break
                            }
                            previousLatitude = point.latitude()
                            previousLongitude = point.longitude()
                            segmentStart = accumulator
                        }
                        middle ?: throw AssertionError("Unable to find middle point")
                    }
                    // The "icon" property holds the label id, matching the image added under that
                    // id in the main-thread block below.
                    pathLabelFeatures += Feature.fromGeometry(
                        Point.fromLngLat(labelPoint.longitude(), labelPoint.latitude()),
                        JsonObject().apply {
                            add("icon", JsonPrimitive(labelId))
                        }
                    )
                }
            }
        }

        val stopFeatures = ArrayList<Feature>()
        paths?.forEachIndexed { pathIdx, route ->
            route.elements.forEachIndexed { elemIdx, elem ->
                elem.stops.forEachIndexed { stopIdx, stop ->
                    val place = stop.stop
                    val isFirst = stopIdx == 0
                    val isLast = stopIdx == elem.stopCount - 1
                    // isFinal is true only for the last stop of the last element in a path.
                    val isFinal = elemIdx == route.elements.size - 1 && stopIdx == elem.stopCount - 1
                    stopFeatures += Feature.fromGeometry(
                        Point.fromLngLat(stop.place.longitude, stop.place.latitude),
                        JsonObject().apply {
                            add("magic", JsonPrimitive("jxc784"))
                            // These three properties record the path, element and stop position
                            // that produced the feature.
                            add("i1", JsonPrimitive(pathIdx))
                            add("i2", JsonPrimitive(elemIdx))
                            add("i3", JsonPrimitive(stopIdx))
                            // The zone is written only for a stop with non-null stop data that is
                            // not its element's last; otherwise it is -1.
                            add("o", JsonPrimitive(if (place != null && !isLast) place.zone else -1))
                            add("z", JsonPrimitive(if (isFirst || isLast) 0f else 12f))
                            // "large" wins over "end", so a single-stop final element and every
                            // first stop get "large".
                            add("icon", JsonPrimitive(when {
                                isFirst -> "large"
                                isFinal -> "end"
                                else -> "normal"
                            }))
                        },
                        place?.stopId?.toString()
                    )
                }
            }
        }

        val renderData = RoutePathLayer.RenderData(
            FeatureCollection.fromFeatures(pathFeatures),
            FeatureCollection.fromFeatures(pathLabelFeatures),
            FeatureCollection.fromFeatures(stopFeatures),
            pathLabelRenders
        )

        val renderInfo = RoutePathLayer.RenderInfo(paths, showLabels, zoom)
        // NonCancellable lets the style update, the renderInfo assignment and the closing calls
        // run to the end even if the caller is cancelled after this point.
        withContext(Dispatchers.Main + NonCancellable) {
            // When the owner is detached, the style is left alone, but renderInfo is still stored
            // and the two calls at the end still run.
            if (owner.isAttached()) {
                owner.attachInfo?.apply {
                    // If any source is missing, the block returns before any old label image is
                    // removed.
                    val lines = owner.linesSource ?: return@apply
                    val labels = owner.labelsSource ?: return@apply
                    val stops = owner.stopsSource ?: return@apply

                    // Removes every label image recorded by earlier renders before the new ones
                    // are added.
                    owner.imageIds.forEach { imageId -> style.removeImage(imageId) }

                    renderData.pathLabelRenders.forEach { labelRender ->
                        val id = labelRender.key
                        val segment = labelRender.segment
                        // Builds a 12sp TextView with the route short name covered by the route
                        // span and a trailing space outside it. Measuring with UNSPECIFIED gives
                        // its natural size, which the bitmap then takes.
                        val span = RouteLabelSpan(context, segment.route)
                        val dateText = TextView(context).apply {
                            setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
                            text = SpannableStringBuilder().apply {
                                append(segment.route.shortName)
                                setSpan(
                                    span,
                                    length - segment.route.shortName.length,
                                    length,
                                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                                )
                                append(" ")
                            }
                            measure(
                                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
                            )
                            layout(0, 0, measuredWidth, measuredHeight)
                        }
                        val bitmap = Bitmap.createBitmap(dateText.width, dateText.height, Bitmap.Config.ARGB_8888)
                        val canvas = Canvas(bitmap)
                        dateText.isDrawingCacheEnabled = true
                        canvas.drawBitmap(dateText.drawingCache, 0f, 0f, null)

                        // Recording the id lets the next render remove this image.
                        owner.imageIds.add(id)
                        style.addImage(id, bitmap, false)
                    }
                    // The sources are updated only after all label images exist, so the label
                    // features find their icons.
                    lines.setGeoJson(renderData.pathFeatures)
                    labels.setGeoJson(renderData.pathLabelFeatures)
                    stops.setGeoJson(renderData.stopFeatures)
                }
            }

            // Recorded whether or not the sources were updated.
            owner.renderInfo = renderInfo

            owner.disable()
            owner.refreshRenderIfZoomCrossed()
        }
    }
}
