/*
 * Loads or creates the favorites folder for the view model's departure on the IO dispatcher, then
 * publishes it wrapped in WrappedFavorites, together with flags derived from the folder and from
 * stored preferences.
 */
package app.departures.view

import androidx.lifecycle.viewModelScope
import app.favorites.FavoritesManager
import app.favorites.data.WrappedFavorites
import hu.torsalor.menetrend.App
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal suspend fun loadFavoriteFolder(viewModel: DepartureViewModel) {
    // Any failure is rethrown as a RuntimeException, which ends the launched coroutine; a null
    // label is passed as an empty string.
    val folder = withContext(Dispatchers.IO) {
        try {
            FavoritesManager.loadOrCreateFolder(viewModel.departureId, viewModel.label ?: "")
        } catch (e: Exception) {
            throw RuntimeException("Unable to load favorites", e)
        }
    }
    viewModel.retryCount = folder.modificationCount

    val folderWrapper = WrappedFavorites(viewModel.viewModelScope, folder)

    viewModel.apply {
        loaded = true
        refreshing = !folder.isEmpty && !App.getInstance().defaultPrefs.getBoolean("favorites_settings_pane_shown", false)
        hasError = folder.isRoot && folder.isEmpty && App.getInstance().defaultPrefs.getInt("drawer_open_counter", 0) < 2
        initialized = folder.isRoot
        session = folderWrapper

        // State is set last, so anything reacting to it finds the flags and session already
        // assigned.
        state.value = LoadState.Loaded(folderWrapper)

        // The wrapper is started here only if the fragment is already resumed.
        if (resumed) {
            folderWrapper.start()
        }
    }
}

fun launchLoadFavoriteFolder(viewModel: DepartureViewModel) = viewModel.viewModelScope.launch { loadFavoriteFolder(viewModel) }
