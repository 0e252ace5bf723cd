/*
 * Remote projection of a map, used here only to read the currently visible region.
 */
package app.map.binder;

import android.os.IInterface;
import android.os.RemoteException;

import com.google.android.gms.maps.model.VisibleRegion;

public interface ProjectionDelegate extends IInterface {

	VisibleRegion getVisibleRegion() throws RemoteException;

}
