package core.app.main.ui.map.overlay.tiles;

import java.lang.ref.WeakReference;
import java.util.HashMap;

/**
 * Tile sources by key, held weakly; lookups and inserts synchronize on lock.
 */
public final class TileSourceCache {
    public static final Object lock = new Object();
    /**
     * HashMap is not thread-safe, so every access must hold lock. A cleared reference leaves its
     * key in the map.
     */
    public static final HashMap<String, WeakReference<TileSource>> sources = new HashMap<>();
}
