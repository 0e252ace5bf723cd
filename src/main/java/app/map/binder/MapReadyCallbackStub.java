/*
 * Receives the map-ready notification over Binder. Transaction 1 reads the map's binder, resolves
 * it to a GoogleMapDelegate and gives the callback a GoogleMapHandle that wraps it. The callback
 * comes from the MapReadyCallbackHolder that this instance must be.
 */
package app.map.binder;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;

import vendor.play.services.sdk.ipc.core.BinderStub;
import app.map.listener.GoogleMapHandle;
import vendor.play.services.sdk.maps.MapReadyCallbackHolder;

public abstract class MapReadyCallbackStub extends BinderStub implements MapReadyCallback {

	public MapReadyCallbackStub() {
		super("com.google.android.gms.maps.internal.IOnMapReadyCallback");
	}

	@Override
	public final boolean dispatchTransaction(int code, Parcel data, Parcel reply, int flags) {
		switch (code) {
			case 1:
				IBinder iBinder = data.readStrongBinder();
				GoogleMapDelegate iInterface;
				// A null binder gives a null delegate, and it is still wrapped and passed to
				// onMapReady.
				if (iBinder == null) {
					iInterface = null;
				} else {
					IInterface queryLocalInterface = iBinder
							.queryLocalInterface("com.google.android.gms.maps.internal.IGoogleMapDelegate");
					// queryLocalInterface returns the local object when the binder lives in this
					// process, so calls skip parceling; otherwise a GoogleMapDelegateProxy wraps
					// the remote binder.
					if (queryLocalInterface instanceof GoogleMapDelegate) {
						iInterface = (GoogleMapDelegate) queryLocalInterface;
					} else {
						iInterface = new GoogleMapDelegateProxy(iBinder);
					}
				}
				((MapReadyCallbackHolder) this).callback.onMapReady(new GoogleMapHandle(iInterface));
				reply.writeNoException();
				return true;
			default:
				return false;
		}
	}

}
