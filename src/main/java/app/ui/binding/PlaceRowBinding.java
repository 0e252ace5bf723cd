/*
 * Maps one place row to typed fields: inflate builds place_row and passes its root to bind, which
 * casts it to RelativeLayout and looks up the name, icon, description and routes views.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import hu.torsalor.menetrend.debrecen.R;

public final class PlaceRowBinding {

    public final RelativeLayout root;
    public final TextView nameView;
    public final ImageView iconView;
    public final TextView descriptionView;
    public final TextView routesView;

    public PlaceRowBinding(RelativeLayout root, TextView nameView, ImageView iconView, TextView descriptionView, TextView routesView) {
        this.root = root;
        this.nameView = nameView;
        this.iconView = iconView;
        this.descriptionView = descriptionView;
        this.routesView = routesView;
    }

    public static PlaceRowBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflating against parent without attaching keeps the parent's layout params on the root;
        // parent must be non-null when attachToParent is true, since addView is called on it.
        View root = inflater.inflate(R.layout.place_row, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static PlaceRowBinding bind(View rootView) {
        // An id absent from the layout leaves its field null rather than failing here.
        return new PlaceRowBinding((RelativeLayout) rootView, (TextView) rootView.findViewById(R.id.nameView),
                (ImageView) rootView.findViewById(R.id.iconView), (TextView) rootView.findViewById(R.id.descriptionView),
                (TextView) rootView.findViewById(R.id.routesView));
    }
}
