/*
 * Remote interface for toggling the map's compass and zoom controls.
 */
package app.map.binder;

import android.os.IInterface;
import android.os.RemoteException;

public interface UiSettingsDelegate extends IInterface {

	void setCompassEnabled(boolean enabled) throws RemoteException;

	void setZoomControlsEnabled(boolean enabled) throws RemoteException;

}
