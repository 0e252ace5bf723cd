package app.ui.binding;

import android.widget.LinearLayout;

import androidx.appcompat.widget.SwitchCompat;

/**
 * Immutable pair holding a layout and its switch.
 */
public final class LinearSwitchBinding {

    public final LinearLayout linearLayout;
    public final SwitchCompat switchControl;

    /**
     * Both views are stored as given; the switch is kept alongside its enclosing linear layout.
     */
    public LinearSwitchBinding(LinearLayout linearLayout, SwitchCompat switchControl) {
        this.linearLayout = linearLayout;
        this.switchControl = switchControl;
    }
}
