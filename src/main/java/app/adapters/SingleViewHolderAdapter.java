/*
 * Wraps a view holder that already exists as its own list item. The item and the holder are the
 * same object, so isForItem matches by reference and binding does nothing.
 */
package app.adapters;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import app.recycler.adapter.ItemBinder;
import app.recycler.adapter.ItemViewHolder;

import java.util.List;

/** Binds one fixed view holder, which may only be created once. */
public final class SingleViewHolderAdapter<VH extends ItemViewHolder> extends ItemBinder<ItemViewHolder, ItemViewHolder> {
    public final VH viewHolder;
    public boolean inUse;

    public SingleViewHolderAdapter(VH viewHolder) {
        this.viewHolder = viewHolder;
    }

    @Override public boolean isForItem(Object item) {
        return item == viewHolder;
    }

    @Override
    public VH createViewHolder(LayoutInflater inflater, ViewGroup parent) {
        // Second and later calls throw while inUse is true. Nothing here clears the flag again.
        if (inUse) {
            throw new RuntimeException("ViewHolder is already in use: " + viewHolder.getClass().getSimpleName());
        }
        inUse = true;
        return viewHolder;
    }

    @Override
    public void onBindItem(ItemViewHolder holder, ItemViewHolder item, List<Object> payloads) {
    }
}
