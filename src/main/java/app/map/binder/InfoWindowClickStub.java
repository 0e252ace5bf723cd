/*
 * Receives info window clicks over Binder and routes them into the map fragment. Transaction 1
 * reads the clicked marker, gets its id and records an analytics marker type. It then opens a
 * place action for a matching stop or station, or a trip screen for a matching vehicle. Any other
 * code returns false, so the base class can handle it.
 */
package app.map.binder;

import android.os.Parcel;
import android.os.RemoteException;

import app.analytics.AnalyticsManager;
import app.map.geocode.PlaceActionCallback;
import app.map.route.StopMarkerOverlay;
import app.main.listeners.Screen;

import hu.torsalor.menetrend.App;
import hu.torsalor.menetrend.ui.main.MainActivity;
import hu.torsalor.menetrend.ui.main.map.MapFragment;

import transit.model.StationPlace;
import transit.model.StopPlace;
import transit.model.Vehicle;

import transit.impl.vegas.model.NativeRoute;

import vendor.play.services.sdk.ipc.core.BinderStub;
import vendor.play.services.sdk.ipc.core.MarkerDelegate;
import vendor.play.services.sdk.ipc.core.MarkerDelegateStub;
import app.map.listener.GoogleMapHandle;
import vendor.play.services.sdk.maps.InfoWindowClickHolder;
import vendor.play.services.sdk.maps.model.RemoteCallException;

public abstract class InfoWindowClickStub extends BinderStub implements InfoWindowClickListener {

	public InfoWindowClickStub() {
		super("com.google.android.gms.maps.internal.IOnInfoWindowClickListener");
	}

	@Override
	public final boolean dispatchTransaction(int code, Parcel data, Parcel reply, int flags) {
		switch (code) {
			case 1:
				MarkerDelegate marker = MarkerDelegateStub.asInterface(data.readStrongBinder());
				// The cast means that every concrete instance must be an InfoWindowClickHolder,
				// and its listener must be a MapFragment.
				GoogleMapHandle.OnInfoWindowClickListener listener = ((InfoWindowClickHolder) this).listener;
				// A missing marker binder stops the dispatch before any lookup runs.
				if (marker == null) {
					throw new NullPointerException("null reference");
				}
				MapFragment fragment = (MapFragment) listener;
				String markerId;
				try {
					markerId = marker.getId();
				} catch (RemoteException e) {
					throw new RemoteCallException(e);
				}
				// Classifies the clicked marker for analytics.
				String markerType;
				if (fragment.pathOverlay.hasMarker(markerId)) {
					if (fragment.pathOverlay.getStop(markerId) == null) {
						markerType = "station";
					} else {
						markerType = "stop";
					}
				} else if (!fragment.placeOverlay.stopsByMarker.containsKey(markerId)) {
					markerType = fragment.vehicleOverlay.vehiclesByMarker.containsKey(markerId) ? "vehicle" : "other";
				} else {
					markerType = "stop";
				}
				AnalyticsManager.instance.trackInfoWindowClick(markerType);
				StopPlace stop;
				// The placeOverlay stop takes precedence, and pathOverlay.getStop is asked only
				// when placeOverlay has no entry for this id.
				if (fragment.placeOverlay.stopsByMarker.containsKey(markerId)) {
					stop = fragment.placeOverlay.stopsByMarker.get(markerId);
				} else {
					stop = fragment.pathOverlay.getStop(markerId);
				}
				if (stop != null) {
					fragment.runAction(new PlaceActionCallback(fragment, stop));
				}
				StopMarkerOverlay pathOverlay = fragment.pathOverlay;
				// The station lookup runs whatever the stop result was, so one id present in both
				// maps would start two place actions.
				StationPlace station = pathOverlay.stationsByMarker.get(markerId);
				if (station != null) {
					fragment.runAction(new PlaceActionCallback(fragment, station));
				}
				Vehicle vehicle = fragment.vehicleOverlay.vehiclesByMarker.get(markerId);
				if (vehicle != null) {
					NativeRoute route;
					// The trip screen opens only when the vehicle has a route id, that id resolves
					// to a route in the app's transit data, and the vehicle has a trip id;
					// otherwise the click only leads to analytics.
					if (vehicle.getRouteId() != null) {
						route = App.getInstance().transitData.findRoute(vehicle.getRouteId());
					} else {
						route = null;
					}
					if (route != null && vehicle.getTripId() != null) {
						Screen screen = Screen.create(vehicle.getTripId(), route.details);
						MainActivity.showScreen(fragment.requireHostContext(), screen, null, false);
					}
				}
				// The exception-free header is written last, after all fragment work has
				// succeeded.
				reply.writeNoException();
				return true;
			default:
				return false;
		}
	}

}
