/*
 * Maps a static link row to fields: inflate builds row_static_link and bind casts its root to
 * RelativeLayout and finds the name, icon and description views.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import hu.torsalor.menetrend.debrecen.R;

public final class RowStaticLinkBinding {

    public final RelativeLayout rootLayout;
    public final TextView nameView;
    public final ImageView iconView;
    public final TextView descriptionView;

    /**
     * nameView and descriptionView share a type, so order matters.
     */
    public RowStaticLinkBinding(RelativeLayout rootLayout, TextView nameView, ImageView iconView,
            TextView descriptionView) {
        this.rootLayout = rootLayout;
        this.nameView = nameView;
        this.iconView = iconView;
        this.descriptionView = descriptionView;
    }

    public static RowStaticLinkBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Created detached so the root gets the parent's layout params; the optional addView then
        // attaches it, so a null parent works only with attachToParent false.
        View root = inflater.inflate(R.layout.row_static_link, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static RowStaticLinkBinding bind(View rootView) {
        // Each lookup's id chooses its field; a missing id yields null for that field.
        return new RowStaticLinkBinding((RelativeLayout) rootView, (TextView) rootView.findViewById(R.id.nameView),
                (ImageView) rootView.findViewById(R.id.iconView), (TextView) rootView.findViewById(R.id.descriptionView));
    }
}
