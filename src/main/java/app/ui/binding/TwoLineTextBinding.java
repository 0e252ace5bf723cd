package app.ui.binding;

import android.widget.TextView;

/**
 * Immutable pair of text views, fixed at construction.
 */
public final class TwoLineTextBinding {

    public final TextView topText;
    public final TextView bottomText;

    public TwoLineTextBinding(TextView topText, TextView bottomText) {
        this.topText = topText;
        this.bottomText = bottomText;
    }
}
