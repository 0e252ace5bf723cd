/*
 * Observable Boolean that backs the controller's offline flag. It starts as null, and whenever a
 * write changes the value it copies the value into the overlay decoration and asks the drawer list
 * to redraw its decorations.
 */
package app.drawer;

import java.util.Objects;

import kotlin.properties.ObservableProperty;
import kotlin.reflect.KProperty;

public final class OfflineModeDelegate extends ObservableProperty<Boolean> {
    public final DrawerController controller;

    public OfflineModeDelegate(Object obj, Object obj2, DrawerController drawerController) {
        super(null);
        this.controller = drawerController;
    }

    @Override
    public void afterChange(KProperty<?> kProperty, Boolean bool, Boolean bool2) {
        if (!Objects.equals(bool, bool2)) {
            // A null new value counts as offline off.
            this.controller.overlayDecoration.offlineMode = Boolean.TRUE.equals(bool2);
            this.controller.drawerRecyclerView.invalidateItemDecorations();
        }
    }
}
