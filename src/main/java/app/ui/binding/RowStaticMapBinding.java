/*
 * Inflates row_static_map, whose root is itself a StaticMapView, and wraps that single view; there
 * is no separate bind step, so construction happens inside inflate.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import eu.oblalix.codelib.staticmap.widget.StaticMapView;

import hu.torsalor.menetrend.debrecen.R;

public final class RowStaticMapBinding {

    /**
     * firstMap and secondMap refer to the same map view once inflate has run.
     */
    public final StaticMapView firstMap;
    public final StaticMapView secondMap;

    public RowStaticMapBinding(StaticMapView firstMap, StaticMapView secondMap) {
        this.firstMap = firstMap;
        this.secondMap = secondMap;
    }

    public static RowStaticMapBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Throws ClassCastException below if the layout root is not a StaticMapView.
        View root = inflater.inflate(R.layout.row_static_map, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // The layout is a single map view, which is both the root and the map.
        return new RowStaticMapBinding((StaticMapView) root, (StaticMapView) root);
    }
}
