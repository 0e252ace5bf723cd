package app.ui.binding;

import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

/**
 * Holds a card with two columns, a close button, separator and label.
 */
public final class CardRowBinding {

    public final CardView card;
    public final LinearLayout leftColumn;
    public final LinearLayout rightColumn;
    public final ImageButton closeButton;
    public final View separator;
    public final TextView label;

    /**
     * All six arguments are stored as given; leftColumn and rightColumn share a type, so swapping
     * them at a call site still compiles.
     */
    public CardRowBinding(CardView card, LinearLayout leftColumn, LinearLayout rightColumn, ImageButton closeButton,
            View separator, TextView label) {
        this.card = card;
        this.leftColumn = leftColumn;
        this.rightColumn = rightColumn;
        this.closeButton = closeButton;
        this.separator = separator;
        this.label = label;
    }
}
