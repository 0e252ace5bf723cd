package app.ui.binding;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public final class RelativeTextImageBinding {

    public final RelativeLayout rootLayout;
    public final TextView titleText;
    public final TextView valueText;
    public final TextView captionText;

    /**
     * The iconImage parameter is accepted but not stored, so this binding exposes no image field.
     */
    public RelativeTextImageBinding(RelativeLayout rootLayout, TextView titleText, ImageView iconImage, TextView valueText, TextView captionText) {
        this.rootLayout = rootLayout;
        this.titleText = titleText;
        this.valueText = valueText;
        this.captionText = captionText;
    }
}
