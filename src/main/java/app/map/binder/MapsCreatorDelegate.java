package app.map.binder;

import android.os.IInterface;
import android.os.RemoteException;

import vendor.play.services.sdk.ipc.core.MarkerInfoWindowDelegate;
import vendor.play.services.sdk.wrapper.IconHandle;

/**
 * Creator interface that supplies the map view and camera factory delegates and takes an
 * initialize call with a version number.
 */
public interface MapsCreatorDelegate extends IInterface {

	MapViewDelegate getMapViewDelegate(IconHandle wrapper) throws RemoteException;

	CameraUpdateFactoryDelegate getCameraUpdateFactoryDelegate() throws RemoteException;

	void initialize(IconHandle wrapper, int version) throws RemoteException;

	MarkerInfoWindowDelegate getMarkerInfoWindowDelegate() throws RemoteException;

}
