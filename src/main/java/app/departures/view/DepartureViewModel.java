/*
 * Holds the state of a departures screen and drives refreshing of its favourites session. The
 * constructor seeds the live data, reads the relative-times preference and starts loading the
 * favourites folder, which fills session. refresh and onCleared then act on that session's request
 * manager, whose what=1 messages are the scheduled re-requests.
 */
package app.departures.view;

import app.favorite.stop.DirectionsFavorite;
import app.favorite.stop.Favorite;
import app.favorite.stop.RouteFavorite;
import app.favorite.stop.StopFavorite;
import app.favorites.data.FavoriteItem;
import app.favorites.data.WrappedFavorites;

import hu.torsalor.menetrend.App;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

public final class DepartureViewModel extends ViewModel {
    public final long departureId;
    public final String label;

    public final MutableLiveData<Boolean> loading;
    public final MutableLiveData<LoadState<WrappedFavorites>> state;
    public final MutableLiveData<Boolean> showRelativeTimes;
    public final boolean hasNoId;
    public boolean initialized;
    public boolean hasError;
    public WrappedFavorites session;
    public boolean resumed;
    public boolean loaded;
    public int retryCount;
    public boolean refreshing;

    public DepartureViewModel(long departureId, String label) {
        this.departureId = departureId;
        this.label = label;
        this.state = new MutableLiveData<>(LoadState.Empty.INSTANCE);
        App app = App.getInstance();
        // Defaults to relative times when the preference has never been set.
        Boolean relativeTimes = app.defaultPrefs.getBoolean("show_relative_times", true);
        this.showRelativeTimes = new MutableLiveData<>(relativeTimes);
        this.loading = new MutableLiveData<>(Boolean.FALSE);
        this.hasNoId = departureId == 0L;
        LoadFavoriteFolderCoroutineKt.launchLoadFavoriteFolder(this);
    }

    // Stops the session and its pending requests when the view model is cleared
    @Override
    public void onCleared() {
        WrappedFavorites wrappedFavorites = this.session;
        if (wrappedFavorites != null) {
            if (wrappedFavorites.active) {
                wrappedFavorites.stop();
            }
            // Removing message 1 stops the 15-second re-request chain; cancelAll then empties
            // pending, so late results for those requests are ignored.
            JourneyRequestManager manager = wrappedFavorites.scheduler;
            manager.handler.removeMessages(1);
            manager.cancelAll();
        }
    }

    public final void refresh() {
        WrappedFavorites wrappedFavorites = this.session;
        if (wrappedFavorites != null) {
            JourneyRequestManager manager = wrappedFavorites.scheduler;
            if (manager != null) {
                manager.handler.removeMessages(1);
                manager.cancelAll();
                // Only directions, stop and route favourites are reset: their response and
                // subtitle are cleared and the listener is told, so the list redraws them without
                // results.
                for (FavoriteItem favoriteItem : manager.items) {
                    Favorite routeFavorite = favoriteItem.favorite;
                    if ((routeFavorite instanceof DirectionsFavorite) || (routeFavorite instanceof StopFavorite) || (routeFavorite instanceof RouteFavorite)) {
                        favoriteItem.response = null;
                        favoriteItem.subtitle = null;
                        JourneyRequestManager.JourneyRequestManagerListener journeyRequestManagerListener = manager.listener;
                        if (journeyRequestManagerListener != null) {
                            journeyRequestManagerListener.onItemChanged(favoriteItem);
                        }
                    }
                }
                // Re-enqueues every item, which also restarts each item's 15-second chain.
                manager.requestAll();
            }
        }
        // Loading is raised only after the requests go out and is left to the launched indicator
        // check.
        this.loading.setValue(Boolean.TRUE);
        LoadingIndicatorCoroutineKt.launchLoadingIndicatorCheck(this);
    }
}
