/*
 * Holds the nine views of a route row as final fields given to the constructor; the class does no
 * inflation or lookup itself.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public final class RowRouteBinding {

    public final LinearLayout root;
    public final ImageView accessibilityView;
    public final View colorMarkerView;
    public final TextView descriptionView;
    public final ImageView firstDoorView;
    public final TextView longNameView;
    public final ImageView replacementView;
    public final TextView shortNameView;
    public final ImageView specialPricingView;

    /**
     * Four ImageView parameters and three TextView parameters sit side by side, so an argument
     * placed in the wrong slot still compiles and puts the wrong view in a field.
     */
    public RowRouteBinding(LinearLayout root, ImageView accessibilityView, View colorMarkerView, TextView descriptionView,
            ImageView firstDoorView, TextView longNameView, ImageView replacementView, TextView shortNameView, ImageView specialPricingView) {
        this.root = root;
        this.accessibilityView = accessibilityView;
        this.colorMarkerView = colorMarkerView;
        this.descriptionView = descriptionView;
        this.firstDoorView = firstDoorView;
        this.longNameView = longNameView;
        this.replacementView = replacementView;
        this.shortNameView = shortNameView;
        this.specialPricingView = specialPricingView;
    }
}
