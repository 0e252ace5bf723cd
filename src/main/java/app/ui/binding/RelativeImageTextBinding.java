package app.ui.binding;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public final class RelativeImageTextBinding {

    public final RelativeLayout rootLayout;
    public final TextView titleText;
    public final ImageView iconImage;
    public final TextView descriptionText;

    /**
     * Unlike RelativeTextImageBinding, this binding stores iconImage as a field; titleText and
     * descriptionText share a type, so order matters.
     */
    public RelativeImageTextBinding(RelativeLayout rootLayout, TextView titleText, ImageView iconImage,
            TextView descriptionText) {
        this.rootLayout = rootLayout;
        this.titleText = titleText;
        this.iconImage = iconImage;
        this.descriptionText = descriptionText;
    }
}
