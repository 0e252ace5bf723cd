/*
 * Client side of the projection Binder interface. It sends an empty request and reads back the
 * visible region.
 */
package app.map.binder;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import vendor.play.services.sdk.ipc.core.ParcelUtil;
import vendor.play.services.sdk.ipc.core.RemoteProxy;
import vendor.play.services.sdk.maps.model.ViewportRegion;

public final class ProjectionDelegateProxy extends RemoteProxy implements ProjectionDelegate {

	public ProjectionDelegateProxy(IBinder iBinder) {
		super(iBinder, "com.google.android.gms.maps.internal.IProjectionDelegate");
	}

	@Override
	public final ViewportRegion getVisibleRegion() throws RemoteException {
		// The request carries no arguments, and transaction code 3 alone picks the call.
		Parcel reply = transactForResult(3, obtainRequest());
		ViewportRegion region = ParcelUtil.readParcelable(reply, ViewportRegion.CREATOR);
		// The reply is recycled only after the region has been read out of it, because reading
		// from a recycled parcel is not valid.
		reply.recycle();
		return region;
	}

}
