/*
 * Holds a single divider view, which also serves as the root of the binding.
 */
package app.ui.binding;

import android.view.View;

public final class DrawerSeparatorBinding {

    public final View dividerView;

    public DrawerSeparatorBinding(View dividerView) {
        this.dividerView = dividerView;
    }

    public View getRoot() {
        return dividerView;
    }
}
