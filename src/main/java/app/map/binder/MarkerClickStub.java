/*
 * Handles marker clicks sent over Binder. Transaction 1 reads the clicked marker, gets its id and
 * sorts it as station, stop, vehicle or other by looking at the fragment's path, place and vehicle
 * overlays. It then records that type in analytics and replies with an int result.
 */
package app.map.binder;

import android.os.Parcel;
import android.os.RemoteException;

import app.analytics.AnalyticsManager;

import hu.torsalor.menetrend.ui.main.map.MapFragment;

import vendor.play.services.sdk.ipc.core.BinderStub;
import vendor.play.services.sdk.ipc.core.MarkerDelegate;
import vendor.play.services.sdk.ipc.core.MarkerDelegateStub;
import vendor.play.services.sdk.ipc.core.ParcelUtil;
import app.map.listener.GoogleMapHandle;
import vendor.play.services.sdk.maps.MarkerClickHolder;
import vendor.play.services.sdk.maps.model.RemoteCallException;

public abstract class MarkerClickStub extends BinderStub implements MarkerClickListener {

	public MarkerClickStub() {
		super("com.google.android.gms.maps.internal.IOnMarkerClickListener");
	}

	@Override
	public final boolean dispatchTransaction(int code, Parcel data, Parcel reply, int flags) {
		switch (code) {
			case 1:
				MarkerDelegate marker = MarkerDelegateStub.asInterface(data.readStrongBinder());
				GoogleMapHandle.OnMarkerClickListener listener = ((MarkerClickHolder) this).listener;
				// A missing marker binder throws before the fragment is looked at.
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
				// The path overlay is checked first: an id that it knows but for which it has no
				// stop counts as a station. For example, an id in the path overlay with no stop
				// gives "station", while an id only in vehicleOverlay gives "vehicle".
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
				AnalyticsManager.instance.trackMarkerClick(markerType);
				// The exception header has to come before the int result, because the calling side
				// reads the header first and then the value.
				reply.writeNoException();
				int value = ParcelUtil.initMarker;
				// The click is always reported as not consumed.
				reply.writeInt(0);
				return true;
			default:
				return false;
		}
	}

}
