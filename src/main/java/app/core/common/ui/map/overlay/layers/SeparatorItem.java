package app.core.common.ui.map.overlay.layers;

/**
 * A divider between rows.
 */
public final class SeparatorItem extends LayerItem {
}
