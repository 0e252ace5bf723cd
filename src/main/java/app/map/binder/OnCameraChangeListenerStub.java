/*
 * Handles camera changes sent over Binder by passing the new CameraPosition and the current
 * viewport bounds to the map fragment's path, vehicle and place overlays. The concrete instance
 * must be a CameraChangeHolder whose listener is a MapFragment.
 */
package app.map.binder;

import android.os.Parcel;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLngBounds;

import hu.torsalor.menetrend.ui.main.map.MapFragment;

import vendor.play.services.sdk.ipc.core.BinderStub;
import vendor.play.services.sdk.ipc.core.ParcelUtil;
import app.map.listener.CameraChangeHolder;

public abstract class OnCameraChangeListenerStub extends BinderStub implements CameraChangeListener {

	public OnCameraChangeListenerStub() {
		super("com.google.android.gms.maps.internal.IOnCameraChangeListener");
	}

	@Override
	public final boolean dispatchTransaction(int code, Parcel data, Parcel reply, int flags) {
		switch (code) {
			case 1:
				CameraPosition cameraPosition = ParcelUtil.readParcelable(data, CameraPosition.CREATOR);
				// The listener held by the subclass is the map fragment.
				MapFragment fragment = (MapFragment) ((CameraChangeHolder) this).listener;
				// The bounds are read once from the fragment's projection, so all three overlays
				// get the same viewport for this change.
				final LatLngBounds bounds = fragment.googleMap.getProjection().getViewportRegion().latLngBounds;
				// The overlays are updated one after another in a fixed order, and an exception in
				// one of them skips the ones after it as well as the reply.
				fragment.pathOverlay.updateCamera(cameraPosition, bounds);
				fragment.vehicleOverlay.updateCamera(cameraPosition, bounds);
				fragment.placeOverlay.updateCamera(cameraPosition, bounds);
				reply.writeNoException();
				return true;
			default:
				return false;
		}
	}

}
