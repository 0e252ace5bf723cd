/*
 * Turns a favorite into two things used outside storage: a short type name and a Screen to
 * navigate to. Both methods test the concrete kind with instanceof in a fixed order and fall back
 * for kinds they don't handle: typeName returns "invalid" and toNavigationRequest returns null.
 * These names differ from the storage tags FavoriteParser uses; a DirectionsFavorite is "planner"
 * here but "directions" in JSON.
 */
package app.favorites;

import app.main.listeners.Screen;
import app.favorite.stop.DirectionsFavorite;
import app.favorite.stop.Favorite;
import app.favorite.stop.FolderFavorite;
import app.favorite.stop.RouteFavorite;
import app.favorite.stop.RouteSearchFavorite;
import app.favorite.stop.SeparatorFavorite;
import app.favorite.stop.StopFavorite;
import app.favorite.stop.StopSearchFavorite;

import kotlin.jvm.internal.Intrinsics;

public final class FavoriteMapper {

    /**
     * Folders map to "favorites", and the search kinds get plural names ("routes", "stops") that
     * set them apart from a single route or stop.
     */
    public static final String typeName(Favorite favorite) {
        Intrinsics.checkNotNullParameter(favorite, "entry");

        if (favorite instanceof FolderFavorite) {
            return "favorites";
        }
        if (favorite instanceof SeparatorFavorite) {
            return "separator";
        }
        if (favorite instanceof DirectionsFavorite) {
            return "planner";
        }
        if (favorite instanceof RouteFavorite) {
            return "route";
        }
        if (favorite instanceof RouteSearchFavorite) {
            return "routes";
        }
        if (favorite instanceof StopFavorite) {
            return "stop";
        }
        if (!(favorite instanceof StopSearchFavorite)) {
            return "invalid";
        }
        return "stops";
    }

    /**
     * Folder and separator favorites, like any other unhandled kind, produce null. Each Screen is
     * filled from the favorite's stored fields, and the remaining arguments are null.
     */
    public static final Screen toNavigationRequest(Favorite entry) {
        Intrinsics.checkNotNullParameter(entry, "entry");
        if (entry instanceof DirectionsFavorite) {
            DirectionsFavorite favorite = (DirectionsFavorite) entry;
            return new Screen.Directions(favorite.from, favorite.to, null, null);
        } else if (entry instanceof RouteFavorite) {
            RouteFavorite routeFavorite = (RouteFavorite) entry;
            // The stop id is boxed, and only route ids and stop id are given; the other detail
            // arguments stay null.
            return new Screen.ScheduleDetail(routeFavorite.nativeRouteIds, null, Integer.valueOf(routeFavorite.nativeStopId), null, null, null, null);
        } else if (entry instanceof RouteSearchFavorite) {
            return new Screen.RoutesList(((RouteSearchFavorite) entry).filter);
        } else {
            if (entry instanceof StopFavorite) {
                return new Screen.StopDetail(((StopFavorite) entry).stopIds, null);
            }
            if (entry instanceof StopSearchFavorite) {
                StopSearchFavorite stopSearchFavorite = (StopSearchFavorite) entry;
                String mode = stopSearchFavorite.mode;
                String screenMode;
                // A missing mode means "all"; anything else than the two known modes is rejected
                if (mode == null || mode.equals("all")) {
                    screenMode = "all";
                } else if (mode.equals("nearby")) {
                    screenMode = "nearby";
                } else {
                    throw new IllegalArgumentException("mode must be one of (all, nearby), but was " + mode);
                }
                // Filter and location pass through as stored; only the mode is normalized.
                return new Screen.StopsList(screenMode, stopSearchFavorite.filter, stopSearchFavorite.location);
            }
            return null;
        }
    }
}
