package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Immutable holder for the views of one list row.
 */
public final class ListItemBinding {

    public final LinearLayout rootLayout;
    public final ImageView iconImage;
    public final View divider;
    public final TextView titleText;
    public final ImageView arrowImage;
    public final TextView subtitleText;
    public final ImageView badgeImage;
    public final TextView detailText;
    public final ImageView actionImage;

    /**
     * Parameter order must match every caller exactly, since six image and text views share types
     * and a swapped argument still compiles.
     */
    public ListItemBinding(LinearLayout rootLayout, ImageView iconImage, View divider, TextView titleText,
            ImageView arrowImage, TextView subtitleText, ImageView badgeImage, TextView detailText, ImageView actionImage) {
        this.rootLayout = rootLayout;
        this.iconImage = iconImage;
        this.divider = divider;
        this.titleText = titleText;
        this.arrowImage = arrowImage;
        this.subtitleText = subtitleText;
        this.badgeImage = badgeImage;
        this.detailText = detailText;
        this.actionImage = actionImage;
    }
}
