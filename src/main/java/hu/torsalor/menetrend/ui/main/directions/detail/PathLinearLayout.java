package hu.torsalor.menetrend.ui.main.directions.detail;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * The vertical column of an itinerary's rows, painted in the screen's background colour.
 */
public final class PathLinearLayout extends LinearLayout {

    public PathLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Set after super, so this overrides any orientation given in XML.
        setOrientation(VERTICAL);
    }

    /**
     * Sets only the background colour.
     */
    public void setColors(int backgroundColor) {
        setBackgroundColor(backgroundColor);
    }
}
