/*
 * Pairs two text views, headerText and titleView, passed in by the caller; getRoot returns
 * headerText as the binding's root.
 */
package app.ui.binding;

import android.widget.TextView;

public final class DrawerHeaderBinding {

    public final TextView headerText;
    public final TextView titleView;

    public DrawerHeaderBinding(TextView headerText, TextView titleView) {
        this.headerText = headerText;
        this.titleView = titleView;
    }

    public TextView getRoot() {
        return headerText;
    }
}
