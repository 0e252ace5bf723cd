/*
 * Binds the row_separator layout, whose root is itself a TextView: inflate creates it and bind
 * stores that one view in both fields.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import hu.torsalor.menetrend.debrecen.R;

public final class RowSeparatorBinding {

    /**
     * labelText and textView hold the same object after bind, so text set through either shows in
     * the single row.
     */
    public final TextView labelText;
    public final TextView textView;

    public RowSeparatorBinding(TextView labelText, TextView textView) {
        this.labelText = labelText;
        this.textView = textView;
    }

    public static RowSeparatorBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.row_separator, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static RowSeparatorBinding bind(View rootView) {
        // The layout is a single text view, which is both the root and the text view.
        return new RowSeparatorBinding((TextView) rootView, (TextView) rootView);
    }
}
