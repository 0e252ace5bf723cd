/*
 * Wires a header row's views into AlertDetailsActivity.HeaderItemBinder.ViewHolder. The
 * constructor finds each required id in the row view, casts it to the field's type and stores it.
 * Utils.findRequiredView and castView throw, naming the quoted field, if an id is missing or has
 * the wrong type.
 */
package hu.torsalor.menetrend.ui.distruptions.details;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import hu.torsalor.menetrend.debrecen.R;

import butterknife.internal.Utils;

public final class AlertDetailsActivity$HeaderItemBinder$ViewHolder_ViewBinding implements Unbinder {
    public AlertDetailsActivity$HeaderItemBinder$ViewHolder_ViewBinding(AlertDetailsActivity.HeaderItemBinder.ViewHolder viewHolder, View view) {
        viewHolder.variantNameView = (TextView) Utils.castView(Utils.findRequiredView(view, R.id.variant_name, "field 'variantNameView'"), R.id.variant_name, "field 'variantNameView'", TextView.class);
        viewHolder.alertContainerView = Utils.findRequiredView(view, R.id.alert_container, "field 'alertContainerView'");
        viewHolder.statusIconView = (ImageView) Utils.castView(Utils.findRequiredView(view, R.id.status_icon, "field 'statusIconView'"), R.id.status_icon, "field 'statusIconView'", ImageView.class);
        viewHolder.alertTextView = (TextView) Utils.castView(Utils.findRequiredView(view, R.id.alert_text, "field 'alertTextView'"), R.id.alert_text, "field 'alertTextView'", TextView.class);
    }

    /**
     * Leaves the holder's fields set, because unbinding clears nothing here.
     */
    @Override
    public void unbind() {
    }
}
