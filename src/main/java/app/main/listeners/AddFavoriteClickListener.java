/*
 * Undoes an add-to-favorites action. On click it logs the undo and, holding the folder lock,
 * deletes the folder file of every favorite whose properties id equals favoriteId, then drops it
 * from the list, bumps modificationCount and saves. It then removes favorite_id and favorite_group
 * from the arguments bundle so the screen no longer counts as favorited, and rebuilds the options
 * menu.
 */
package app.main.listeners;

import android.os.Bundle;
import android.view.View;

import app.analytics.AnalyticsManager;
import app.favorite.stop.Favorite;
import app.favorite.stop.FavoriteFolder;

import hu.torsalor.menetrend.ui.main.MainActivity;

public final class AddFavoriteClickListener implements View.OnClickListener {
    public final MainActivity activity;
    public final FavoriteFolder favoriteList;
    public final long favoriteId;
    public final Bundle extras;

    public AddFavoriteClickListener(MainActivity activity,
                                    FavoriteFolder favoriteList, long favoriteId, Bundle extras) {
        this.activity = activity;
        this.favoriteList = favoriteList;
        this.favoriteId = favoriteId;
        this.extras = extras;
    }

    @Override
    public final void onClick(View view) {
        MainActivity activity = this.activity;
        FavoriteFolder favoriteList = this.favoriteList;
        long favoriteId = this.favoriteId;
        Bundle extras = this.extras;
        AnalyticsManager.instance.logUndo("add_favorite");
        // The loop, the count bump and the save run under one lock, so any other code locking the
        // same object never sees the list partly edited or unsaved.
        synchronized (favoriteList.lock) {
            // Removes every favorite with the given id; the index only advances when nothing was removed
            for (int i = 0; i < favoriteList.favorites.size(); ) {
                Favorite unfavorite = favoriteList.favorites.get(i);
                if (unfavorite.getProperties().id == favoriteId) {
                    favoriteList.deleteFolderFile(unfavorite);
                    // The file is deleted before the list entry is dropped, while the Favorite is
                    // still at index i; if no entry matches, nothing is deleted but the count
                    // still rises and the folder is still saved.
                    favoriteList.favorites.remove(i);
                } else {
                    i++;
                }
            }
            favoriteList.modificationCount++;
            favoriteList.save();
        }
        extras.remove("favorite_id");
        extras.remove("favorite_group");
        activity.invalidateOptionsMenu();
    }
}
