/*
 * Moves the selected favorites into the folder picked in a dialog. Under the source folder's lock,
 * each selected favorite is taken out of the source, appended to the destination, and both folders
 * are saved. It then removes the items from the wrapped list, lets the scheduler check them,
 * notifies listeners, clears the selection and refreshes the action mode.
 */
package app.favorites.actions;

import android.content.DialogInterface;

import app.favorites.FavoritesManager;
import app.favorite.stop.Favorite;
import app.favorite.stop.FavoriteFolder;
import app.favorite.stop.FolderFavorite;
import app.favorites.data.FavoriteItem;
import app.favorites.data.MoveTarget;
import app.favorites.data.WrappedFavorites;
import lib.recycler.core.observable.ObserverList;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class MoveFavoritesClickListener implements DialogInterface.OnClickListener {

    public final FavoriteSelectionPresenter controller;
    public final List<MoveTarget> items;
    public final List<FavoriteItem> selectedItems;

    public MoveFavoritesClickListener(FavoriteSelectionPresenter controller, List<MoveTarget> items, List<FavoriteItem> selectedItems) {
        this.controller = controller;
        this.items = items;
        this.selectedItems = selectedItems;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The clicked row index is used directly as an index into the targets list.
        MoveTarget target = items.get(which);
        WrappedFavorites wrappedFavorites = controller.folder;
        Intrinsics.checkNotNull(wrappedFavorites);
        List<FavoriteItem> items = selectedItems;
        // The destination is looked up, or created from the target's id and name.
        FavoriteFolder destinationFolder = FavoritesManager.INSTANCE.loadOrCreateFolder(target.id, target.name);
        FavoriteFolder sourceFolder = wrappedFavorites.favoriteFolder;
        // The favorites are collected first so they can be found in the source folder by reference
        // below.
        ArrayList favoritesToMove = new ArrayList(items.size());
        Iterator<FavoriteItem> itemIterator = items.iterator();
        while (itemIterator.hasNext()) {
            favoritesToMove.add(itemIterator.next().favorite);
        }
        synchronized (sourceFolder.lock) {
            Iterator moveIterator = favoritesToMove.iterator();
            while (moveIterator.hasNext()) {
                Favorite addedFavorite = (Favorite) moveIterator.next();
                Iterator<Favorite> folderIterator = sourceFolder.favorites.iterator();
                while (true) {
                    if (folderIterator.hasNext()) {
                        Favorite currentFavorite = folderIterator.next();
                        // Matching is by identity, not equals, so only the exact favorite objects
                        // held by the selected items are moved.
                        if (currentFavorite == addedFavorite) {
                            // A group is never moved into itself
                            if (currentFavorite instanceof FolderFavorite) {
                                FolderFavorite folderFavorite = (FolderFavorite) currentFavorite;
                                // A group favorite pointing at the destination is left in place;
                                // for example, moving a group with groupId 4 into folder 4 skips
                                // it.
                                if (folderFavorite.groupId == destinationFolder.id) {
                                    break;
                                }
                            }
                            sourceFolder.favorites.remove(currentFavorite);
                            destinationFolder.favorites.add(currentFavorite);
                            break;
                        }
                    } else {
                        break;
                    }
                }
            }
            // Both folders get their modification count bumped and are saved even when nothing was
            // actually moved.
            destinationFolder.save();
            destinationFolder.modificationCount++;
            sourceFolder.modificationCount++;
            sourceFolder.save();
        }
        for (FavoriteItem favoriteItem : items) {
            wrappedFavorites.items.remove(favoriteItem);
        }
        // The scheduler is handed the moved items after they are gone from the wrapped list.
        wrappedFavorites.scheduler.checkItems(items);
        ObserverList<WrappedFavorites.Listener> listeners = wrappedFavorites.listeners;
        synchronized (listeners.observers) {
            for (WrappedFavorites.Listener listener : listeners.observers) {
                listener.onDataChanged();
            }
        }
        controller.selection.clear();
        androidx.appcompat.view.ActionMode actionMode = controller.actionMode;
        if (actionMode != null) {
            actionMode.invalidate();
        }
    }
}
