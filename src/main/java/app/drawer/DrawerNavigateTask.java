/*
 * Runnable that switches the main activity to a given screen with an optional extras bundle; the
 * drawer controller posts it with a delay after a menu click.
 */
package app.drawer;

import android.os.Bundle;

import app.main.listeners.Screen;

import hu.torsalor.menetrend.ui.main.MainActivity;

public final class DrawerNavigateTask implements Runnable {
    public final DrawerController controller;
    public final Bundle extras;
    public final Screen destination;

    @Override
    public final void run() {
        MainActivity.switchToView(this.controller.activity, this.destination, this.extras, false);
    }

    public DrawerNavigateTask(DrawerController drawerController, Screen screen, Bundle bundle) {
        this.controller = drawerController;
        this.destination = screen;
        this.extras = bundle;
    }
}
