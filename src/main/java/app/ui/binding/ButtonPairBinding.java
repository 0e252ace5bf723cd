package app.ui.binding;

import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;

/**
 * Holds a row with two buttons and a checked item.
 */
public final class ButtonPairBinding {

    public final LinearLayout rootLayout;
    public final Button positiveButton;
    public final Button negativeButton;
    public final CheckedTextView checkedItem;

    /**
     * Both buttons share a type, so argument order decides which becomes positiveButton and which
     * negativeButton.
     */
    public ButtonPairBinding(LinearLayout rootLayout, Button positiveButton, Button negativeButton,
            CheckedTextView checkedItem) {
        this.rootLayout = rootLayout;
        this.positiveButton = positiveButton;
        this.negativeButton = negativeButton;
        this.checkedItem = checkedItem;
    }
}
