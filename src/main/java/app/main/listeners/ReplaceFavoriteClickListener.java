/*
 * Undoes a favorite replacement. It holds the folder and the memento FavoriteDialogListener took
 * before the swap, and on click logs the undo, restores the folder from that memento and rebuilds
 * the options menu.
 */
package app.main.listeners;

import android.view.View;

import app.analytics.AnalyticsManager;
import app.favorite.stop.FavoriteFolder;

import hu.torsalor.menetrend.ui.main.MainActivity;

public final class ReplaceFavoriteClickListener implements View.OnClickListener {
    public final MainActivity activity;
    public final FavoriteFolder favoriteList;
    public final FavoriteFolder.FavoriteFolderMemento snapshot;

    public ReplaceFavoriteClickListener(MainActivity activity,
                                        FavoriteFolder favoriteList, FavoriteFolder.FavoriteFolderMemento snapshot) {
        this.activity = activity;
        this.favoriteList = favoriteList;
        this.snapshot = snapshot;
    }

    @Override
    public final void onClick(View view) {
        MainActivity activity = this.activity;
        FavoriteFolder favoriteList = this.favoriteList;
        FavoriteFolder.FavoriteFolderMemento snapshot = this.snapshot;
        AnalyticsManager.instance.logUndo("replace_favorite");
        // The arguments bundle is left alone here, unlike the delete undo, because replacing never
        // removed favorite_id or favorite_group.
        favoriteList.restore(snapshot);
        activity.invalidateOptionsMenu();
    }
}
