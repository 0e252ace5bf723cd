/*
 * Supplies plain divider rows for DrawerItem.SeparatorItem entries: createViewHolder inflates
 * drawer_separator and wraps its root in a binding, and binding does nothing because a separator
 * carries no data.
 */
package app.drawer.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.drawer.DrawerItem;
import app.recycler.adapter.ItemBinder;
import app.recycler.adapter.ItemViewHolder;
import app.ui.binding.DrawerSeparatorBinding;

import hu.torsalor.menetrend.debrecen.R;

import java.util.List;

public final class SeparatorItemAdapter extends ItemBinder {

    /**
     * Keeps no reference to the binding; the root view passed to the base class is all a separator
     * needs.
     */
    public static final class SeparatorViewHolder extends ItemViewHolder {
        public SeparatorViewHolder(DrawerSeparatorBinding binding) {
            super(binding.getRoot());
        }
    }

    @Override
    public boolean isForItem(Object obj) {
        return obj instanceof DrawerItem.SeparatorItem;
    }

    @Override
    public ItemViewHolder createViewHolder(LayoutInflater layoutInflater, ViewGroup viewGroup) {
        View view = layoutInflater.inflate(R.layout.drawer_separator, viewGroup, false);
        // Fails at once with a named exception if inflation produced no root view.
        if (view == null) {
            throw new NullPointerException("rootView");
        }
        DrawerSeparatorBinding binding = new DrawerSeparatorBinding(view);
        return new SeparatorViewHolder(binding);
    }

    @Override
    public void onBindItem(ItemViewHolder itemViewHolder, Object obj, List list) {
        // A separator has no content to bind.
    }
}
