/*
 * Shared stateless callback that refreshes departure rows by calling updateCountdown and then
 * updateAlpha on each StopDepartureItemBinder.ViewHolder it is given.
 */
package app.ui.stop.actions;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.callback.ViewHolderListener;

import hu.torsalor.menetrend.ui.common.recycler.binders.StopDepartureItemBinder;
import hu.torsalor.menetrend.ui.main.stops.detail.StopFragment;

public final class StopDepartureViewHolderAction implements ViewHolderListener {
    public static final StopDepartureViewHolderAction INSTANCE = new StopDepartureViewHolderAction();

    @Override
    public final void bindViewHolder(RecyclerView.ViewHolder viewHolder) {
        // Touching the static field initializes StopFragment.
        int staticMarker = StopFragment.UNSET;
        // Holders of any other type are skipped, so this one callback can be applied across mixed
        // row types.
        if (viewHolder instanceof StopDepartureItemBinder.ViewHolder) {
            StopDepartureItemBinder.ViewHolder holder = (StopDepartureItemBinder.ViewHolder) viewHolder;
            holder.updateCountdown();
            holder.updateAlpha();
        }
    }
}
