package core.app.main.ui.map.overlay.support;

/**
 * Developer switches of the map screens.
 */
public final class DebugSettings {
    /** Shows Mapbox's own debug styles instead of the app's. */
    public static boolean mapboxDebug = false;
}
