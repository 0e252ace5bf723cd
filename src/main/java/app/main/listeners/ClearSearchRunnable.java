/*
 * Empties the search field, the menu item's action view cast to EditText, then collapses it; any
 * other action view type throws ClassCastException.
 */
package app.main.listeners;

import android.view.MenuItem;
import android.widget.EditText;

public final class ClearSearchRunnable implements Runnable {

    public final MenuItem menuItem;

    public ClearSearchRunnable(MenuItem menuItem) {
        this.menuItem = menuItem;
    }

    @Override
    public final void run() {
        MenuItem menuItem = this.menuItem;
        ((EditText) menuItem.getActionView()).setText("");
        menuItem.collapseActionView();
    }
}
