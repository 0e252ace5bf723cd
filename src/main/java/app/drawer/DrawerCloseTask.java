/*
 * Runnable that opens the drawer list with animation, but only while the host activity is not
 * finishing and the drawer is not already open.
 */
package app.drawer;

public final class DrawerCloseTask implements Runnable {
    public final DrawerController controller;

    @Override
    public final void run() {
        if (!this.controller.activity.isFinishing() && !this.controller.isDrawerOpen()) {
            this.controller.drawerLayout.openDrawer(this.controller.drawerRecyclerView, true);
        }
    }

    public DrawerCloseTask(DrawerController drawerController) {
        this.controller = drawerController;
    }
}
