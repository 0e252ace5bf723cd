package app.core.common.ui.map.overlay.layers;

/**
 * A plain text row.
 */
public final class TextItem extends LayerItem {
}
