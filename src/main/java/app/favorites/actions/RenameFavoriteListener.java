/*
 * Applies a new name typed for one favorite. The name is trimmed and stored on the favorite under
 * the folder lock. For a group favorite with a nonzero groupId, the folder it refers to is renamed
 * and saved as well. Finally the item's header is cleared and listeners get a title-update payload
 * at the item's position.
 */
package app.favorites.actions;

import app.favorites.FavoritesManager;
import app.favorite.stop.Favorite;
import app.favorite.stop.FavoriteFolder;
import app.favorite.stop.FolderFavorite;
import app.favorites.data.FavoriteItem;
import app.favorites.data.WrappedFavorites;
import lib.recycler.core.observable.ObserverList;
import kotlin.jvm.internal.Intrinsics;
import ui.common.TextCallback;

public final class RenameFavoriteListener implements TextCallback {

    public final FavoriteSelectionPresenter controller;
    public final FavoriteItem item;

    public RenameFavoriteListener(FavoriteSelectionPresenter controller, FavoriteItem item) {
        this.controller = controller;
        this.item = item;
    }

    @Override
    public final void onTextEntered(String newTitle) {
        // Surrounding whitespace is dropped, so "  Home " becomes "Home"; no other check is made
        // on the result.
        String name = kotlin.text.StringsKt.trim((CharSequence) newTitle).toString();
        WrappedFavorites wrappedFavorites = controller.folder;
        Intrinsics.checkNotNull(wrappedFavorites);
        FavoriteItem item = this.item;
        FavoriteFolder favoriteFolder = wrappedFavorites.favoriteFolder;
        Favorite favorite = item.favorite;
        synchronized (favoriteFolder.lock) {
            favorite.getProperties().name = name;
            // A group favorite also renames the folder it stands for
            if (favorite instanceof FolderFavorite) {
                long groupId = ((FolderFavorite) favorite).groupId;
                // A groupId of 0 skips loading or creating any group folder.
                if (groupId != 0L) {
                    FavoriteFolder groupFolder = FavoritesManager.INSTANCE.loadOrCreateFolder(groupId, name);
                    // The name is assigned after loading so that it applies whether the folder was
                    // loaded or created.
                    groupFolder.name = name;
                    groupFolder.save();
                }
            }
            favoriteFolder.modificationCount++;
            favoriteFolder.save();
        }
        item.header = null;
        // The item's position is needed for the payload notification; an item missing from the
        // list raises AssertionError instead of notifying at -1.
        int index = wrappedFavorites.items.indexOf(item);
        if (index == -1) {
            throw new AssertionError("item not found in list");
        }
        ObserverList<WrappedFavorites.Listener> listeners = wrappedFavorites.listeners;
        synchronized (listeners.observers) {
            for (WrappedFavorites.Listener listener : listeners.observers) {
                listener.onItemPayloadChanged(index, "PAYLOAD_UPDATE_TITLE");
            }
        }
    }
}
