/*
 * Remote interface to a live map instance. Callers change camera and display state, add markers,
 * circles and polylines, and register Binder listeners for clicks, drags, long clicks, location
 * and camera changes. GoogleMapHandle wraps an instance of it, and MapReadyCallbackStub gets that
 * instance when the map is ready.
 */
package app.map.binder;

import android.location.Location;
import android.os.IInterface;
import android.os.RemoteException;

import com.google.android.gms.maps.model.CameraPosition;

import vendor.play.services.sdk.ipc.core.CircleDelegate;
import vendor.play.services.sdk.ipc.core.MarkerDelegate;
import vendor.play.services.sdk.ipc.core.PolylineDelegate;
import vendor.play.services.sdk.maps.model.MapStyleSettings;
import vendor.play.services.sdk.maps.model.MarkerSettings;
import vendor.play.services.sdk.maps.model.PolylineSettings;
import vendor.play.services.sdk.maps.model.TileOverlaySettings;
import vendor.play.services.sdk.wrapper.IconHandle;

public interface GoogleMapDelegate extends IInterface {

	CameraPosition getCameraPosition() throws RemoteException;

	void setObjectWrapper(IconHandle iconHandle) throws RemoteException;

	/**
	 * The four paddings are given in the order left, top, right, bottom.
	 */
	void setPadding(int left, int top, int right, int bottom) throws RemoteException;

	/**
	 * Gives a ProjectionDelegate, whose getVisibleRegion supplies the viewport bounds.
	 */
	ProjectionDelegate getProjectionDelegate() throws RemoteException;

	void setTrafficEnabled(boolean enabled) throws RemoteException;

	/**
	 * The listener setters take the Binder listener types from this package, so stubs such as
	 * MarkerClickStub or InfoWindowClickStub can be passed straight in.
	 */
	void setOnMarkerDragListener(MarkerDragListener listener) throws RemoteException;

	void setOnInfoWindowClickListener(InfoWindowClickListener listener) throws RemoteException;

	CircleDelegate addCircle(TileOverlaySettings options) throws RemoteException;

	void setMapType(int i) throws RemoteException;

	boolean removeMarker(MapStyleSettings options) throws RemoteException;

	void setOnMarkerClickListener(MarkerClickListener listener) throws RemoteException;

	MarkerDelegate addMarker(MarkerSettings options) throws RemoteException;

	void setMyLocationEnabled(boolean enabled) throws RemoteException;

	int getMapType() throws RemoteException;

	PolylineDelegate addPolyline(PolylineSettings options) throws RemoteException;

	UiSettingsDelegate getUiSettingsDelegate() throws RemoteException;

	Location getMyLocation() throws RemoteException;

	void setOnMapLongClickListener(MapLongClickListener listener) throws RemoteException;

	void setOnMyLocationChangeListener(MyLocationChangeListener listener) throws RemoteException;

	void setOnCameraChangeListener(CameraChangeListener listener) throws RemoteException;

}
