/*
 * Runnable that swaps in an item animator for the favourites list so that item updates are not
 * animated as changes.
 */
package app.departures.view;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.binding.ClippingListBinding;

import androidx.recyclerview.widget.DefaultItemAnimator;

public final class DisableAnimationsTask implements Runnable {
    public final FavoritesFragment fragment;

    public DisableAnimationsTask(FavoritesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        // Fresh item animator with the flag turned off, set on the list if it is shown
        DefaultItemAnimator animator = new DefaultItemAnimator();
        // With change animations off, an updated row is redrawn in place rather than cross-faded.
        animator.setSupportsChangeAnimations(false);
        ClippingListBinding binding = this.fragment.binding;
        // A null binding or list makes the task a no-op.
        if (binding != null) {
            RecyclerView recyclerView = binding.recyclerView;
            if (recyclerView != null) {
                recyclerView.setItemAnimator(animator);
            }
        }
    }
}
