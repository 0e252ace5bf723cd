package app.map.binder;

import android.os.IInterface;
import android.os.RemoteException;

import com.google.android.gms.maps.model.LatLng;

import vendor.play.services.sdk.wrapper.IconHandle;

/**
 * Camera update factory; each call returns the resulting update as a wrapped handle.
 */
public interface CameraUpdateFactoryDelegate extends IInterface {

	IconHandle newLatLngZoom(LatLng latLng, float zoom) throws RemoteException;

	IconHandle newLatLng(LatLng latLng) throws RemoteException;

	IconHandle zoomTo(float zoom) throws RemoteException;

}
