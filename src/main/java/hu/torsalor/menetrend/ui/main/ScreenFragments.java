/*
 * Maps each screen type to a factory that builds its fragment, filled once in a static block.
 * MainActivity.showScreen calls create and sets the arguments on the result itself. All factories
 * but MAP ignore the bundle and return a new fragment; MAP passes it to MapScreens.create.
 */
package hu.torsalor.menetrend.ui.main;

import android.os.Bundle;

import java.util.EnumMap;

import app.main.listeners.ScreenType;
import app.ui.base.InsetsFragment;

/**
 * The fragment that shows each screen type, one line per screen. A type with no line opens
 * nothing (the content stays empty).
 */
public final class ScreenFragments {

    /** Builds the fragment for a screen from its arguments (the screen's bundle plus extras). */
    public interface Factory {
        InsetsFragment create(Bundle arguments);
    }

    /**
     * Keyed by the enum, so a second put for a type replaces the first; the map is public and
     * mutable, so entries can be added or replaced while the app runs.
     */
    public static final EnumMap<ScreenType, Factory> FACTORIES = new EnumMap<>(ScreenType.class);

    static {
        FACTORIES.put(ScreenType.FAVORITES, args -> new app.departures.view.FavoritesFragment());
        FACTORIES.put(ScreenType.NEWS, args -> new hu.torsalor.menetrend.ui.main.information.NewsCentralFragment());
        FACTORIES.put(ScreenType.DISRUPTIONS, args -> new hu.torsalor.menetrend.ui.distruptions.overview.AlertsOverviewFragment());
        FACTORIES.put(ScreenType.STOPS_LIST, args -> new hu.torsalor.menetrend.ui.main.stops.list.StopsListFragment());
        FACTORIES.put(ScreenType.STOP_DETAIL, args -> new hu.torsalor.menetrend.ui.main.stops.detail.StopFragment());
        FACTORIES.put(ScreenType.ROUTES_LIST, args -> new hu.torsalor.menetrend.ui.main.schedules.list.RoutesListFragment());
        FACTORIES.put(ScreenType.SCHEDULE_DETAIL, args -> new hu.torsalor.menetrend.ui.main.schedules.detail.RouteFragment());
        FACTORIES.put(ScreenType.STATIONS, args -> new hu.torsalor.menetrend.ui.main.nearby.StationsFragment());
        FACTORIES.put(ScreenType.NEARBY_VEHICLES, args -> new hu.torsalor.menetrend.ui.main.labs.NearbyFragment());
        FACTORIES.put(ScreenType.DIRECTIONS, args -> new hu.torsalor.menetrend.ui.main.directions.master.RoutePlannerFragment());
        FACTORIES.put(ScreenType.SEARCH, args -> new hu.torsalor.menetrend.ui.main.search.SearchFragment());
        FACTORIES.put(ScreenType.TRIP_DETAIL, args -> new hu.torsalor.menetrend.ui.main.trip.TripFragment());
        FACTORIES.put(ScreenType.PATH, args -> new hu.torsalor.menetrend.ui.main.directions.detail.PathFragment());
        // The only factory that receives the arguments bundle.
        FACTORIES.put(ScreenType.MAP, hu.torsalor.menetrend.ui.main.map.MapScreens::create);
        FACTORIES.put(ScreenType.WALKBIKE_DETAILS, args -> new hu.torsalor.menetrend.ui.main.directions.walkbike_detail.WalkBikeDetailFragment());
    }

    /** The fragment for the screen type, or null while none is registered. */
    public static InsetsFragment create(ScreenType type, Bundle arguments) {
        // EnumMap.get returns null for a type with no entry, and also for a null type, rather than
        // throwing.
        Factory factory = FACTORIES.get(type);
        // A registered factory builds a new fragment on each call; on null, showScreen drops the
        // switch without changing the back stack.
        return factory != null ? factory.create(arguments) : null;
    }
}
