/*
 * Builds the arguments for a trip detail screen from its navigation data and optional saved state.
 * It resolves the route, and the stop when a stop id is given, from the app database.
 */
package app.routedetails.state;

import android.os.Bundle;

import java.util.Objects;

import app.main.listeners.Screen.TripDetail;

import hu.torsalor.menetrend.App;

import transit.model.AlertRoute;
import transit.model.StopPlace;
import app.transit.id.TripId;
import app.trip.match.RouteTripFilter.PathEntry;

import app.theme.ThemeUtils;

import transit.impl.vegas.model.NativeRoute;
import transit.impl.vegas.model.NativeStop;

public final class RouteDetailsArgs {
	public final AlertRoute route;
	public final TripId display;
	public final StopPlace stop;
	public final PathEntry transferInfo;
	public long time;
	public final boolean useCurrentTime;
	public boolean showTransfers;

	public RouteDetailsArgs(TripDetail screen, Bundle state) {
		TripId display = screen.getTripId();

		PathEntry transferInfo;
		// Transfer path info is built only when both the native path and the trip flags are
		// present; otherwise it stays null.
		if (screen.getNativePath() != null && screen.getNativeTripFlags() != null) {
			transferInfo = new PathEntry(screen.getNativePath(), screen.getNativeTripFlags());
		} else {
			transferInfo = null;
		}

		NativeRoute route = App.getInstance().database.getRoute(screen.getNativeRouteId());
		// The route must exist, so an unknown route id fails here with a NullPointerException.
		Objects.requireNonNull(route);

		NativeStop stop = null;
		if (screen.getNativeStopId() != null) {
			stop = App.getInstance().database.getStop(screen.getNativeStopId().intValue());
		}

		// Without saved state, transfers are not shown.
		boolean showTransfers = state != null && ThemeUtils.getBoolean(state, "show_transfers");
		// With no time given, the current time is used and useCurrentTime is set to true. A given
		// time is kept as it is and sets useCurrentTime to false.
		long time = screen.getTime() != null ? screen.getTime() : System.currentTimeMillis();
		boolean useCurrentTime = (screen.getTime() == null);

		this.display = display;
		this.transferInfo = transferInfo;
		this.route = route;
		this.stop = stop;
		this.time = time;
		this.useCurrentTime = useCurrentTime;
		this.showTransfers = showTransfers;
	}
}
