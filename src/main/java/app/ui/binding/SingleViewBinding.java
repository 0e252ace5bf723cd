package app.ui.binding;

import android.view.View;

/**
 * Wraps one root view, fixed at construction.
 */
public final class SingleViewBinding {

    public final View rootView;

    public SingleViewBinding(View rootView) {
        this.rootView = rootView;
    }
}
