/*
 * Reorders favorites when the item touch helper reports a drag; long-press dragging and swiping
 * are turned off, so only drags started elsewhere take effect. onMove maps the two flattened
 * adapter positions into the favorites section. It moves the entry in the persisted folder under
 * its lock and saves it, applies the same move to the wrapped item list, and tells folder
 * listeners that the data changed.
 */
package app.favorites.actions;

import androidx.recyclerview.widget.RecyclerView;

import app.favorite.stop.FavoriteFolder;
import app.departures.view.FavoritesFragment;
import app.favorites.data.FavoriteItem;
import app.favorites.data.WrappedFavorites;
import app.favorites.touch.ElevationSwipeCallback;

import app.graph.node.CompositeCollection;
import app.recycler.adapter.Items;
import lib.recycler.core.observable.ObserverList;

import kotlin.jvm.internal.Intrinsics;

import java.util.Collections;
import java.util.Iterator;

public final class FavoriteDragCallback extends ElevationSwipeCallback {
	public final FavoriteSelectionPresenter presenter;

	public FavoriteDragCallback(FavoriteSelectionPresenter presenter, int dragDirs, int swipeDirs, float dragElevation) {
		super(dragDirs, swipeDirs, dragElevation);
		this.presenter = presenter;
	}

	/**
	 * Drags must be started explicitly through the ItemTouchHelper.
	 */
	@Override
	public boolean isLongPressDragEnabled() {
		return false;
	}

	@Override
	public boolean isItemViewSwipeEnabled() {
		return false;
	}

	/**
	 * Swiping is disabled, so there is nothing to do here.
	 */
	@Override
	public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
		Intrinsics.checkNotNullParameter(viewHolder, "viewHolder");
	}

	@Override
	public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
		Intrinsics.checkNotNullParameter(recyclerView, "recyclerView");
		Intrinsics.checkNotNullParameter(source, "source");
		Intrinsics.checkNotNullParameter(target, "target");
		// These positions count every row of the composite adapter, not just the favorites.
		int fromPos = source.getAdapterPosition();
		int toPos = target.getAdapterPosition();

		FavoritesFragment.FavoritesAdapter adapter = presenter.fragment.adapter;
		if (adapter == null) {
			// An unset adapter throws as an uninitialized property instead of returning false.
			Intrinsics.throwUninitializedPropertyAccessException("adapter");
			throw null;
		}
		CompositeCollection fromItems = adapter.getItems();
		Intrinsics.checkNotNull(fromItems);
		Object fromVal = ((Items) fromItems).get(fromPos);
		Intrinsics.checkNotNull(fromVal);
		CompositeCollection toItems = adapter.getItems();
		Intrinsics.checkNotNull(toItems);
		Object toVal = ((Items) toItems).get(toPos);
		Intrinsics.checkNotNull(toVal);
		boolean moved = false;
		// Dragging onto or from a row that is not a FavoriteItem moves nothing and returns false.
		if (fromVal instanceof FavoriteItem && toVal instanceof FavoriteItem) {
			// Positions are flattened over all sections of the composite adapter;
			// subtract the start of the favorites section to index into that section only.
			CompositeCollection allItems = adapter.getItems();
			Intrinsics.checkNotNull(allItems);
			int start = allItems.indexOfChild(adapter.items);
			int f = fromPos - start;
			int t = toPos - start;
			// Both offsets must fall inside the favorites section; with the section starting at 2,
			// positions 3 and 6 become 1 and 4.
			if (f >= 0 && t >= 0 && f < adapter.items.size() && t < adapter.items.size()) {
				WrappedFavorites list = presenter.fragment.favoriteList;
				Intrinsics.checkNotNull(list);
				FavoriteFolder favoriteFolder = list.favoriteFolder;
				synchronized (favoriteFolder.lock) {
					if (f != t) {
						// Adjacent entries are swapped, and longer moves rotate the span between
						// them: with [A,B,C,D,E], moving 1 to 4 rotates [B,C,D,E] left to give
						// [A,C,D,E,B], and moving 4 to 1 rotates it right to give [A,E,B,C,D].
						if (Math.abs(f - t) == 1) {
							Collections.swap(favoriteFolder.favorites, f, t);
						} else if (f < t) {
							Collections.rotate(favoriteFolder.favorites.subList(f, t + 1), -1);
						} else {
							if (t >= f) {
								throw new RuntimeException("Unexpected state in FavoriteFolder.moveFavorite: from = "
										+ f + ", to = " + t);
							}
							Collections.rotate(favoriteFolder.favorites.subList(t, f + 1), 1);
						}
						// The modification count is bumped and the folder saved only when an entry
						// actually moved.
						favoriteFolder.modificationCount++;
						favoriteFolder.save();
					}
				}
				// The wrapped items get the identical move, so they stay index-aligned with the
				// folder's favorites.
				if (f != t) {
					if (Math.abs(f - t) == 1) {
						Collections.swap(list.items, f, t);
					} else if (f < t) {
						Collections.rotate(list.items.subList(f, t + 1), -1);
					} else {
						if (t >= f) {
							throw new RuntimeException("Unexpected state in WrappedFavorites.swapItems: from = "
									+ f + ", to = " + t);
						}
						Collections.rotate(list.items.subList(t, f + 1), 1);
					}
				}
				ObserverList listeners = list.listeners;
				synchronized (listeners.observers) {
					for (Iterator iterator = listeners.observers.iterator(); iterator.hasNext();) {
						WrappedFavorites.Listener listener = (WrappedFavorites.Listener) iterator.next();
						listener.onDataChanged();
					}
					// Returns true whenever both positions are in range, including a drop onto the
					// same position.
					moved = true;
				}
			}
		}
		return moved;
	}
}
