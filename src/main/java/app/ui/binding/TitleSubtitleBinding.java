package app.ui.binding;

import android.widget.TextView;

/**
 * Immutable pair of text views, fixed at construction.
 */
public final class TitleSubtitleBinding {

    public final TextView primaryText;
    public final TextView secondaryText;

    public TitleSubtitleBinding(TextView primaryText, TextView secondaryText) {
        this.primaryText = primaryText;
        this.secondaryText = secondaryText;
    }
}
