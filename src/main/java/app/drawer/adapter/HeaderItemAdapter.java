/*
 * Supplies the drawer's header row to a recycler. The type check claims DrawerItem.PlaceholderItem
 * entries, createViewHolder inflates drawer_header, and onBindItem fills the holder's title view.
 * The layout's root is itself a TextView, so one view serves as both binding root and title.
 */
package app.drawer.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.drawer.DrawerItem;
import app.recycler.adapter.ItemBinder;
import app.recycler.adapter.ItemViewHolder;
import app.ui.binding.DrawerHeaderBinding;

import hu.torsalor.menetrend.debrecen.R;

import java.util.List;

public final class HeaderItemAdapter extends ItemBinder {

    public static final class HeaderViewHolder extends ItemViewHolder {
        public final DrawerHeaderBinding binding;

        public HeaderViewHolder(DrawerHeaderBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }

    @Override
    public boolean isForItem(Object obj) {
        return obj instanceof DrawerItem.PlaceholderItem;
    }

    @Override
    public ItemViewHolder createViewHolder(LayoutInflater layoutInflater, ViewGroup viewGroup) {
        // Passing false keeps inflate from attaching the view to viewGroup; the parent only
        // supplies layout parameters.
        View view = layoutInflater.inflate(R.layout.drawer_header, viewGroup, false);
        if (view == null) {
            throw new NullPointerException("rootView");
        }
        // The cast requires drawer_header's root to be a TextView, otherwise a ClassCastException
        // is thrown.
        TextView textView = (TextView) view;
        DrawerHeaderBinding binding = new DrawerHeaderBinding(textView, textView);
        return new HeaderViewHolder(binding);
    }

    @Override
    public void onBindItem(ItemViewHolder itemViewHolder, Object obj, List list) {
        HeaderViewHolder headerViewHolder = (HeaderViewHolder) itemViewHolder;
        headerViewHolder.binding.titleView.setText(0);
    }
}
