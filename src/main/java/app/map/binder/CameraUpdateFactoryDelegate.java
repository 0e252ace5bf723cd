/*
 * Remote factory for camera updates. Each method returns an IObjectWrapper built from a target
 * position, zoom level or both, which the caller then applies to the map.
 */
package app.map.binder;

import android.os.IInterface;
import android.os.RemoteException;

import com.google.android.gms.maps.model.LatLng;

import com.google.android.gms.dynamic.IObjectWrapper;

public interface CameraUpdateFactoryDelegate extends IInterface {

	IObjectWrapper newLatLngZoom(LatLng latLng, float zoom) throws RemoteException;

	IObjectWrapper newLatLng(LatLng latLng) throws RemoteException;

	IObjectWrapper zoomTo(float zoom) throws RemoteException;

}
