/*
 * Concrete camera-change stub that holds the listener OnCameraChangeListenerStub reads after
 * casting itself to this class.
 */
package app.map.listener;

import app.map.binder.OnCameraChangeListenerStub;

public final class CameraChangeHolder extends OnCameraChangeListenerStub {

	/**
	 * Set once in the constructor, and it must be a MapFragment for the stub's cast to work.
	 */
	public final GoogleMapHandle.OnCameraChangeListener listener;

	public CameraChangeHolder(GoogleMapHandle.OnCameraChangeListener listener) {
		this.listener = listener;
	}

}
