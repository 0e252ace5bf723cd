/*
 * When run, installs the stored item animator on the fragment's RecyclerView, so the assignment
 * can be deferred until whoever holds this runnable executes it.
 */
package app.ui.route.listeners;

import androidx.recyclerview.widget.RecyclerView;

import hu.torsalor.menetrend.ui.main.schedules.detail.RouteFragment;

public final class RouteItemAnimatorSetter implements Runnable {
    public final RouteFragment fragment;
    public final RecyclerView.ItemAnimator itemAnimator;

    @Override
    public final void run() {
        fragment.recyclerView.setItemAnimator(itemAnimator);
    }

    public RouteItemAnimatorSetter(RouteFragment fragment, RecyclerView.ItemAnimator itemAnimator) {
        this.fragment = fragment;
        this.itemAnimator = itemAnimator;
    }
}
