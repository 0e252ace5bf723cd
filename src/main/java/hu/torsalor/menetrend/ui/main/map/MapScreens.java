package hu.torsalor.menetrend.ui.main.map;

import android.os.Bundle;

import app.ui.base.InsetsFragment;

import hu.torsalor.menetrend.helpers.platform.CompatibilityUtils;

/**
 * Chooses the map a map screen opens. The drawer's map items ask for one through
 * preferred_map_implementation ("v1" the classic map, "v2" the new one); a map screen opened
 * without it (a geo: link, a stop's or route's map) gets the new map only where the platform has
 * no Google Maps.
 */
public final class MapScreens {
    private MapScreens() {
    }

    public static boolean useNewMap(Bundle arguments) {
        // Null arguments behave like a missing key.
        String preferred = arguments != null ? arguments.getString("preferred_map_implementation") : null;
        // Any value other than "v2", "v1" included, gives the classic map. Only an absent key
        // defers to the platform check.
        return preferred != null ? preferred.equals("v2") : CompatibilityUtils.shouldUseAlternativeMap();
    }

    public static InsetsFragment create(Bundle arguments) {
        return useNewMap(arguments) ? new MapFragment2() : new MapFragment();
    }
}
