package app.ui.binding;

import android.widget.TextView;

/**
 * Immutable pair of header and subheader text views.
 */
public final class HeaderTextBinding {

    public final TextView headerText;
    public final TextView subheaderText;

    public HeaderTextBinding(TextView headerText, TextView subheaderText) {
        this.headerText = headerText;
        this.subheaderText = subheaderText;
    }
}
