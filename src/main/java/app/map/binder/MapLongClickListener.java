/*
 * Empty Binder interface type that MapLongClickStub implements and
 * GoogleMapDelegate.setOnMapLongClickListener accepts.
 */
package app.map.binder;

import android.os.IInterface;

public interface MapLongClickListener extends IInterface {
}
