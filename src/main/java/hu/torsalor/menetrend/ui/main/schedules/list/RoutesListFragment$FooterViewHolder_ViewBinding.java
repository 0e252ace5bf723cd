/*
 * Looks up four TextViews in the footer layout by resource id and assigns each to the matching
 * field of a RoutesListFragment.FooterViewHolder. Utils.findRequiredView fails if a view is
 * absent, and castView fails if the view found is not a TextView.
 */
package hu.torsalor.menetrend.ui.main.schedules.list;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import hu.torsalor.menetrend.debrecen.R;

import butterknife.internal.Utils;

public class RoutesListFragment$FooterViewHolder_ViewBinding implements Unbinder {

    /**
     * Every lookup runs here against the given source view, so the target's fields are set as soon
     * as this binding object is built.
     */
    public RoutesListFragment$FooterViewHolder_ViewBinding(RoutesListFragment.FooterViewHolder target, View source) {
        target.headerTextView = Utils.castView(Utils.findRequiredView(source, R.id.header_text, "field 'headerTextView'"), R.id.header_text,
                "field 'headerTextView'", TextView.class);

        target.firstDoorView = Utils.castView(Utils.findRequiredView(source, R.id.first_door, "field 'firstDoorView'"), R.id.first_door,
                "field 'firstDoorView'", TextView.class);

        target.lowFloorView = Utils.castView(Utils.findRequiredView(source, R.id.low_floor, "field 'lowFloorView'"), R.id.low_floor,
                "field 'lowFloorView'", TextView.class);

        target.multipleSelectionHintView = Utils.castView(Utils.findRequiredView(source, R.id.multiple_selection_hint,
                "field 'multipleSelectionHintView'"), R.id.multiple_selection_hint, "field 'multipleSelectionHintView'",
                TextView.class);
    }

    /**
     * Left empty: the binding keeps no reference to the target, so there is nothing to release and
     * the bound fields stay set.
     */
    @Override
    public void unbind() {
    }
}
