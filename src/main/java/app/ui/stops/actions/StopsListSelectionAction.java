/*
 * Refreshes stop rows in the stops list. A StopAdapter.StopHolder always gets its direction
 * updated and gets its distance updated only when animate was set at construction, and rows of
 * other types are skipped.
 */
package app.ui.stops.actions;

import androidx.recyclerview.widget.RecyclerView;

import app.adapters.StopAdapter;
import app.ui.callback.ViewHolderListener;

import hu.torsalor.menetrend.ui.main.stops.list.StopsListFragment;

public final class StopsListSelectionAction implements ViewHolderListener {
    public final boolean animate;

    @Override
    public final void bindViewHolder(RecyclerView.ViewHolder viewHolder) {
        boolean animate = this.animate;
        // Touching the static field initializes StopsListFragment.
        int staticMarker = StopsListFragment.DEFAULT_VALUE;
        if (viewHolder instanceof StopAdapter.StopHolder) {
            StopAdapter.StopHolder holder = (StopAdapter.StopHolder) viewHolder;
            holder.updateDirection();

            // With animate false the distance stays as last bound and only the direction
            // refreshes.
            if (animate) {
                holder.updateDistance();
            }
        }
    }

    public StopsListSelectionAction(boolean animate) {
        this.animate = animate;
    }
}
