package app.ui.binding;

import androidx.appcompat.widget.SwitchCompat;

/**
 * Immutable pair of switch controls, fixed at construction.
 */
public final class SwitchPairBinding {

    public final SwitchCompat firstSwitch;
    public final SwitchCompat secondSwitch;

    public SwitchPairBinding(SwitchCompat firstSwitch, SwitchCompat secondSwitch) {
        this.firstSwitch = firstSwitch;
        this.secondSwitch = secondSwitch;
    }
}
