package common.android.utils;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.callback.ViewHolderListener;

/**
 * Helpers for list screens.
 */
public final class CommonUtils {

    /** Hands every attached view holder of the list to the listener; does nothing without a list. */
    public static void doOnView(RecyclerView recyclerView, ViewHolderListener listener) {
        if (recyclerView == null) {
            return;
        }
        // Only the views attached now are visited; rows scrolled out of view are not.
        for (int i = 0; i < recyclerView.getChildCount(); i++) {
            listener.bindViewHolder(recyclerView.getChildViewHolder(recyclerView.getChildAt(i)));
        }
    }
}
