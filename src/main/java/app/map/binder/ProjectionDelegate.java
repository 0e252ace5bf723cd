package app.map.binder;

import android.os.IInterface;
import android.os.RemoteException;

import vendor.play.services.sdk.maps.model.ViewportRegion;

/**
 * Projection interface used to read the visible region.
 */
public interface ProjectionDelegate extends IInterface {

	ViewportRegion getVisibleRegion() throws RemoteException;

}
