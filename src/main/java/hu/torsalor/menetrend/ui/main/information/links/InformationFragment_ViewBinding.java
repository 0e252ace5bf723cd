/*
 * Binds InformationFragment's recycler view from the inflated layout. The view with id
 * recycler_view must exist and be a RecyclerView, or binding throws an error naming the field.
 */
package hu.torsalor.menetrend.ui.main.information.links;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import hu.torsalor.menetrend.debrecen.R;

public final class InformationFragment_ViewBinding implements Unbinder {
    public InformationFragment_ViewBinding(InformationFragment informationFragment, View view) {
        informationFragment.recyclerView = Utils.castView(Utils.findRequiredView(view, R.id.recycler_view, "field 'recyclerView'"), R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    }

    @Override
    public void unbind() {
    }
}
