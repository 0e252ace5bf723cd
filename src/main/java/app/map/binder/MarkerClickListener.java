/*
 * Empty Binder interface type that MarkerClickStub implements and
 * GoogleMapDelegate.setOnMarkerClickListener accepts.
 */
package app.map.binder;

import android.os.IInterface;

public interface MarkerClickListener extends IInterface {
}
