/*
 * Handles the choice made in the favorites dialog for the current screen, reading favorite_group
 * and favorite_id from the current fragment's arguments; a favorite_id of 0, which getLong also
 * returns when the key is absent, means the screen is not favorited. Add passes straight to the
 * activity. Delete takes a memento of the matching favorite, removes it, and offers undo through a
 * DeleteFavoriteClickListener snackbar. Replace snapshots the whole folder, swaps in a fresh
 * presenter from the fragment, offers undo through ReplaceFavoriteClickListener, and refreshes the
 * widget store.
 */
package app.main.listeners;

import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.Toast;

import app.favorite.stop.Favorite;
import app.favorite.stop.FavoriteFolder;
import app.favorites.FavoritesManager;
import app.analytics.AnalyticsManager;
import app.widget.WidgetStore;

import hu.torsalor.menetrend.debrecen.R;
import hu.torsalor.menetrend.ui.main.MainActivity;

import java.util.Collections;

public final class FavoriteDialogListener implements DialogInterface.OnClickListener {

    public final MainActivity activity;

    public FavoriteDialogListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int i) {
        final MainActivity activity;
        FavoriteFolder favoriteList;
        Bundle extras;
        long favoriteGroup, favoriteId;
        FavoriteFolder.FavoriteFolderMemento snapshot;
        Toast toast;
        // i is the index of the chosen item: 0 = add, 1 = replace, 2 = delete
        switch (i) {
            case 2: {
                AnalyticsManager.instance.logDialogClick("delete_favorite");
                activity = this.activity;
                // The same Bundle object is later handed to the undo listener, so edits made here
                // and in the undo show up in the fragment's arguments.
                extras = activity.currentFragment.getArguments();
                favoriteGroup = extras.getLong("favorite_group");
                favoriteId = extras.getLong("favorite_id");
                if (favoriteId != 0) {
                    favoriteList = FavoritesManager.INSTANCE.loadOrCreateFolder(favoriteGroup, "");
                    Favorite unfavorite = favoriteList.findById(favoriteId);
                    if (unfavorite != null) {
                        // The memento covers only the favorite about to be removed, which is all
                        // DeleteFavoriteClickListener needs to put it back.
                        snapshot = favoriteList.createMemento(Collections.singletonList(unfavorite));
                        // The keys are removed before the snapshot check, so they are gone from
                        // the bundle whether or not the favorite is then removed.
                        extras.remove("favorite_group");
                        extras.remove("favorite_id");
                        // The favorite is removed only when a memento exists, so every removal
                        // made here comes with an undo snackbar.
                        if (snapshot != null) {
                            favoriteList.remove(Collections.singletonList(unfavorite));

                            activity.showSnackbar(
                                    R.string.favorites_deleted,
                                    new DeleteFavoriteClickListener(activity, favoriteList, snapshot, extras, favoriteGroup, favoriteId));
                        }
                        activity.invalidateOptionsMenu();
                        // Returning here skips the not-favorited toast below, which is reached
                        // only when favoriteId is 0 or no favorite in the folder has that id.
                        return;
                    }
                }
                Toast.makeText(activity, R.string.screen_not_favorited_yet, Toast.LENGTH_SHORT).show();
            }
            break;

            case 1: {
                AnalyticsManager.instance.logDialogClick("replace_favorite");
                activity = this.activity;
                extras = activity.currentFragment.getArguments();
                favoriteGroup = extras.getLong("favorite_group");
                favoriteId = extras.getLong("favorite_id");
                if (favoriteId == 0) {
                    toast = Toast.makeText(activity, R.string.screen_not_favorited_yet, Toast.LENGTH_SHORT);
                } else {
                    // createPresenter is called twice, once as the null check and again for the
                    // value that is cast to Favorite and stored.
                    if (activity.currentFragment.createPresenter() == null) {
                        toast = Toast.makeText(activity, R.string.cannot_add_screen_to_favorites, Toast.LENGTH_SHORT);
                    } else {
                        Favorite replacement = (Favorite) activity.currentFragment.createPresenter();

                        favoriteList = FavoritesManager.INSTANCE.loadOrCreateFolder(favoriteGroup, "");
                        synchronized (favoriteList.lock) {
                            // The memento is built inside the lock and before the set, so it holds
                            // the list as it was before the replacement.
                            snapshot = new FavoriteFolder.FavoriteFolderMemento(favoriteList);
                            // Replace the first favorite with the stored id
                            int size = favoriteList.favorites.size();
                            // Only the first match is replaced; if no entry has that id the list
                            // is left as it was, yet the count still rises and the folder is still
                            // saved.
                            for (int index = 0; index < size; index++) {
                                if (favoriteList.favorites.get(index).getProperties().id == favoriteId) {
                                    favoriteList.favorites.set(index, replacement);
                                    break;
                                }
                            }
                            favoriteList.modificationCount++;
                            favoriteList.save();
                        }

                        activity.showSnackbar(
                                R.string.favorite_modified,
                                new ReplaceFavoriteClickListener(activity, favoriteList, snapshot));
                        activity.invalidateOptionsMenu();
                        // Only the replace branch touches the widget store; after it every widget
                        // is marked due, an alarm is scheduled and the store saved.
                        WidgetStore widgetStore = WidgetStore.InstanceHolder.instance;
                        widgetStore.markAllDue();
                        widgetStore.scheduleAlarm();
                        widgetStore.save();
                        return;
                    }
                }
                // Both branches that reach this line have assigned toast, one for an unfavorited
                // screen and one for a fragment with no presenter.
                toast.show();
            }
            break;

            case 0: {
                AnalyticsManager.instance.logDialogClick("add_favorite");
                this.activity.addToFavorites();
            }
            break;
        }
    }
}
