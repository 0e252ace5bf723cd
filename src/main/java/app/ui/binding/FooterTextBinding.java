package app.ui.binding;

import android.widget.TextView;

/**
 * Immutable pair of footer text views.
 */
public final class FooterTextBinding {

    public final TextView footerText;
    public final TextView footerSubtext;

    public FooterTextBinding(TextView footerText, TextView footerSubtext) {
        this.footerText = footerText;
        this.footerSubtext = footerSubtext;
    }
}
