/*
 * Lets each planner result section join the screen's shared list: bind adds its collections and
 * item binders, accepts claims its items, and setHost and attachView give it the fragment and
 * view.
 */
package app.planner.master;

import androidx.annotation.NonNull;

import app.ui.base.InsetsFragment;
import app.ui.listener.Swipeable;

import app.recycler.adapter.DelegateAdapter;
import app.graph.node.CompositeCollection;

/**
 * A view-bound object that updates the corresponding
 * PlannerView based on a PlannerDataSource.
 */
public interface PlannerPresenter {
    void setHost(InsetsFragment fragment);

    void attachView(@NonNull PlannerView plannerView);

    void bind(@NonNull DelegateAdapter<?> adapter, @NonNull CompositeCollection<? super Object> collection);

    boolean accepts(@NonNull Object item);

    void onItemRecycled(@NonNull Swipeable holder);
}
