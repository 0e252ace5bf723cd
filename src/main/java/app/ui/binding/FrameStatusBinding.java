/*
 * Creates or wraps the row_notification layout, a frame layout root with a status text view found
 * by id, and keeps both as final fields.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import hu.torsalor.menetrend.debrecen.R;

public final class FrameStatusBinding {

    public final FrameLayout frameLayout;
    public final TextView statusText;

    public FrameStatusBinding(FrameLayout frameLayout, TextView statusText) {
        this.frameLayout = frameLayout;
        this.statusText = statusText;
    }

    /**
     * Inflating detached and then calling addView lets inflate and bind share one path that always
     * starts from the row; a null parent with attachToParent true fails at addView.
     */
    public static FrameStatusBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.row_notification, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static FrameStatusBinding bind(View rootView) {
        return new FrameStatusBinding((FrameLayout) rootView, (TextView) rootView.findViewById(R.id.status));
    }
}
