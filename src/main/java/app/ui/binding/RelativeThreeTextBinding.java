package app.ui.binding;

import android.widget.RelativeLayout;
import android.widget.TextView;

public final class RelativeThreeTextBinding {

    public final RelativeLayout rootLayout;
    public final TextView titleText;
    public final TextView subtitleText;
    public final TextView detailText;

    /**
     * The three text views share a type, so argument order at call sites decides which field each
     * lands in.
     */
    public RelativeThreeTextBinding(RelativeLayout rootLayout, TextView titleText, TextView subtitleText, TextView detailText) {
        this.rootLayout = rootLayout;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.detailText = detailText;
    }
}
