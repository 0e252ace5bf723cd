package app.ui.binding;

import android.view.View;

/**
 * Wraps one divider view, fixed at construction.
 */
public final class DividerBinding {

    public final View dividerView;

    public DividerBinding(View dividerView) {
        this.dividerView = dividerView;
    }
}
