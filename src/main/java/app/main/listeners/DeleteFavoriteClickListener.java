/*
 * Undoes a favorite deletion made by FavoriteDialogListener, which passes the folder, a memento
 * taken before the removal, the arguments bundle and the deleted favorite's group and id. On click
 * it logs the undo, restores the folder from the memento, and writes the group and id back into
 * the bundle. It then rebuilds the options menu so the screen shows as favorited again.
 */
package app.main.listeners;

import android.os.Bundle;
import android.view.View;

import app.analytics.AnalyticsManager;
import app.favorite.stop.FavoriteFolder;

import hu.torsalor.menetrend.ui.main.MainActivity;

public final class DeleteFavoriteClickListener implements View.OnClickListener {
    public final MainActivity activity;
    public final FavoriteFolder favoriteList;
    public final FavoriteFolder.FavoriteFolderMemento snapshot;
    public final Bundle extras;
    public final long favoriteGroup;
    public final long favoriteId;

    public DeleteFavoriteClickListener(MainActivity activity,
                                       FavoriteFolder favoriteList, FavoriteFolder.FavoriteFolderMemento snapshot,
                                       Bundle extras, long favoriteGroup, long favoriteId) {
        this.activity = activity;
        this.favoriteList = favoriteList;
        this.snapshot = snapshot;
        this.extras = extras;
        this.favoriteGroup = favoriteGroup;
        this.favoriteId = favoriteId;
    }

    @Override
    public final void onClick(View view) {
        MainActivity activity = this.activity;
        FavoriteFolder favoriteList = this.favoriteList;
        FavoriteFolder.FavoriteFolderMemento snapshot = this.snapshot;
        Bundle extras = this.extras;
        long favoriteGroup = this.favoriteGroup;
        long favoriteId = this.favoriteId;
        AnalyticsManager.instance.logUndo("delete_favorite");
        favoriteList.restore(snapshot);
        // These are the same two keys FavoriteDialogListener read and then removed before
        // deleting, so putting them back undoes that step too.
        extras.putLong("favorite_group", favoriteGroup);
        extras.putLong("favorite_id", favoriteId);
        activity.invalidateOptionsMenu();
    }
}
