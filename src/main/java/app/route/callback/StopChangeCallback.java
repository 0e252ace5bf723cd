/*
 * Callback told that a toggle drawer item changed, along with a setFromStop flag.
 */
package app.route.callback;

import app.drawer.DrawerItem;

public interface StopChangeCallback {
    void notifyChanged(DrawerItem.ToggleDrawerItem toggleDrawerItem, boolean setFromStop);
}
