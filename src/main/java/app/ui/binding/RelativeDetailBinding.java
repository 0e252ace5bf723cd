/*
 * Binds the row_news layout, a relative layout root holding name, date and price text views, so a
 * list row can set those three texts through final fields.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import hu.torsalor.menetrend.debrecen.R;

public final class RelativeDetailBinding {

    public final RelativeLayout rootLayout;
    public final TextView nameText;
    public final TextView dateText;
    public final TextView priceText;

    public RelativeDetailBinding(RelativeLayout rootLayout, TextView nameText, TextView dateText, TextView priceText) {
        this.rootLayout = rootLayout;
        this.nameText = nameText;
        this.dateText = dateText;
        this.priceText = priceText;
    }

    /**
     * Always inflates detached and attaches by hand when attachToParent is true, so the returned
     * binding wraps the inflated row itself, not the parent.
     */
    public static RelativeDetailBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.row_news, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Each of the three children is found by id under the root; an id absent from the layout gives
     * a null field rather than an error.
     */
    public static RelativeDetailBinding bind(View rootView) {
        return new RelativeDetailBinding((RelativeLayout) rootView, (TextView) rootView.findViewById(R.id.name),
                (TextView) rootView.findViewById(R.id.date), (TextView) rootView.findViewById(R.id.price));
    }
}
