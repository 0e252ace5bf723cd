package app.ui.binding;

import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Holds a row root with three text views.
 */
public final class RelativeDetailBinding {

    public final RelativeLayout rootLayout;
    public final TextView nameText;
    public final TextView dateText;
    public final TextView priceText;

    /**
     * The three text views share a type, so argument order decides name, date and price fields.
     */
    public RelativeDetailBinding(RelativeLayout rootLayout, TextView nameText, TextView dateText, TextView priceText) {
        this.rootLayout = rootLayout;
        this.nameText = nameText;
        this.dateText = dateText;
        this.priceText = priceText;
    }
}
