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

import u.v.c.g;

import java.util.Collections;
import java.util.Iterator;

/**
 * Handles drag reordering only; the swipe callback ignores its input.
 */
public final class FavoriteDragCallback extends ElevationSwipeCallback {
	public final FavoriteSelectionPresenter presenter;

	public FavoriteDragCallback(FavoriteSelectionPresenter presenter, int dragDirs, int swipeDirs, float dragElevation) {
		super(dragDirs, swipeDirs, dragElevation);
		this.presenter = presenter;
	}

	@Override
	public boolean h() {
		return false;
	}

	@Override
	public boolean i() {
		return false;
	}

	@Override
	public void l(RecyclerView.b0_2 viewHolder, int direction) {
		g.e(viewHolder, "viewHolder");
	}

	@Override
	public boolean k(RecyclerView recyclerView, RecyclerView.b0_2 source, RecyclerView.b0_2 target) {
		g.e(recyclerView, "recyclerView");
		g.e(source, "source");
		g.e(target, "target");
		// Adapter positions span all sections, so they are mapped below before indexing the
		// folder.
		int fromPos = source.f();
		int toPos = target.f();

		FavoritesFragment.FavoritesAdapter adapter = presenter.fragment.adapter;
		if (adapter == null) {
			g.k("adapter");
			throw null;
		}
		CompositeCollection fromItems = adapter.getItems();
		g.c(fromItems);
		Object fromVal = ((Items) fromItems).get(fromPos);
		g.c(fromVal);
		CompositeCollection toItems = adapter.getItems();
		g.c(toItems);
		Object toVal = ((Items) toItems).get(toPos);
		g.c(toVal);
		boolean moved = false;
		if (fromVal instanceof FavoriteItem && toVal instanceof FavoriteItem) {
			// Positions are flattened over all sections of the composite adapter;
			// subtract the start of the favorites section to index into that section only.
			CompositeCollection allItems = adapter.getItems();
			g.c(allItems);
			int start = ((Items) allItems).indexOfChild(adapter.favorites);
			int f = fromPos - start;
			int t = toPos - start;
			// Both ends must fall inside the favorites section; drags across headers or other
			// sections are refused.
			if (f >= 0 && t >= 0 && f < adapter.favorites.size() && t < adapter.favorites.size()) {
				WrappedFavorites list = presenter.fragment.favoriteList;
				g.c(list);
				FavoriteFolder favoriteFolder = list.favoriteFolder;
				synchronized (favoriteFolder.lock) {
					if (f != t) {
						// Neighbours swap directly; longer moves rotate the range so items between
						// shift by one, e.g. 1→4 turns [a,b,c,d] into [b,c,d,a].
						if (Math.abs(f - t) == 1) {
							Collections.swap(favoriteFolder.favorites, f, t);
						} else if (f < t) {
							Collections.rotate(favoriteFolder.favorites.subList(f, t + 1), -1);
						} else {
							// Cannot happen here since f > t is already known; the check guards
							// the rotate bounds.
							if (t >= f) {
								throw new RuntimeException("Unexpected state in FavoriteFolder.moveFavorite: from = "
										+ f + ", to = " + t);
							}
							Collections.rotate(favoriteFolder.favorites.subList(t, f + 1), 1);
						}
						favoriteFolder.revision++;
						favoriteFolder.onModified();
					}
				}
				// Applies the same move to the shown items so they keep matching the stored folder
				// order.
				if (f != t) {
					if (Math.abs(f - t) == 1) {
						Collections.swap(list.items, f, t);
					} else if (f < t) {
						Collections.rotate(list.items.subList(f, t + 1), -1);
					} else {
						if (t >= f) {
							throw new RuntimeException(q.b.b.a.a.n("Unexpected state in WrappedFavorites.swapItems: from = ",
									f, ", to = ", t));
						}
						Collections.rotate(list.items.subList(t, f + 1), 1);
					}
				}
				ObserverList listeners = list.listeners;
				synchronized (listeners.observers) {
					for (Iterator iterator = listeners.observers.iterator(); iterator.hasNext();) {
						WrappedFavorites.Listener listener = (WrappedFavorites.Listener) iterator.next();
						listener.onListChanged();
					}
					// Reports success so the dragged view follows the move.
					moved = true;
				}
			}
		}
		return moved;
	}
}
