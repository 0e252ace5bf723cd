// Stand-in for Google Maps for Android (com.google.android.gms.maps, Play services): a tile overlay on the map; it asks its provider for a tile when the map (or a reader) wants one.
package com.google.android.gms.maps.model;

import com.google.android.gms.maps.GoogleMap;

public final class TileOverlay {
    private final GoogleMap map;
    private final String id;
    private boolean removed;
    private final TileProvider tileProvider;
    private boolean visible;
    private final float zIndex;

    public TileOverlay(GoogleMap map, String id, TileOverlayOptions options) {
        this.map = map;
        this.id = id;
        tileProvider = options.tileProvider;
        visible = options.visible;
        zIndex = options.zIndex;
    }

    public String getId() {
        return id;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean isVisible() {
        return visible;
    }

    public float getZIndex() {
        return zIndex;
    }

    public void clearTileCache() {
    }

    public void remove() {
        removed = true;
    }

    public boolean isRemoved() {
        return removed;
    }

    /** The tile the map would draw at x, y, zoom. */
    public Tile getTile(int x, int y, int zoom) {
        return tileProvider.getTile(x, y, zoom);
    }
}
