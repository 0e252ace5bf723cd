/*
 * Re-centres the map when the device location changes. Transaction 1 unwraps a Location from the
 * received handle and, while following is on, moves the camera of the PaddedMapFragment listener
 * to it with a clamped whole-number zoom.
 */
package app.map.binder;

import android.location.Location;
import android.os.Parcel;

import com.google.android.gms.maps.model.LatLng;

import map.ui.overlay.PaddedMapFragment;

import vendor.play.services.sdk.ipc.core.BinderStub;
import app.map.listener.GoogleMapHandle;
import vendor.play.services.sdk.maps.MyLocationChangeHolder;
import vendor.play.services.sdk.util.CameraUpdates;
import vendor.play.services.sdk.wrapper.HandleWrapper;
import vendor.play.services.sdk.wrapper.IconHandle;

public abstract class MyLocationChangeStub extends BinderStub implements MyLocationChangeListener {

	public MyLocationChangeStub() {
		super("com.google.android.gms.maps.internal.IOnMyLocationChangeListener");
	}

	@Override
	public final boolean dispatchTransaction(int code, Parcel data, Parcel reply, int flags) {
		switch (code) {
			case 1:
				IconHandle iconHandle = IconHandle.Stub.asInterface(data.readStrongBinder());
				GoogleMapHandle.OnMyLocationChangeListener listener = ((MyLocationChangeHolder) this).listener;
				// The handle is unwrapped with a cast to Location, so the remote side must send a
				// wrapped Location or the cast fails.
				Location location = (Location) HandleWrapper.unwrap(iconHandle);
				PaddedMapFragment fragment = (PaddedMapFragment) listener;
				GoogleMapHandle map = fragment.map;
				// The camera is moved only when the map exists, a location came through and the
				// fragment's followMyLocation flag is set; otherwise only the reply is written.
				if (map != null && location != null && fragment.followMyLocation) {
					// Keeps the zoom between 16 and 18 while following the location.
					int zoom = (int) Math.round(Math.min(Math.max(16.0, Math.floor(map.getCameraPosition().zoom)), 18.0));
					// With zoom 14.7, the floor is 14 and it is raised to 16; 17.6 gives 17, and
					// 19.2 gives 19, which is capped at 18.
					fragment.map.updateCamera(CameraUpdates.latLngZoom(new LatLng(location.getLatitude(), location.getLongitude()), zoom));
				}
				reply.writeNoException();
				return true;
			default:
				return false;
		}
	}

}
