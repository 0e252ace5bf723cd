/*
 * Holds two size-limited LRU bitmap caches, sized at 32 arrows and 1024 route icons, counted by
 * entry.
 */
package app.map.overlay;

import android.graphics.Bitmap;
import android.util.LruCache;

public final class VehicleIconCache {
    public final LruCache<VehicleArrowInfo, Bitmap> arrowCache = new LruCache<>(32);
    public final LruCache<VehicleIconInfo, Bitmap> routeIconCache = new LruCache<>(1024);
}
