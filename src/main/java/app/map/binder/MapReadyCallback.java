/*
 * Empty Binder interface type that MapReadyCallbackStub implements and
 * MapViewDelegate.getMapReadyCallback accepts.
 */
package app.map.binder;

import android.os.IInterface;

public interface MapReadyCallback extends IInterface {
}
