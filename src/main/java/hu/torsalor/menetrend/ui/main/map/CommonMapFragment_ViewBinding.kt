/*
 * Binds a CommonMapFragment to its inflated layout. It finds the overlays view and both buttons by
 * id, stores the overlays view and the my-location button on the fragment, and gives each button a
 * debounced click handler that first logs the click to AnalyticsManager. A click on my-location
 * starts a location permission request through the fragment's helper, with a
 * LocationFollowListener for the fragment. A click on layers does nothing unless mapboxMap is set.
 * Otherwise it builds a LayersDialogBuilder, fills a custom view with one row per layer item and
 * shows the dialog.
 */
package hu.torsalor.menetrend.ui.main.map

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckedTextView
import android.widget.TextView

import app.analytics.AnalyticsManager
import map.ui.overlay.LocationFollowListener
import app.core.common.ui.map.overlay.layers.LayerItem
import app.core.common.ui.map.overlay.layers.LayersDialogBuilder
import app.core.common.ui.map.overlay.layers.LinkItem
import app.core.common.ui.map.overlay.layers.RadioItem
import app.core.common.ui.map.overlay.layers.SeparatorItem
import app.core.common.ui.map.overlay.layers.TextItem

import butterknife.Unbinder

import hu.torsalor.menetrend.debrecen.R
import hu.torsalor.menetrend.helpers.platform.CompatibilityUtils
import hu.torsalor.menetrend.ui.common.widget.CheckableImageButton

import butterknife.internal.DebouncingOnClickListener
import butterknife.internal.Utils

import unnamed.LayerItemClickListener

/**
 * All lookups run in the constructor, so source must already hold every bound id; findRequiredView
 * throws when one is missing, and its message names the quoted field or method.
 */
open class CommonMapFragment_ViewBinding(fragment: CommonMapFragment, source: View) : Unbinder {
    @JvmField
    var myLocationButtonView: View? = null

    @JvmField
    var layersButtonView: View? = null

    init {
        fragment.mapOverlaysView = Utils.findRequiredView(source, R.id.map_overlays, "field 'mapOverlaysView'")
        val view = Utils.findRequiredView(source, R.id.btn_my_location, "field 'myLocationButton' and method 'onMyLocationButtonClick'")
        // castView fails if the view with this id is not a CheckableImageButton.
        fragment.myLocationButton = Utils.castView(view, R.id.btn_my_location, "field 'myLocationButton'", CheckableImageButton::class.java)
        myLocationButtonView = view
        // The debouncing listener drops a second click that arrives before the first one has been
        // handled.
        view.setOnClickListener(object : DebouncingOnClickListener() {
            override fun doClick(view2: View) {
                AnalyticsManager.instance.logButtonClick(view2)
                fragment.locationPermissionHelper.request(fragment, LocationFollowListener(fragment))
            }
        })
        val view2 = Utils.findRequiredView(source, R.id.btn_layers, "method 'onLayersButtonClick'")
        layersButtonView = view2
        view2.setOnClickListener(object : DebouncingOnClickListener() {
            override fun doClick(view3: View) {
                AnalyticsManager.instance.logButtonClick(view3)
                // While the map is not ready, the click is only logged and no dialog opens.
                if (fragment.mapboxMap != null) {
                    // Builds and shows the map layers dialog
                    val builder = LayersDialogBuilder(fragment.requireContext())
                    builder.selectedLayer = fragment.mapStyleName
                    builder.listener = fragment
                    val inflater = LayoutInflater.from(builder.builder.context)
                    // Inflated with no parent, so the root's layout params are not applied; the
                    // dialog receives the view through setView.
                    val container = inflater.inflate(R.layout.mapbox_layers_dialog, null, false) as ViewGroup
                    builder.builder.setView(container)
                    // List order sets row order: the two radio layers always come first, and the
                    // separator and satellite link are added only when CompatibilityUtils reports
                    // Google Maps support.
                    val arrayList = ArrayList<LayerItem>()
                    arrayList.add(RadioItem("streets", R.string.mapbox_layer_streets))
                    arrayList.add(RadioItem("mapsforge", R.string.mapbox_layer_legacy_offline))
                    if (CompatibilityUtils.isGoogleMapsSupportedByPlatform()) {
                        arrayList.add(SeparatorItem())
                        arrayList.add(LinkItem("satellite", R.string.mapbox_layer_launch_satellite))
                    }
                    // Each item type gets its own row layout and a click listener built with a
                    // different first argument (0 for radio, 1 for text, 2 for link) plus the
                    // builder and the item.
                    for (layerItem in arrayList) {
                        if (layerItem is RadioItem) {
                            val radioButton = inflater.inflate(R.layout.mapbox_layers_dialog_radio_button, container, false) as CheckedTextView
                            // Only the radio row whose id equals mapStyleName is checked. For
                            // example, "mapsforge" checks only the second row, and an unmatched
                            // name leaves no row checked.
                            radioButton.isChecked = layerItem.id == builder.selectedLayer
                            radioButton.setText(layerItem.titleRes)
                            radioButton.setOnClickListener(LayerItemClickListener(0, builder, layerItem))
                            container.addView(radioButton)
                        } else if (layerItem is TextItem) {
                            val textView = inflater.inflate(R.layout.mapbox_layers_dialog_text, container, false) as TextView
                            textView.setText(0)
                            textView.setOnClickListener(LayerItemClickListener(1, builder, layerItem))
                            container.addView(textView)
                        } else if (layerItem is LinkItem) {
                            val linkView = inflater.inflate(R.layout.mapbox_layers_dialog_link, container, false) as TextView
                            linkView.setText(layerItem.textRes)
                            linkView.setOnClickListener(LayerItemClickListener(2, builder, layerItem))
                            container.addView(linkView)
                        } else if (layerItem is SeparatorItem) {
                            container.addView(inflater.inflate(R.layout.mapbox_layers_dialog_separator, container, false))
                        }
                    }
                    // The shown dialog is stored on the builder, which the row listeners also
                    // receive.
                    builder.dialog = builder.builder.show()
                }
            }
        })
    }

    override fun unbind() {
    }
}
