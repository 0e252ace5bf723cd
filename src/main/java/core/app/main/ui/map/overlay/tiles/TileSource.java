package core.app.main.ui.map.overlay.tiles;

/**
 * A raster tile source of the offline map; url holds {z}, {x}, {y} placeholders.
 */
public final class TileSource {
    /**
     * Null until it is set after construction.
     */
    public String url;
}
