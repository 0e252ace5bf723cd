package app.departures.view;

import app.favorite.stop.DirectionsFavorite;
import app.favorite.stop.Favorite;
import app.favorite.stop.RouteFavorite;
import app.favorite.stop.StopFavorite;
import app.favorites.data.FavoriteItem;
import app.favorites.data.WrappedFavorites;
import app.util.AppExtensionsKt;

import hu.torsalor.menetrend.App;

import n.q.j0;
import n.q.y_2;

public final class DepartureViewModel extends j0 {
    public final long departureId;
    public final String label;

    public final y_2<Boolean> loading;
    public final y_2<LoadState<WrappedFavorites>> state;
    public final y_2<Boolean> showRelativeTimes;
    public final boolean hasNoId;
    public boolean initialized;
    public boolean hasError;
    public WrappedFavorites session;
    public boolean paused;
    public boolean stopped;
    public int retryCount;
    public boolean refreshing;

    public DepartureViewModel(long departureId, String label) {
        this.departureId = departureId;
        this.label = label;
        this.state = new y_2<>(LoadState.Empty.EMPTY);
        App app = App.getInstance();
        Boolean relativeTimes = app.defaultPrefs.getBoolean("show_relative_times", true);
        this.showRelativeTimes = new y_2<>(relativeTimes);
        this.loading = new y_2<>(Boolean.FALSE);
        this.hasNoId = departureId == 0L;
        AppExtensionsKt.launch(n.i.b.c.J(this), null, null, new LoadFavoriteFolderCoroutine(this, null), 3, null);
    }

    // Stops the session and its pending requests when the view model is cleared
    @Override
    public void b() {
        WrappedFavorites wrappedFavorites = this.session;
        if (wrappedFavorites != null) {
            if (wrappedFavorites.active) {
                wrappedFavorites.stop();
            }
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
                manager.requestAll();
            }
        }
        this.loading.h(Boolean.TRUE);
        AppExtensionsKt.launch(n.i.b.c.J(this), null, null, new LoadingIndicatorCoroutine(this, null), 3, null);
    }
}
