/*
 * Holds direct references to the views of a card with two buttons, three text views, a progress
 * bar and a footer text, so callers reach each view through a final field instead of looking it up
 * by id.
 */
package app.ui.binding;

import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

public final class CardButtonBinding {

    public final CardView card;
    public final Button primaryButton;
    public final TextView firstText;
    public final TextView secondText;
    public final ProgressBar progressBar;
    public final TextView thirdText;
    public final Button secondaryButton;
    public final TextView footerText;

    /**
     * Stores each reference exactly as given, with no lookup, cast or null check, so a null
     * argument leaves a null field.
     */
    public CardButtonBinding(CardView card, Button primaryButton, TextView firstText, TextView secondText,
            ProgressBar progressBar, TextView thirdText, Button secondaryButton, TextView footerText) {
        this.card = card;
        this.primaryButton = primaryButton;
        this.firstText = firstText;
        this.secondText = secondText;
        this.progressBar = progressBar;
        this.thirdText = thirdText;
        this.secondaryButton = secondaryButton;
        this.footerText = footerText;
    }
}
