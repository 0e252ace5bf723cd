package app.ui.binding;

import eu.oblalix.codelib.staticmap.widget.StaticMapView;

/**
 * Immutable pair of static map views, fixed at construction.
 */
public final class StaticMapPairBinding {

    public final StaticMapView firstMap;
    public final StaticMapView secondMap;

    public StaticMapPairBinding(StaticMapView firstMap, StaticMapView secondMap) {
        this.firstMap = firstMap;
        this.secondMap = secondMap;
    }
}
