package app.routedetails.state;

import android.os.Bundle;

import java.util.Objects;

import app.main.listeners.Screen.TripDetailScreen;

import hu.torsalor.menetrend.App;

import transit.model.AlertRoute;
import transit.model.StopPlace;
import app.transit.id.TripId;
import routing.planner.paths.PathDetails.PathEntry;

import app.theme.ThemeUtils;

import transit.impl.vegas.model.NativeRoute;
import transit.impl.vegas.model.NativeStop;

/**
 * Arguments for the trip detail screen, built from the screen and any saved state. Only time and
 * showTransfers can change after construction.
 */
public final class RouteDetailsArgs {
	public final AlertRoute route;
	public final TripId display;
	public final StopPlace stop;
	public final PathEntry transferInfo;
	public long time;
	public final boolean useCurrentTime;
	public boolean showTransfers;

	public RouteDetailsArgs(TripDetailScreen screen, Bundle state) {
		TripId display = screen.tripId;

		PathEntry transferInfo;
		// Transfer info needs both the path and its flags; if either is missing it stays null.
		if (screen.nativePath != null && screen.nativeTripFlags != null) {
			transferInfo = new PathEntry(screen.nativePath, screen.nativeTripFlags);
		} else {
			transferInfo = null;
		}

		NativeRoute route = App.getInstance().database.getRoute(screen.nativeRouteId);
		// An unknown route id fails here with NullPointerException instead of leaving a null
		// route.
		Objects.requireNonNull(route);

		NativeStop stop = null;
		if (screen.nativeStopId != null) {
			stop = App.getInstance().database.getStop(screen.nativeStopId.intValue());
		}

		// With no saved state, transfers start hidden.
		boolean showTransfers = state != null && ThemeUtils.getBoolean(state, "show_transfers");
		long time = screen.time != null ? screen.time : System.currentTimeMillis();
		// The time defaults to the clock at construction, and the flag records that no time was
		// given.
		boolean useCurrentTime = (screen.time == null);

		this.display = display;
		this.transferInfo = transferInfo;
		this.route = route;
		this.stop = stop;
		this.time = time;
		this.useCurrentTime = useCurrentTime;
		this.showTransfers = showTransfers;
	}
}
