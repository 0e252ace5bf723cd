/*
 * Gives access to the row_route_category layout through two text fields that bind fills with the
 * same root view, so setting text on either changes that one view.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import hu.torsalor.menetrend.debrecen.R;

public final class TitleSubtitleBinding {

    public final TextView primaryText;
    public final TextView secondaryText;

    public TitleSubtitleBinding(TextView primaryText, TextView secondaryText) {
        this.primaryText = primaryText;
        this.secondaryText = secondaryText;
    }

    /**
     * Inflates detached and adds to the parent only when asked, so bind receives the text view
     * itself; the parent must be non-null in that case.
     */
    public static TitleSubtitleBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.row_route_category, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    // The layout is a single text view, which is both the root and the name view.
    public static TitleSubtitleBinding bind(View rootView) {
        return new TitleSubtitleBinding((TextView) rootView, (TextView) rootView);
    }
}
