package app.client.core.ui.screen.map.tile;

import android.graphics.Bitmap;

import com.google.android.gms.maps.model.Tile;

import java.io.ByteArrayOutputStream;

/** Web Mercator positions on a tile grid, and tiles made from bitmaps. */
final class TileImages {
    private TileImages() {
    }

    /** The x pixel of a longitude in a world of worldSize pixels. */
    static double x(double longitude, double worldSize) {
        // Longitude -180 maps to 0, 0 to worldSize/2 and 180 to worldSize.
        return (longitude + 180.0) / 360.0 * worldSize;
    }

    /** The y pixel of a latitude in a world of worldSize pixels. */
    static double y(double latitude, double worldSize) {
        double sin = Math.sin(Math.toRadians(latitude));
        // Latitude 0 gives worldSize/2, so the equator sits at mid-height; latitude 90 makes the
        // ratio infinite and y infinite.
        return (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * worldSize;
    }

    /** The bitmap as a PNG tile. */
    static Tile toTile(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // PNG is lossless, so the quality argument has no effect.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return new Tile(bitmap.getWidth(), bitmap.getHeight(), out.toByteArray());
    }
}
