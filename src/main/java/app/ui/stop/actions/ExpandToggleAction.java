/*
 * View holder callback that refreshes stop rows. A StopAdapter.StopHolder always gets its
 * direction updated and gets its distance updated only when built with animate set, while holders
 * of other types are left untouched.
 */
package app.ui.stop.actions;

import androidx.recyclerview.widget.RecyclerView;

import app.adapters.StopAdapter;
import app.ui.callback.ViewHolderListener;

public final class ExpandToggleAction implements ViewHolderListener {
    public final boolean animate;

    @Override
    public final void bindViewHolder(RecyclerView.ViewHolder viewHolder) {
        boolean animate = this.animate;
        if (viewHolder instanceof StopAdapter.StopHolder) {
            StopAdapter.StopHolder holder = (StopAdapter.StopHolder) viewHolder;
            holder.updateDirection();

            if (animate) {
                holder.updateDistance();
            }
        }
    }

    public ExpandToggleAction(boolean animate) {
        this.animate = animate;
    }
}
