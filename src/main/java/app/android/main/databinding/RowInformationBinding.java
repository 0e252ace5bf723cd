/*
 * Holds the frame and single text view of an information row, created either by inflating the
 * layout or by binding an existing view.
 */
package app.android.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import hu.torsalor.menetrend.debrecen.R;

public final class RowInformationBinding {

    public final FrameLayout root;
    public final TextView textView;

    public RowInformationBinding(FrameLayout root, TextView textView) {
        this.root = root;
        this.textView = textView;
    }

    public static RowInformationBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.row_information, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * The root must be a FrameLayout and the text view is found by its id. A different root type
     * makes the cast throw.
     */
    public static RowInformationBinding bind(View rootView) {
        return new RowInformationBinding((FrameLayout) rootView, (TextView) rootView.findViewById(R.id.textView));
    }
}
