/*
 * Shows one info window on the map by drawing a view hierarchy into a bitmap. The bitmap is added
 * to the map style as an image, and a symbol layer draws it over a one-feature GeoJSON source at
 * the given geometry. replaceInfoWindow and showTitledWindow first call removeInfoWindow and then
 * showInfoWindow, which records the new InfoWindow in window. Source, image and layer all use the
 * same fixed id, so only one window can exist at a time, and the old one must be removed before a
 * new one is added.
 */
package app.map.infowindow

import android.graphics.Bitmap
import android.graphics.Canvas
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.mapbox.geojson.Feature
import com.mapbox.geojson.Geometry
import com.mapbox.geojson.Point
import com.mapbox.mapboxsdk.geometry.LatLng
import com.mapbox.mapboxsdk.maps.NativeMapView
import com.mapbox.mapboxsdk.style.layers.SymbolLayer
import com.mapbox.mapboxsdk.style.layers.TransitionOptions
import com.mapbox.mapboxsdk.style.sources.GeoJsonSource
import hu.torsalor.menetrend.debrecen.R
import hu.torsalor.menetrend.ui.main.map.CommonMapFragment
import kotlin.math.min
import com.mapbox.mapboxsdk.camera.CameraUpdateFactory
import com.mapbox.mapboxsdk.maps.MapView
import com.mapbox.mapboxsdk.maps.MapboxMap
import com.mapbox.mapboxsdk.maps.Style
import com.mapbox.mapboxsdk.style.layers.PaintPropertyValue
import com.mapbox.mapboxsdk.style.layers.PropertyFactory

