/*
 * Polls every 100 ms until the view model has a session whose scheduler reports an empty pending
 * collection, then clears the loading flag; a null scheduler keeps it polling.
 */
package app.departures.view

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

internal suspend fun periodicallyCheckLoadingIndicator(viewModel: DepartureViewModel) {
    while (true) {
        val session = viewModel.session
        if (session != null && session.scheduler?.pending?.isEmpty() == true) {
            break
        }
        delay(100)
    }
    viewModel.loading.value = false
}

fun launchLoadingIndicatorCheck(viewModel: DepartureViewModel) = viewModel.viewModelScope.launch { periodicallyCheckLoadingIndicator(viewModel) }
