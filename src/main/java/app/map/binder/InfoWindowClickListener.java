/*
 * Empty Binder interface type that InfoWindowClickStub implements and
 * GoogleMapDelegate.setOnInfoWindowClickListener accepts.
 */
package app.map.binder;

import android.os.IInterface;

public interface InfoWindowClickListener extends IInterface {
}
