/*
 * Drives multi-selection of favorites in the favorites fragment. It owns a SelectionTracker that
 * calls onChanged whenever the selection changes, and it starts the support action mode whose
 * title shows the selected count. As the color picker listener, it writes the chosen color into
 * the selected favorites. Other actions reach shared state through its public fields; folder is
 * the list being edited, and it must be set before the create actions, the color handler or
 * ReorderSaveListener run.
 */
package app.favorites.actions;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.favorite.stop.Favorite;
import app.favorite.stop.FavoriteFolder;
import app.departures.view.FavoritesFragment;
import app.favorites.data.FavoriteItem;
import app.favorites.data.WrappedFavorites;
import app.colorpicker.ColorPickerDialog;

import hu.torsalor.menetrend.debrecen.R;

import app.state.SelectionTracker;
import lib.recycler.core.observable.ObserverList;

import kotlin.jvm.internal.Intrinsics;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ActionMode;
import androidx.recyclerview.widget.ItemTouchHelper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Set;

public final class FavoriteSelectionPresenter implements SelectionTracker.ChangeListener, ColorPickerDialog.ColorSelectedListener {
	public final SelectionTracker<FavoriteItem> selection;

	public ActionMode actionMode;
	public WrappedFavorites folder;
	public ItemTouchHelper itemTouchHelper;
	public boolean changed;
	public RecyclerView recyclerView;
	public final FavoritesFragment fragment;
	public final FavoriteSelectionCallback callback;

	public FavoriteSelectionPresenter(FavoritesFragment fragment, FavoriteSelectionCallback callback) {
		Intrinsics.checkNotNullParameter(fragment, "fragment");
		Intrinsics.checkNotNullParameter(callback, "callback");
		this.fragment = fragment;
		this.callback = callback;
		// This presenter registers itself as the tracker's change listener.
		this.selection = new SelectionTracker<>(this, 0, 2);
	}

	/**
	 * Ids come out in the iteration order of the selection set.
	 */
	public final long[] getSelectedIds() {
		Set<FavoriteItem> selection = this.selection.items;
		long[] selectedIds = new long[selection.size()];

		int i = 0;
		for (FavoriteItem item : selection) {
			selectedIds[i++] = item.favorite.getProperties().id;
		}
		return selectedIds;
	}

	public final Context getContext() {
		Context context = fragment.requireContext();
		Intrinsics.checkNotNullExpressionValue(context, "fragment.requireContext()");
		return context;
	}

	/**
	 * Repaints the list so the selection state shows, and retitles the action mode with a plural
	 * string chosen by the count; 3 selected items give the plural form for 3, with 3 filled in.
	 */
	@Override
	public void onChanged() {
		ViewGroup recyclerView = this.recyclerView;
		if (recyclerView != null) {
			recyclerView.invalidate();
		}
		ActionMode actionMode = this.actionMode;
		if (actionMode != null) {
			actionMode.setTitle(getContext().getResources().getQuantityString(
					R.plurals.x_favorites_selected, selection.getCount(), Integer.valueOf(selection.getCount())));
		}
	}

	/**
	 * The selection is cleared after the action mode starts, so each mode begins with nothing
	 * selected.
	 */
	public final void startActionMode() {
		changed = true;
		AppCompatActivity activity = (AppCompatActivity) fragment.requireActivity();
		FavoritesActionCallback callback = new FavoritesActionCallback(this);
		actionMode = activity.startSupportActionMode(callback);
		selection.clear();
		this.callback.onSelectionStarted();
	}

	@Override
	public void onColorSelected(int color) {
		Set<FavoriteItem> items = selection.items;
		int colorIndex = color == ColorPickerDialog.NO_COLOR ? 0 : color;
		WrappedFavorites scope = this.folder;
		Intrinsics.checkNotNull(scope);
		FavoriteFolder favoriteFolder = scope.favoriteFolder;
		ArrayList<Favorite> favorites = new ArrayList<>(items.size());
		for (FavoriteItem item : items) {
			favorites.add(item.favorite);
		}
		// Favorites are matched by identity, and every match gets the color, with NO_COLOR stored
		// as 0; the count is bumped and the folder saved even when nothing matched.
		synchronized (favoriteFolder.lock) {
			for (Favorite favorite : favoriteFolder.favorites) {
				for (Favorite selected : favorites) {
					if (favorite == selected) {
						favorite.getProperties().color = colorIndex;
					}
				}
			}
			favoriteFolder.modificationCount++;
			favoriteFolder.save();
		}
		// Each selected item is then found in the displayed list, and listeners get a color
		// payload change at its position; an item missing from the list throws AssertionError
		// after the color has already been saved.
		for (FavoriteItem item : items) {
			int position = scope.items.indexOf(item);
			if (position == -1) {
				throw new AssertionError("item not found in list");
			}
			ObserverList listeners = scope.listeners;
			synchronized (listeners.observers) {
				for (Iterator iterator = listeners.observers.iterator(); iterator.hasNext();) {
					WrappedFavorites.Listener listener = (WrappedFavorites.Listener) iterator.next();
					listener.onItemPayloadChanged(position, "PAYLOAD_UPDATE_COLOR");
				}
			}
		}
	}

	/**
	 * startActionMode calls onSelectionStarted when selection mode begins.
	 */
	public interface FavoriteSelectionCallback {
		void onSelectionStarted();

		void onSelectionFinished();
	}
}
