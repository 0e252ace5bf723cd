/*
 * Client side of the camera update factory Binder interface. Each method gets a request parcel
 * from RemoteProxy, writes its arguments in a fixed order, sends it under its own transaction code
 * and turns the reply into an IconHandle. The covariant IconHandle return type means the handle
 * must also be an IObjectWrapper.
 */
package app.map.binder;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.maps.model.LatLng;

import vendor.play.services.sdk.ipc.core.ParcelUtil;
import vendor.play.services.sdk.ipc.core.RemoteProxy;
import vendor.play.services.sdk.wrapper.IconHandle;
import vendor.support.ipc.util.ReplyReader;

public final class CameraUpdateFactoryProxy extends RemoteProxy implements CameraUpdateFactoryDelegate {

	public CameraUpdateFactoryProxy(IBinder iBinder) {
		// The descriptor string is bound to this proxy and has to match the descriptor the remote
		// side checks.
		super(iBinder, "com.google.android.gms.maps.internal.ICameraUpdateFactoryDelegate");
	}

	@Override
	public final IconHandle newLatLngZoom(LatLng latLng, float zoom) throws RemoteException {
		// The argument order is part of the wire format: the LatLng parcelable comes first, then
		// the float zoom, and the remote side reads them in that order.
		Parcel data = obtainRequest();
		ParcelUtil.writeParcelable(data, latLng);
		data.writeFloat(zoom);
		return ReplyReader.readIconHandle(transactForResult(9, data));
	}

	@Override
	public final IconHandle newLatLng(LatLng latLng) throws RemoteException {
		Parcel data = obtainRequest();
		ParcelUtil.writeParcelable(data, latLng);
		// Only the LatLng is written, and transaction code 8 keeps this call apart from the zoom
		// variant, which uses 9.
		return ReplyReader.readIconHandle(transactForResult(8, data));
	}

	@Override
	public final IconHandle zoomTo(float zoom) throws RemoteException {
		Parcel data = obtainRequest();
		data.writeFloat(zoom);
		// Only the float zoom is written, and the call is sent as transaction code 4.
		return ReplyReader.readIconHandle(transactForResult(4, data));
	}

}
