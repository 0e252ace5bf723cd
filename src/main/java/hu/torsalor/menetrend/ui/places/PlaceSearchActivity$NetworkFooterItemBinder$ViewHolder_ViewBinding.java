/*
 * Finds the footer's attribution view by id in the item view and stores it in the holder as a
 * TextView. The lookup throws if the id is missing, and castView throws if that view is not a
 * TextView. unbind clears nothing.
 */
package hu.torsalor.menetrend.ui.places;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import hu.torsalor.menetrend.debrecen.R;

/**
 * Binds the address section footer's attribution text.
 */
public final class PlaceSearchActivity$NetworkFooterItemBinder$ViewHolder_ViewBinding implements Unbinder {

    public PlaceSearchActivity$NetworkFooterItemBinder$ViewHolder_ViewBinding(PlaceSearchActivity.NetworkFooterItemBinder.ViewHolder target, View source) {
        target.attributionView = Utils.castView(Utils.findRequiredView(source, R.id.attribution_view, "field 'attributionView'"), R.id.attribution_view, "field 'attributionView'", TextView.class);
    }

    @Override
    public void unbind() {
    }
}