class InfoWindowManager(
    private val mapFragment: CommonMapFragment,
    val mapView: MapView,
    map: MapboxMap,
    private val style: Style,
) {
    /**
     * The window now on screen, or null; only showInfoWindow sets it and only removeInfoWindow
     * clears it, so callers can read it but not assign it.
     */
    var window: InfoWindow? = null
        private set

    /**
     * Adds the source, the image and then the layer, which names both by id. The icon is anchored
     * at its bottom edge and shifted in viewport pixels by 6 minus verticalAnchorOffset, so an
     * offset of 10 gives a y-translate of -4 and lifts the window 4 px above the point.
     */
    private fun showInfoWindow(
        geometry: Geometry,
        dismissListener: DismissListener?,
        options: InfoWindowOptions,
        viewBuilder: (ViewGroup) -> View
    ): InfoWindow {
        val source = GeoJsonSource("common-info-window")
        source.setGeoJson(Feature.fromGeometry(geometry))
        style.addSource(source)

        val bitmap = renderToBitmap(viewBuilder)
        style.addImage("common-info-window", bitmap, false)

        val layer = SymbolLayer("common-info-window", "common-info-window")
        layer.setProperties(
            PropertyFactory.iconAllowOverlap(true),
            PropertyFactory.textAllowOverlap(true),
            PropertyFactory.iconIgnorePlacement(true),
            PropertyFactory.textIgnorePlacement(true),
            PropertyFactory.iconImage("common-info-window"),
            PropertyFactory.iconAnchor("bottom"),
            PaintPropertyValue("icon-translate", arrayOf(0f, 6f - options.verticalAnchorOffset)),
            PaintPropertyValue("icon-translate-anchor", "viewport")
        )
        // A zero-length opacity transition makes the window appear at once instead of fading in.
        layer.setIconOpacityTransition(TransitionOptions(0, 0, false))
        style.addLayer(layer)

        val iw = InfoWindow(
            this,
            dismissListener,
            geometry
        )

        this@InfoWindowManager.window = iw

        // Only Point geometries move the camera, centring it on the point; any other geometry
        // leaves the camera unchanged even when zoomToGeometry is set.
        if (options.zoomToGeometry) {
            when (geometry) {
                is Point -> mapFragment.moveCamera(
                    CameraUpdateFactory.newLatLng(LatLng(
                        geometry.latitude(),
                        geometry.longitude()
                    ))
                )
            }
        }

        return iw
    }

    fun removeInfoWindow() {
        // With no window shown, the style is not touched at all.
        if (window == null) return

        // layer, image and source only exist while the style is loaded
        val renderMap = this.style.takeIf { it.fullyLoaded }
        if (renderMap != null) {
            // The layer goes first because it still refers to the image and the source removed
            // after it.
            renderMap.removeLayer("common-info-window")
            renderMap.validateState("removeImage")
            (renderMap.nativeMap as NativeMapView).removeImage("common-info-window")
            renderMap.removeSource("common-info-window")
        }

        // The reference is cleared even when the style was not fully loaded and nothing was
        // removed from it.
        window = null
    }

    /**
     * Delegates to showTitledWindow with no dismiss listener and the fixed options (true, 0f).
     */
    fun showTitleAndSnippet(
        geometry: Geometry,
        title: CharSequence?,
        snippet: CharSequence?,
    ): InfoWindow = showTitledWindow(
        geometry,
        title,
        null,
        null,
        InfoWindowOptions(true, 0f)
    )

    /**
     * Measures the view with AT_MOST limits, each capped at 2048 px: the map width and half the
     * map height. For a 1080x1920 map the limits are 1080x960, and content measuring 600x300
     * yields a 600x300 bitmap. Bitmap.createBitmap rejects a zero size, so the map view and the
     * content must be laid out with nonzero dimensions.
     */
    private fun renderToBitmap(viewBuilder: (ViewGroup) -> View): Bitmap {
        val context = mapView.context
        val parent = LayoutInflater.from(context).inflate(R.layout.infowindow_container, null, false) as ViewGroup
        parent.addView(viewBuilder(parent))
        val parentMaxWidth = 2048
        val parentMaxHeight = 2048
        val parentWidth = min(parentMaxWidth, this@InfoWindowManager.mapView.width)
        val parentHeight = min(parentMaxHeight, this@InfoWindowManager.mapView.height / 2)
        val widthSpec = View.MeasureSpec.makeMeasureSpec(parentWidth, View.MeasureSpec.AT_MOST)
        val heightSpec = View.MeasureSpec.makeMeasureSpec(parentHeight, View.MeasureSpec.AT_MOST)
        parent.measure(widthSpec, heightSpec)
        // Clamping again keeps the layout inside the limits even if a child reports a larger
        // measured size.
        val actualWidth = min(parentWidth, parent.measuredWidth)
        val actualHeight = min(parentHeight, parent.measuredHeight)
        parent.layout(
            0, 0,
            actualWidth, actualHeight
        )
        // After layout, parent.width and parent.height equal actualWidth and actualHeight.
        val bitmap = Bitmap.createBitmap(parent.width, parent.height, Bitmap.Config.ARGB_8888)
        parent.draw(Canvas(bitmap))
        return bitmap
    }

    fun replaceInfoWindow(
        geometry: Geometry,
        dismissListener: DismissListener?,
        options: InfoWindowOptions,
        viewBuilder: (ViewGroup) -> View
    ): InfoWindow {
        // Removal must come first, because showInfoWindow adds a source, an image and a layer
        // under ids that the old window still holds.
        removeInfoWindow()
        return showInfoWindow(geometry, dismissListener, options, viewBuilder)
    }

    fun showTitledWindow(
        geometry: Geometry,
        title: CharSequence?,
        snippet: CharSequence?,
        dismissListener: DismissListener?,
        options: InfoWindowOptions,
    ): InfoWindow {
        removeInfoWindow()
        return showInfoWindow(geometry, dismissListener, options) { parent ->
            val context = this@InfoWindowManager.mapView.context
            // Inflating against parent gives the contents the container's layout params without
            // attaching them; renderToBitmap adds the returned view itself.
            val layout = LayoutInflater.from(context).inflate(R.layout.infowindow_contents, parent, false)
            val titleView: TextView = layout.findViewById<TextView>(R.id.title)!!
            val snippetView: TextView = layout.findViewById<TextView>(R.id.snippet)!!
            // TextUtils.isEmpty is true for both null and empty text; such a view is set to GONE,
            // so it takes no space when the bitmap is measured.
            if (!TextUtils.isEmpty(title)) {
                titleView.apply { setText(title); }
            } else {
                titleView.visibility = View.GONE
            }
            if (!TextUtils.isEmpty(snippet)) {
                snippetView.apply { setText(snippet); }
            } else {
                snippetView.visibility = View.GONE
            }
            layout
        }
    }
}
