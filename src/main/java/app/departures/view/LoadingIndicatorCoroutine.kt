package app.departures.view

import kotlinx.coroutines.delay

/**
 * Polls every 100 ms until a session exists whose scheduler has no pending work; a null scheduler
 * keeps it waiting.
 */
internal suspend fun periodicallyCheckLoadingIndicator(viewModel: FavoritesViewModel) {
    while (true) {
        val session = viewModel.session
        if (session != null && session.scheduler?.pending?.isEmpty() == true) {
            break
        }
        delay(100)
    }
    viewModel.loading.h(false)
}
