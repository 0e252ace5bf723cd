/*
 * Binder interface type for the info-window adapter; it adds no members to IInterface.
 */
package app.map.binder;

import android.os.IInterface;

public interface InfoWindowAdapter extends IInterface {
}
