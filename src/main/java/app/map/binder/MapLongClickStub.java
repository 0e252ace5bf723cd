/*
 * Handles map long clicks sent over Binder. Transaction 1 reads the pressed LatLng, logs a
 * map_longclick analytics event and starts a place action for those coordinates on the map
 * fragment.
 */
package app.map.binder;

import android.os.Parcel;

import com.google.android.gms.maps.model.LatLng;

import app.analytics.AnalyticsManager;
import app.map.geocode.PlaceActionCallback;

import hu.torsalor.menetrend.ui.main.map.MapFragment;

import vendor.play.services.sdk.ipc.core.BinderStub;
import vendor.play.services.sdk.ipc.core.ParcelUtil;
import app.map.listener.LongClickHolder;

public abstract class MapLongClickStub extends BinderStub implements MapLongClickListener {

	public MapLongClickStub() {
		super("com.google.android.gms.maps.internal.IOnMapLongClickListener");
	}

	@Override
	public final boolean dispatchTransaction(int code, Parcel data, Parcel reply, int flags) {
		switch (code) {
			case 1:
				LatLng latLng = ParcelUtil.readParcelable(data, LatLng.CREATOR);
				// The concrete instance must be a LongClickHolder whose listener is a MapFragment,
				// or the casts throw.
				MapFragment fragment = (MapFragment) ((LongClickHolder) this).listener;
				AnalyticsManager.logEventWithDefaults(AnalyticsManager.instance, "map_longclick", null, null, 6);
				double latitude = latLng.latitude;
				double longitude = latLng.longitude;
				// Latitude and longitude go in as plain doubles, so the action is built from
				// coordinates rather than from a stop or station object.
				fragment.runAction(new PlaceActionCallback(fragment, latitude, longitude));
				reply.writeNoException();
				return true;
			default:
				return false;
		}
	}

}
