/*
 * Binds row_warning, a layout made of one TextView: inflate creates it and bind puts that view
 * into both fields.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import hu.torsalor.menetrend.debrecen.R;

public final class RowWarningBinding {

    /**
     * footerText and textView are the same object after bind; getRoot returns it as the root.
     */
    public final TextView footerText;
    public final TextView textView;

    public RowWarningBinding(TextView footerText, TextView textView) {
        this.footerText = footerText;
        this.textView = textView;
    }

    public TextView getRoot() {
        return footerText;
    }

    public static RowWarningBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflated without attaching, then added to parent only when attachToParent is true.
        View root = inflater.inflate(R.layout.row_warning, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static RowWarningBinding bind(View rootView) {
        // The layout is a single text view, which is both the root and the text view.
        return new RowWarningBinding((TextView) rootView, (TextView) rootView);
    }
}
