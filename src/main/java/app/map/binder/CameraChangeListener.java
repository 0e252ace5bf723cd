/*
 * Empty Binder interface type that OnCameraChangeListenerStub implements and
 * GoogleMapDelegate.setOnCameraChangeListener accepts.
 */
package app.map.binder;

import android.os.IInterface;

public interface CameraChangeListener extends IInterface {
}
