package app.ui.binding;

import android.widget.TextView;

/**
 * Immutable pair holding a caption view and a value view.
 */
public final class CaptionTextBinding {

    public final TextView captionText;
    public final TextView valueText;

    public CaptionTextBinding(TextView captionText, TextView valueText) {
        this.captionText = captionText;
        this.valueText = valueText;
    }
}
