// Stand-in for Google Maps for Android (com.google.android.gms.maps, Play services): the source of a tile overlay's images.
package com.google.android.gms.maps.model;

public interface TileProvider {
    Tile NO_TILE = new Tile(-1, -1, null);

    Tile getTile(int x, int y, int zoom);
}
