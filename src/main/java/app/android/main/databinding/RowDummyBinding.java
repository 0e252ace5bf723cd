/*
 * Gives typed access to the root of the placeholder row layout. The layout has no child views that
 * need binding.
 */
package app.android.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import hu.torsalor.menetrend.debrecen.R;

public final class RowDummyBinding {

    public final View root;

    public RowDummyBinding(View root) {
        this.root = root;
    }

    public static RowDummyBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.row_dummy, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * The view is wrapped as it is, with no cast and no lookup.
     */
    public static RowDummyBinding bind(View rootView) {
        return new RowDummyBinding(rootView);
    }
}
