/*
 * Holds two caller-supplied text views, topText and titleView, and getRoot treats topText as the
 * root of the pair.
 */
package app.ui.binding;

import android.widget.TextView;

public final class DrawerSecondaryBinding {

    public final TextView topText;
    public final TextView titleView;

    public DrawerSecondaryBinding(TextView topText, TextView titleView) {
        this.topText = topText;
        this.titleView = titleView;
    }

    public TextView getRoot() {
        return topText;
    }
}
