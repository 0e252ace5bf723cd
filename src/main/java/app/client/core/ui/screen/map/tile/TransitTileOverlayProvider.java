/*
 * Each tile is drawn on demand by projecting every route shape's points into that tile's pixel
 * space and stroking the shapes that come near it. The shapes are read from the database on the
 * first tile request and kept for later requests. A tile with nothing drawn is reported as empty.
 */
package app.client.core.ui.screen.map.tile;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import com.google.android.gms.maps.model.Tile;
import com.google.android.gms.maps.model.TileProvider;

import transit.impl.vegas.Database;
import transit.model.views.Polyline;

/**
 * The map's shapes layer: every route shape of the timetable drawn in its route colour on tiles of
 * tileSize pixels, each shape only between its own zoom levels. Once the map screen is gone
 * (activity set to null) no more tiles are drawn.
 */
public class TransitTileOverlayProvider implements TileProvider {
    public Activity activity;
    public final Database database;
    public final int tileSize;
    public Polyline[] shapes;

    public TransitTileOverlayProvider(Activity activity, Database database, int tileSize) {
        this.activity = activity;
        this.database = database;
        this.tileSize = tileSize;
    }

    @Override
    public Tile getTile(int x, int y, int zoom) {
        // This check runs before the lock, so a closed screen returns at once without loading
        // shapes.
        if (this.activity == null) {
            return NO_TILE;
        }
        // The lock makes concurrent first requests load the shape list only once.
        synchronized (this) {
            if (this.shapes == null) {
                this.shapes = this.database.getAllShapesImpl(this.database.handle);
            }
        }
        // The full map is tileSize times two to the zoom pixels wide, for example 256 × 8 = 2048
        // at zoom 3.
        double worldSize = (double) this.tileSize * (1 << zoom);
        // Line widths are scaled against a 256-pixel tile, so 512-pixel tiles draw each width
        // twice as thick.
        float density = this.tileSize / 256.0f;
        Bitmap bitmap = Bitmap.createBitmap(this.tileSize, this.tileSize, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        boolean drawn = false;
        for (Polyline shape : this.shapes) {
            if (zoom < shape.getMinZoom() || zoom > shape.getMaxZoom()) {
                continue;
            }
            double[] latitudes = shape.getLatitudes();
            double[] longitudes = shape.getLongitudes();
            Path path = new Path();
            boolean inside = false;
            float prevX = 0;
            float prevY = 0;
            for (int i = 0; i < latitudes.length; i++) {
                float px = (float) (TileImages.x(longitudes[i], worldSize) - (double) x * this.tileSize);
                float py = (float) (TileImages.y(latitudes[i], worldSize) - (double) y * this.tileSize);
                float sx = i == 0 ? px : prevX;
                float sy = i == 0 ? py : prevY;
                // A shape counts if any segment's bounding box reaches the tile padded by one tile
                // on every side. With tileSize 256, a segment from x = -300 to -200 passes because
                // -200 ≥ -256. The first point is tested on its own.
                inside |= Math.max(px, sx) >= -this.tileSize && Math.min(px, sx) <= 2 * this.tileSize
                        && Math.max(py, sy) >= -this.tileSize && Math.min(py, sy) <= 2 * this.tileSize;
                prevX = px;
                prevY = py;
                if (i == 0) {
                    path.moveTo(px, py);
                } else {
                    path.lineTo(px, py);
                }
            }
            if (inside) {
                // ORing in 0xff000000 forces full alpha, so a route colour stored without alpha
                // still shows.
                paint.setColor(shape.getColor() | 0xff000000);
                paint.setStrokeWidth(shape.getWidth() * density);
                canvas.drawPath(path, paint);
                drawn = true;
            }
        }
        // An empty tile is not encoded, which saves a PNG compression per blank tile.
        return drawn ? TileImages.toTile(bitmap) : NO_TILE;
    }
}
