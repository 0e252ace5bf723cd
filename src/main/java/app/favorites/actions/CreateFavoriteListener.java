/*
 * Receives the name typed for a new separator and appends a SeparatorFavorite with the trimmed
 * name to both the presenter's current folder and its displayed items. It then tells every folder
 * listener that the data changed.
 */
package app.favorites.actions;

import app.favorite.stop.CommonProperties;
import app.favorite.stop.SeparatorFavorite;
import ui.common.TextCallback;
import app.favorites.data.FavoriteItem;
import app.favorites.data.WrappedFavorites;

import java.util.Iterator;

import lib.recycler.core.observable.ObserverList;

import kotlin.jvm.internal.Intrinsics;

public final class CreateFavoriteListener implements TextCallback {
	public final FavoriteSelectionPresenter presenter;

	public CreateFavoriteListener(FavoriteSelectionPresenter presenter) {
		this.presenter = presenter;
	}

	@Override
	public final void onTextEntered(String text) {
		Intrinsics.checkNotNullParameter(text, "text");
		// Only surrounding whitespace is removed; an empty result is still used as the name.
		String name = kotlin.text.StringsKt.trim((CharSequence) text).toString();
		WrappedFavorites folder = presenter.folder;
		// The presenter must already have a folder; a null folder throws here before anything is
		// added.
		Intrinsics.checkNotNull(folder);
		Intrinsics.checkNotNullParameter(name, "name");
		SeparatorFavorite favorite = new SeparatorFavorite(new CommonProperties(name));
		folder.favoriteFolder.add(favorite);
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
