/*
 * Refreshes the distance and direction shown on a station row and ignores any other view holder
 * type. It keeps no state, so the single shared instance is reused.
 */
package app.nearby.binding;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.callback.ViewHolderListener;

import hu.torsalor.menetrend.ui.common.recycler.binders.StationsItemBinder;

public final class ItemRecycleBinder implements ViewHolderListener {
    public static final ItemRecycleBinder instance = new ItemRecycleBinder();

    @Override
    public final void bindViewHolder(RecyclerView.ViewHolder holder) {
        if (holder instanceof StationsItemBinder.ViewHolder) {
            ((StationsItemBinder.ViewHolder) holder).updateDistanceAndDirection();
        }
    }
}
