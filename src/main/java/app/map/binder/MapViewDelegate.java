package app.map.binder;

import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;

import com.google.android.gms.maps.GoogleMapOptions;

import com.google.android.gms.dynamic.IObjectWrapper;

/**
 * Map view lifecycle interface; the host forwards its own lifecycle calls to these methods.
 */
public interface MapViewDelegate extends IInterface {

	void onStart() throws RemoteException;

	void onCreate(Bundle savedInstanceState) throws RemoteException;

	void initialize(IObjectWrapper createView, GoogleMapOptions googleMapOptions, Bundle savedInstanceState) throws RemoteException;

	void getMapReadyCallback(MapReadyCallback callback) throws RemoteException;

	void onSaveInstanceState(Bundle savedInstanceState) throws RemoteException;

	void onStop() throws RemoteException;

	void getMapAsync() throws RemoteException;

	void onDestroy() throws RemoteException;

	void onLowMemory() throws RemoteException;

	void onPause() throws RemoteException;

	void onResume() throws RemoteException;

	IObjectWrapper createView(IObjectWrapper inflater, IObjectWrapper container, Bundle bundle) throws RemoteException;

}
