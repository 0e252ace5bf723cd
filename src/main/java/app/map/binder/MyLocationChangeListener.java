/*
 * Empty Binder interface type that MyLocationChangeStub implements and
 * GoogleMapDelegate.setOnMyLocationChangeListener accepts.
 */
package app.map.binder;

import android.os.IInterface;

public interface MyLocationChangeListener extends IInterface {
}
