package app.departures.view;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.binding.ClippingListBinding;

import n.w.b.a0_2;

public final class DisableAnimationsTask implements Runnable {
    public final FavoritesFragment fragment;

    public DisableAnimationsTask(FavoritesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        // Fresh item animator with the flag turned off, set on the list if it is shown
        a0_2 animator = new n.w.b.d();
        animator.g = false;
        ClippingListBinding binding = this.fragment.binding;
        if (binding != null) {
            RecyclerView recyclerView = binding.recyclerView;
            if (recyclerView != null) {
                recyclerView.setItemAnimator(animator);
            }
        }
    }
}
