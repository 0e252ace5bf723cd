/*
 * Binds the row_service_alert_embedded layout: a FrameLayout root with one text view, found by id
 * textView, which bind exposes beside the frame.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import hu.torsalor.menetrend.debrecen.R;

public final class RowServiceAlertEmbeddedBinding {

    public final FrameLayout frameLayout;
    public final TextView textView;

    public RowServiceAlertEmbeddedBinding(FrameLayout frameLayout, TextView textView) {
        this.frameLayout = frameLayout;
        this.textView = textView;
    }

    public static RowServiceAlertEmbeddedBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflated detached so the root gets the parent's layout params; addView runs only when
        // attachToParent is true.
        View root = inflater.inflate(R.layout.row_service_alert_embedded, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static RowServiceAlertEmbeddedBinding bind(View rootView) {
        // Casting throws if the root is not a FrameLayout; a layout without textView leaves the
        // text field null.
        return new RowServiceAlertEmbeddedBinding((FrameLayout) rootView, (TextView) rootView.findViewById(R.id.textView));
    }
}
