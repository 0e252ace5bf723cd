/*
 * Holds two text views given by the caller, captionText and titleView; getRoot returns captionText
 * as the root view.
 */
package app.ui.binding;

import android.widget.TextView;

public final class DrawerPrimaryBinding {

    public final TextView captionText;
    public final TextView titleView;

    public DrawerPrimaryBinding(TextView captionText, TextView titleView) {
        this.captionText = captionText;
        this.titleView = titleView;
    }

    public TextView getRoot() {
        return captionText;
    }
}
