package app.client.core.ui.screen.map.tile;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.LruCache;

import com.google.android.gms.maps.model.Tile;
import com.google.android.gms.maps.model.TileProvider;

import org.mapsforge.core.model.LatLong;
import org.mapsforge.map.datastore.MapReadResult;
import org.mapsforge.map.datastore.Way;
import org.mapsforge.map.reader.MapFile;

import java.io.File;

/**
 * The offline base map: tiles of tileSize pixels drawn from the downloaded mapsforge map file.
 * The file's render theme is kept but not applied: the ways are drawn plainly, grey on a light
 * ground. Opening a missing or broken map file throws, which tells the caller the offline map is
 * not available. After the map screen closes the file and drops these fields, no tiles are drawn.
 */
public class OfflineTileProvider implements TileProvider {
    public final int tileSize;
    public MapFile mapDatabase;
    public File renderTheme;
    public Paint renderer;
    public LruCache<String, Tile> tileCache = new LruCache<>(64);

    public OfflineTileProvider(int tileSize, File mapDataFile, File mapThemeFile) {
        this.tileSize = tileSize;
        this.mapDatabase = new MapFile(mapDataFile);
        this.renderTheme = mapThemeFile;
        this.renderer = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.renderer.setStyle(Paint.Style.STROKE);
        this.renderer.setColor(Color.GRAY);
        // Stroke width scales with tile size: 1 px at 256, 2 px at 512.
        this.renderer.setStrokeWidth(tileSize / 256.0f);
    }

    @Override
    public synchronized Tile getTile(int x, int y, int zoom) {
        MapFile mapFile = this.mapDatabase;
        // Once the screen has cleared mapDatabase or tileCache, every request gets NO_TILE.
        if (mapFile == null || this.tileCache == null) {
            return NO_TILE;
        }
        // Key "zoom/x/y", e.g. 14/9000/5700; the cache keeps the 64 most recently used tiles.
        String key = zoom + "/" + x + "/" + y;
        Tile cached = this.tileCache.get(key);
        if (cached != null) {
            return cached;
        }
        MapReadResult result = mapFile.readMapData(new org.mapsforge.core.model.Tile(x, y, (byte) zoom, this.tileSize));
        // World width in pixels at this zoom: tileSize 256 at zoom 3 gives 2048.
        double worldSize = (double) this.tileSize * (1 << zoom);
        Bitmap bitmap = Bitmap.createBitmap(this.tileSize, this.tileSize, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Water tiles get a blue ground; all others, and unreadable ones (result null), get the
        // light ground.
        canvas.drawColor(result != null && result.isWater ? 0xffaad3df : 0xfff2efe9);
        if (result != null) {
            for (Way way : result.ways) {
                Path path = new Path();
                for (LatLong[] line : way.latLongs) {
                    for (int i = 0; i < line.length; i++) {
                        // Positions are relative to this tile's top-left corner, so points beyond
                        // the tile fall outside the bitmap.
                        float px = (float) (TileImages.x(line[i].longitude, worldSize) - (double) x * this.tileSize);
                        float py = (float) (TileImages.y(line[i].latitude, worldSize) - (double) y * this.tileSize);
                        if (i == 0) {
                            path.moveTo(px, py);
                        } else {
                            path.lineTo(px, py);
                        }
                    }
                }
                canvas.drawPath(path, this.renderer);
            }
        }
        Tile tile = TileImages.toTile(bitmap);
        this.tileCache.put(key, tile);
        return tile;
    }
}
