package app.ui.binding;

import android.widget.TextView;

/**
 * Immutable pair holding a label view and its value view.
 */
public final class LabelValueBinding {

    public final TextView labelText;
    public final TextView valueText;

    public LabelValueBinding(TextView labelText, TextView valueText) {
        this.labelText = labelText;
        this.valueText = valueText;
    }
}
