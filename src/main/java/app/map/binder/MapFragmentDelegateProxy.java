/*
 * Client-side binder proxy that forwards map fragment setup and lifecycle calls to a remote
 * delegate, using one transaction code per method. Each call fills a data parcel from obtainData.
 * Calls with no result go through transactAndRecycle, while createView and onCreate use
 * transactForReply and read the reply themselves.
 */
package app.map.binder;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.maps.GoogleMapOptions;

import app.dynamic.IconHandle;
import app.ipc.BinderProxy;
import app.ipc.ParcelHelper;
import support.parcel.ParcelReaders;

public final class MapFragmentDelegateProxy extends BinderProxy implements MapViewDelegate {
	public MapFragmentDelegateProxy(final IBinder binder) {
		super(binder, "com.google.android.gms.maps.internal.IMapFragmentDelegate");
	}

	@Override
	public final IconHandle createView(final IconHandle iconHandle, final IconHandle iconHandle2, final Bundle bundle) throws RemoteException {
		// Both handles are written before the bundle, in the order the remote side reads them, and
		// the handle it returns is decoded from the reply.
		final Parcel d0 = this.obtainData();
		ParcelHelper.writeStrongInterface(d0, iconHandle);
		ParcelHelper.writeStrongInterface(d0, iconHandle2);
		ParcelHelper.writeParcelable(d0, bundle);
		return ParcelReaders.readIconHandle(this.transactForReply(4, d0));
	}

	@Override
	public final void getMapAsync() throws RemoteException {
		// No callback is sent under code 7; getMapReadyCallback passes one under code 12.
		this.transactAndRecycle(7, this.obtainData());
	}

	@Override
	public final void getMapReadyCallback(final MapReadyCallback mapReadyCallback) throws RemoteException {
		final Parcel d0 = this.obtainData();
		ParcelHelper.writeStrongInterface(d0, mapReadyCallback);
		this.transactAndRecycle(12, d0);
	}

	@Override
	public final void initialize(final IconHandle iconHandle, final GoogleMapOptions googleMapOptions, final Bundle bundle) throws RemoteException {
		final Parcel d0 = this.obtainData();
		ParcelHelper.writeStrongInterface(d0, iconHandle);
		ParcelHelper.writeParcelable(d0, googleMapOptions);
		ParcelHelper.writeParcelable(d0, bundle);
		this.transactAndRecycle(2, d0);
	}

	@Override
	public final void onCreate(final Bundle bundle) throws RemoteException {
		final Parcel d0 = this.obtainData();
		ParcelHelper.writeParcelable(d0, bundle);
		final Parcel w0 = this.transactForReply(10, d0);
		// The reply starts with an int flag. When the flag is non-zero, the remote side's state is
		// read back into the caller's own Bundle, so that bundle is changed in place.
		if (w0.readInt() != 0) {
			bundle.readFromParcel(w0);
		}
		// The reply parcel is recycled here because transactForReply hands it to the caller,
		// unlike the calls that go through transactAndRecycle.
		w0.recycle();
	}

	@Override
	public final void onDestroy() throws RemoteException {
		this.transactAndRecycle(8, this.obtainData());
	}

	@Override
	public final void onLowMemory() throws RemoteException {
		this.transactAndRecycle(9, this.obtainData());
	}

	@Override
	public final void onPause() throws RemoteException {
		this.transactAndRecycle(6, this.obtainData());
	}

	@Override
	public final void onResume() throws RemoteException {
		this.transactAndRecycle(5, this.obtainData());
	}

	@Override
	public final void onSaveInstanceState(final Bundle bundle) throws RemoteException {
		final Parcel d0 = this.obtainData();
		ParcelHelper.writeParcelable(d0, bundle);
		// The bundle is sent but no reply is read back, so any state the remote side saves does
		// not reach this Bundle.
		this.transactAndRecycle(3, d0);
	}

	@Override
	public final void onStart() throws RemoteException {
		// onStart and onStop use codes 16 and 15, out of step with the other lifecycle codes, so
		// each code must match the remote interface rather than method order.
		this.transactAndRecycle(16, this.obtainData());
	}

	@Override
	public final void onStop() throws RemoteException {
		this.transactAndRecycle(15, this.obtainData());
	}
}
