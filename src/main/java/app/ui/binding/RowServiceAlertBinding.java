/*
 * Binds a service alert row: inflate creates row_service_alert and bind casts the root to
 * RelativeLayout, then finds the title, date and routes text views by their ids.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import hu.torsalor.menetrend.debrecen.R;

public final class RowServiceAlertBinding {

    public final RelativeLayout rootLayout;
    public final TextView titleView;
    public final TextView dateView;
    public final TextView routesView;

    /**
     * The three text views share a type, so argument order decides title, date and routes fields.
     */
    public RowServiceAlertBinding(RelativeLayout rootLayout, TextView titleView, TextView dateView, TextView routesView) {
        this.rootLayout = rootLayout;
        this.titleView = titleView;
        this.dateView = dateView;
        this.routesView = routesView;
    }

    public static RowServiceAlertBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflated without attaching so the root keeps the parent's layout params; with
        // attachToParent true the parent must be non-null for addView.
        View root = inflater.inflate(R.layout.row_service_alert, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static RowServiceAlertBinding bind(View rootView) {
        // A root that is not a RelativeLayout throws ClassCastException; an id absent from the
        // layout leaves its field null.
        return new RowServiceAlertBinding((RelativeLayout) rootView, (TextView) rootView.findViewById(R.id.titleView),
                (TextView) rootView.findViewById(R.id.dateView), (TextView) rootView.findViewById(R.id.routesView));
    }
}
