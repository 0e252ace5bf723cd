package core.app.main.ui.map.overlay.layers.events;

/**
 * Receives the choices made in the map layers dialog.
 */
public interface MapEventListener {
    /** A map style row ("streets", "mapsforge") was picked. */
    void onLayerSelected(String layerId);

    /** A link row (e.g. "satellite") was tapped. */
    void onLinkClick(String linkId);
}
