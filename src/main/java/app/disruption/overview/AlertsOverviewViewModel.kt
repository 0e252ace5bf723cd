/*
 * Holds the alerts overview as observable LiveData. Construction sets it to Result.Idle and starts
 * a load. The load reads the guide ids from the app database, requests the overview for them and
 * stores the converted result.
 */
package app.disruption.overview

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.alerts.ApiManager
import app.alerts.OverviewFetch
import app.result.Result
import app.extensions.toResult
import hu.torsalor.menetrend.App
import hu.torsalor.menetrend.transitx.distruptions.responses.OverviewResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class AlertsOverviewViewModel : ViewModel() {

    val overview = MutableLiveData<Result<OverviewResponse>>()

    init {
        overview.value = Result.Idle
        loadData()
    }

    fun loadData() = viewModelScope.launch(Dispatchers.Main) {
        // This database read is called from the coroutine launched on Main.
        val guideId = App.getInstance().database.getGuideIds()
        val result = ApiManager.performApiRequest(Dispatchers.IO, OverviewFetch(guideId))
        overview.value = result.toResult()
    }
}
