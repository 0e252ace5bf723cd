/*
 * Callback that receives the drawer button item that was selected.
 */
package app.route.callback;

import app.drawer.DrawerItem;

public interface RouteSelectCallback {
    void select(DrawerItem.ButtonItem item);
}
