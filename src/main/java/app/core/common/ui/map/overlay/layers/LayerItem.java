package app.core.common.ui.map.overlay.layers;

/**
 * A row of the map layers dialog.
 */
public abstract class LayerItem {
}
