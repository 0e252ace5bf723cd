package app.ui.binding;

import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Holds a row root with three text views.
 */
public final class RelativeMetaBinding {

    public final RelativeLayout rootLayout;
    public final TextView titleText;
    public final TextView metaText;
    public final TextView extraText;

    /**
     * The three text views share a type, so argument order decides title, meta and extra fields.
     */
    public RelativeMetaBinding(RelativeLayout rootLayout, TextView titleText, TextView metaText, TextView extraText) {
        this.rootLayout = rootLayout;
        this.titleText = titleText;
        this.metaText = metaText;
        this.extraText = extraText;
    }
}
