/*
 * Pairs a linear layout with a switch view, keeping both as final fields and returning the linear
 * layout as root for attaching to a parent.
 */
package app.ui.binding;

import android.widget.LinearLayout;

import androidx.appcompat.widget.SwitchCompat;

public final class DrawerSwitchRedBinding {

    public final LinearLayout linearLayout;
    public final SwitchCompat switchView;

    public DrawerSwitchRedBinding(LinearLayout linearLayout, SwitchCompat switchView) {
        this.linearLayout = linearLayout;
        this.switchView = switchView;
    }

    public LinearLayout getRoot() {
        return linearLayout;
    }
}
