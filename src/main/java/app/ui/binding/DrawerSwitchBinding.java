/*
 * Holds two SwitchCompat views passed to the constructor; getRoot returns firstSwitch, so that
 * switch stands for the binding as its root.
 */
package app.ui.binding;

import androidx.appcompat.widget.SwitchCompat;

public final class DrawerSwitchBinding {

    public final SwitchCompat firstSwitch;
    public final SwitchCompat switchView;

    public DrawerSwitchBinding(SwitchCompat firstSwitch, SwitchCompat switchView) {
        this.firstSwitch = firstSwitch;
        this.switchView = switchView;
    }

    public SwitchCompat getRoot() {
        return firstSwitch;
    }
}
