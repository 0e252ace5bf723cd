/*
 * Butter Knife binding that finds the row's required name TextView and stores it on the stop view
 * holder; unbind is empty, so the field stays set.
 */
package hu.torsalor.menetrend.ui.distruptions.details.binders;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import hu.torsalor.menetrend.debrecen.R;

public final class RouteVariantStopItemBinder$ViewHolder_ViewBinding implements Unbinder {

    public RouteVariantStopItemBinder$ViewHolder_ViewBinding(RouteVariantStopItemBinder.ViewHolder target, View source) {
        target.nameView = Utils.castView(Utils.findRequiredView(source, R.id.name, "field 'nameView'"), R.id.name, "field 'nameView'", TextView.class);
    }

    @Override
    public void unbind() {
    }
}
