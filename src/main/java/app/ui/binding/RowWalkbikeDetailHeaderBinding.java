/*
 * Binds row_walkbike_detail_header: a FrameLayout root and one text view with id textView, built
 * by inflate and wired by bind.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import hu.torsalor.menetrend.debrecen.R;

public final class RowWalkbikeDetailHeaderBinding {

    public final FrameLayout root;
    public final TextView textView;

    public RowWalkbikeDetailHeaderBinding(FrameLayout root, TextView textView) {
        this.root = root;
        this.textView = textView;
    }

    public static RowWalkbikeDetailHeaderBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflated detached so the parent's layout params apply; the parent is only changed when
        // attachToParent is true.
        View root = inflater.inflate(R.layout.row_walkbike_detail_header, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static RowWalkbikeDetailHeaderBinding bind(View rootView) {
        // A root of another type throws ClassCastException; a layout without textView leaves that
        // field null.
        return new RowWalkbikeDetailHeaderBinding((FrameLayout) rootView, (TextView) rootView.findViewById(R.id.textView));
    }
}
