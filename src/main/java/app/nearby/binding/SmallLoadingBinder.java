/*
 * Shows or hides the small spinner on each station row, based on that station's current state. The
 * holder's callbacks are cast to StationsFragment, so this binder only works for rows whose
 * callbacks are that fragment; any other type throws ClassCastException.
 */
package app.nearby.binding;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.callback.ViewHolderListener;

import hu.torsalor.menetrend.ui.common.recycler.binders.StationsItemBinder;
import hu.torsalor.menetrend.ui.main.nearby.StationsFragment;

public final class SmallLoadingBinder implements ViewHolderListener {
    public static final SmallLoadingBinder instance = new SmallLoadingBinder();

    @Override
    public final void bindViewHolder(RecyclerView.ViewHolder holder) {
        // Holders of any other type are left unchanged.
        if (holder instanceof StationsItemBinder.ViewHolder) {
            StationsItemBinder.ViewHolder stationsItemHolder = (StationsItemBinder.ViewHolder) holder;
            // loadStats returns the state record for the row's station. Its loading flag and
            // lastUpdated time decide the spinner's visibility.
            StationState stationState = ((StationsFragment) stationsItemHolder.callbacks).loadStats(stationsItemHolder.station);
            // Small spinner only while a refresh runs over already loaded data
            stationsItemHolder.smallLoadingView.setVisibility(stationState.loading && stationState.lastUpdated != 0L ? View.VISIBLE : View.GONE);
        }
    }
}
