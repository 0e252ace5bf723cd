/*
 * Undoes a favorites deletion when the undo action is clicked. It restores the folder from the
 * saved memento and rebuilds the wrapped item list from the folder's snapshot. It then points the
 * journey request scheduler at that list and notifies listeners. When the presenter's changed flag
 * is set, it also reselects the items whose ids were selected before. When the favorites are
 * active, the scheduler is stopped before the list is rebuilt and started again only after
 * listeners have seen the new data.
 */
package app.favorites.actions;

import android.view.View;

import app.analytics.AnalyticsManager;
import app.favorite.stop.Favorite;
import app.favorite.stop.FavoriteFolder;
import app.departures.view.JourneyRequestManager;
import app.favorites.data.FavoriteItem;
import app.favorites.data.WrappedFavorites;
import lib.recycler.core.observable.ObserverList;
import kotlin.jvm.internal.Intrinsics;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public final class DeleteFavoritesClickListener implements View.OnClickListener {

    public final FavoriteSelectionPresenter controller;
    public final FavoriteFolder.FavoriteFolderMemento memento;
    /**
     * Ids of the items that were selected at deletion time; null or an empty array leaves the
     * selection empty after the undo.
     */
    public final long[] ids;

    public DeleteFavoritesClickListener(FavoriteSelectionPresenter controller, FavoriteFolder.FavoriteFolderMemento memento, long[] ids) {
        this.controller = controller;
        this.memento = memento;
        this.ids = ids;
    }

    @Override
    public final void onClick(View v) {
        AnalyticsManager.instance.logUndo("delete_favorites");
        WrappedFavorites favorites = controller.folder;
        Intrinsics.checkNotNull(favorites);
        FavoriteFolder.FavoriteFolderMemento memento = this.memento;
        // Restoring must come before the snapshot, otherwise the rebuilt items would still reflect
        // the folder without the deleted favorites.
        favorites.favoriteFolder.restore(memento);
        List snapshot = favorites.favoriteFolder.snapshot();
        // The list is cleared and refilled in place, so the same list object stays shared with
        // whoever already holds it.
        favorites.items.clear();
        Collection<FavoriteItem> collection = favorites.items;
        Iterator iterator = snapshot.iterator();
        while (iterator.hasNext()) {
            collection.add(new FavoriteItem((Favorite) iterator.next()));
        }
        // Pending requests are halted by clearing started and removing queued handler messages
        // with what-code 1, so nothing runs against the list while it is replaced.
        if (favorites.active) {
            JourneyRequestManager journeyRequestManager = favorites.scheduler;
            if (journeyRequestManager.started) {
                journeyRequestManager.started = false;
                journeyRequestManager.handler.removeMessages(1);
            }
        }
        JourneyRequestManager journeyRequestManager2 = favorites.scheduler;
        List<FavoriteItem> list2 = favorites.items;
        // The swap and requestAll happen only when the scheduler held a different list. If the
        // favorites are active, started was cleared above, so requestAll is skipped here and the
        // start call at the end takes over.
        if (journeyRequestManager2.items != list2) {
            journeyRequestManager2.items = list2;
            if (journeyRequestManager2.started) {
                journeyRequestManager2.requestAll();
            }
        }
        ObserverList<WrappedFavorites.Listener> listeners = favorites.listeners;
        synchronized (listeners.observers) {
            for (WrappedFavorites.Listener listener : listeners.observers) {
                listener.onDataChanged();
            }
        }
        if (favorites.active) {
            favorites.scheduler.start();
        }
        FavoriteSelectionPresenter controller = this.controller;
        if (controller.changed) {
            long[] selectedIds = this.ids;
            // Updates are batched between suppressUpdates and endSuppress so observers see one selection
            // change.
            controller.selection.suppressUpdates();
            controller.selection.clear();
            // Restore the selection of the items whose ids were selected before
            if (selectedIds != null && (true ^ (selectedIds.length == 0))) {
                WrappedFavorites wrappedFavorites = controller.folder;
                Intrinsics.checkNotNull(wrappedFavorites);
                // Each item's id is searched linearly in the saved ids. For example, with ids {5,
                // 9}, an item with id 9 stops at index 1 and is selected, while an item with id 7
                // runs off the end, gets -1 and is skipped.
                for (FavoriteItem favoriteItem : wrappedFavorites.items) {
                    long favoriteId = favoriteItem.favorite.getProperties().id;
                    int length = selectedIds.length;
                    int index = 0;
                    while (true) {
                        if (index < length) {
                            if (selectedIds[index] == favoriteId) {
                                break;
                            } else {
                                index++;
                            }
                        } else {
                            index = -1;
                            break;
                        }
                    }
                    if (index != -1) {
                        controller.selection.select(favoriteItem);
                    }
                }
            }
            // endSuppress is reached even when no ids were saved, leaving an empty selection.
            controller.selection.endSuppress();
            // Invalidating makes the action mode refresh its menu for the restored selection.
            androidx.appcompat.view.ActionMode actionMode = this.controller.actionMode;
            if (actionMode != null) {
                actionMode.invalidate();
            }
        }
    }
}
