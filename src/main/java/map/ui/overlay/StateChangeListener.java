/*
 * Receives the loaded Mapbox style and passes it to CommonMapFragment.setStyle, the same method
 * MapRefreshRunnable calls to reapply the fragment's current style.
 */
package map.ui.overlay;

import hu.torsalor.menetrend.ui.main.map.CommonMapFragment;

import com.mapbox.mapboxsdk.maps.Style;

/**
 * Hands the loaded map style over to the fragment.
 */
public final class StateChangeListener implements Style.OnStyleLoaded {
    public final CommonMapFragment fragment;

    public StateChangeListener(CommonMapFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onStyleLoaded(Style style) {
        fragment.setStyle(style);
    }
}
