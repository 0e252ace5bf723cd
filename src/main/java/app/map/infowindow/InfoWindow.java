/*
 * Pairs an info window's manager with a dismiss listener, which is not null-checked, and a mutable
 * geometry position; remove closes the window through the manager.
 */
package app.map.infowindow;

import com.mapbox.geojson.Geometry;

import kotlin.jvm.internal.Intrinsics;

public final class InfoWindow {
    public final InfoWindowManager delegate;
    public final DismissListener listener;
    public Geometry position;

    public InfoWindow(InfoWindowManager infoWindowManager, DismissListener dismissListener, Geometry geometry) {
        Intrinsics.checkNotNullParameter(infoWindowManager, "delegate");
        Intrinsics.checkNotNullParameter(geometry, "position");
        this.delegate = infoWindowManager;
        this.listener = dismissListener;
        this.position = geometry;
    }

    // Only closes the window if the manager is still showing this one.
    public final void remove() {
        // InfoWindow does not override equals, so this compares references: another window shown
        // later by the manager is left open.
        if (Intrinsics.areEqual(this.delegate.getWindow(), this)) {
            this.delegate.removeInfoWindow();
        }
    }
}
