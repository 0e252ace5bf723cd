/*
 * Inflates or binds the row_location_permission layout, whose root is a constraint layout, and
 * keeps that root and its name text view as fields.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import hu.torsalor.menetrend.debrecen.R;

public final class ConstraintNameBinding {

    public final ConstraintLayout constraintRoot;
    public final TextView nameText;

    public ConstraintNameBinding(ConstraintLayout constraintRoot, ImageView iconImage, TextView nameText) {
        this.constraintRoot = constraintRoot;
        this.nameText = nameText;
    }

    /**
     * Inflates detached and then adds the view itself when asked, so bind always receives the row
     * rather than the parent; parent must be non-null when attachToParent is true, since addView
     * is called on it.
     */
    public static ConstraintNameBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.row_location_permission, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * The root must be a ConstraintLayout or the cast fails.
     */
    public static ConstraintNameBinding bind(View rootView) {
        return new ConstraintNameBinding((ConstraintLayout) rootView, (ImageView) rootView.findViewById(R.id.icon),
                (TextView) rootView.findViewById(R.id.name));
    }
}
