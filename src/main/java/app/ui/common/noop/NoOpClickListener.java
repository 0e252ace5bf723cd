/*
 * Supplies one shared, stateless click listener whose onClick does nothing when a view is tapped.
 */
package app.ui.common.noop;

import android.view.View;

public final class NoOpClickListener implements View.OnClickListener {
    /**
     * Holds no state, so this one instance can be attached to any number of views.
     */
    public static final NoOpClickListener INSTANCE = new NoOpClickListener();

    @Override
    public final void onClick(View view) {}
}
