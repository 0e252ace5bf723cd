/*
 * Fills four fields of the header holder from the item view by id. headerView, attributionView and
 * loadingView are kept as plain Views, while emptyView is cast to TextView and throws if the view
 * at empty_view has another type. Lookups run once in the constructor, and unbind leaves every
 * field set.
 */
package hu.torsalor.menetrend.ui.places;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import hu.torsalor.menetrend.debrecen.R;

/**
 * Binds the address section header's views; every lookup throws if its id is missing.
 */
public final class PlaceSearchActivity$NetworkHeaderItemBinder$ViewHolder_ViewBinding implements Unbinder {

    public PlaceSearchActivity$NetworkHeaderItemBinder$ViewHolder_ViewBinding(PlaceSearchActivity.NetworkHeaderItemBinder.ViewHolder target, View source) {
        target.headerView = Utils.findRequiredView(source, R.id.header_view, "field 'headerView'");
        target.attributionView = Utils.findRequiredView(source, R.id.attribution_view, "field 'attributionView'");
        target.loadingView = Utils.findRequiredView(source, R.id.loading_view, "field 'loadingView'");
        target.emptyView = Utils.castView(Utils.findRequiredView(source, R.id.empty_view, "field 'emptyView'"), R.id.empty_view, "field 'emptyView'", TextView.class);
    }

    @Override
    public void unbind() {
    }
}
