/*
 * Callback invoked with a drawer item whose display should update.
 */
package app.route.callback;

import app.drawer.DrawerItem;

public interface RouteUpdateCallback {
    void update(DrawerItem drawerItem);
}
