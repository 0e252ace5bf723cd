/*
 * Client side of the UI settings Binder interface. Each setter sends one boolean, encoded as an
 * int, under its own transaction code and expects no result.
 */
package app.map.binder;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import vendor.play.services.sdk.ipc.core.ParcelUtil;
import vendor.play.services.sdk.ipc.core.RemoteProxy;

public final class UiSettingsDelegateProxy extends RemoteProxy implements UiSettingsDelegate {

	@Override
	public final void setCompassEnabled(boolean enabled) throws RemoteException {
		Parcel data = obtainRequest();
		int value = ParcelUtil.initMarker;
		// The boolean is sent as int 1 or 0, so the remote side reads an int, not a byte.
		data.writeInt(enabled ? 1 : 0);
		// The call expects no return value, and the compass toggle uses code 1 while zoom controls
		// use code 3.
		transactVoid(1, data);
	}

	@Override
	public final void setZoomControlsEnabled(boolean enabled) throws RemoteException {
		Parcel data = obtainRequest();
		int value = ParcelUtil.initMarker;
		data.writeInt(enabled ? 1 : 0);
		transactVoid(3, data);
	}

	public UiSettingsDelegateProxy(IBinder iBinder) {
		super(iBinder, "com.google.android.gms.maps.internal.IUiSettingsDelegate");
	}
}
