/*
 * Creates a folder entry from the typed name, using the localized unnamed-folder string when the
 * name is blank. It appends a FolderFavorite with a time-based id to the current folder and asks
 * the favorites manager to load or create a folder under that id. It then updates the displayed
 * list and its listeners.
 */
package app.favorites.actions;

import app.favorites.FavoritesManager;
import app.favorite.stop.CommonProperties;
import app.favorite.stop.FolderFavorite;
import ui.common.TextCallback;
import app.favorites.data.FavoriteItem;
import app.favorites.data.WrappedFavorites;

import hu.torsalor.menetrend.debrecen.R;

import java.util.Iterator;

import lib.recycler.core.observable.ObserverList;

import kotlin.jvm.internal.Intrinsics;

public final class CreateFolderListener implements TextCallback {
	public final FavoriteSelectionPresenter presenter;

	public CreateFolderListener(FavoriteSelectionPresenter presenter) {
		this.presenter = presenter;
	}

	@Override
	public final void onTextEntered(String text) {
		Intrinsics.checkNotNullParameter(text, "text");
		String trimmedName = kotlin.text.StringsKt.trim((CharSequence) text).toString();
		// Blank or whitespace-only input becomes null, so the default name is used.
		String newName = trimmedName.length() > 0 ? trimmedName : null;
		if (newName == null) {
			newName = presenter.getContext().getString(R.string.unnamed_folder);
			Intrinsics.checkNotNullExpressionValue(newName, "requireContext().getStri\u2026(R.string.unnamed_folder)");
		}

		WrappedFavorites folder = presenter.folder;
		Intrinsics.checkNotNull(folder);
		Intrinsics.checkNotNullParameter(newName, "name");
		// Folder id: current time in microseconds plus a random sub-millisecond part
		long id = System.currentTimeMillis() * 1000 + (long) (Math.random() * 1000);
		FolderFavorite favorite = new FolderFavorite(new CommonProperties(newName), id);
		folder.favoriteFolder.add(favorite);
		// Registered under the same id given to the FolderFavorite, which links the entry to that
		// folder.
		FavoritesManager.INSTANCE.loadOrCreateFolder(id, newName);
		FavoriteItem item = new FavoriteItem(favorite);
		folder.items.add(item);
		ObserverList listeners = folder.listeners;
		synchronized (listeners.observers) {
			for (Iterator iterator = listeners.observers.iterator(); iterator.hasNext();) {
				WrappedFavorites.Listener listener = (WrappedFavorites.Listener) iterator.next();
				listener.onDataChanged();
			}
		}
	}
}
