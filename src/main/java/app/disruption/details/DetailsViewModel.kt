/*
 * Holds one route variant's details as observable LiveData. Construction sets it to Result.Idle
 * and starts a fetch at once, and each later loadData call repeats the request and overwrites the
 * value.
 */
package app.disruption.details

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.alerts.ApiManager
import app.alerts.RouteVariantDetailsFetch
import app.alerts.model.RouteVariantId
import app.result.Result
import app.extensions.toResult
import hu.torsalor.menetrend.transitx.distruptions.entities.RouteVariantDetails
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class DetailsViewModel(
    val variantId: RouteVariantId,
) : ViewModel() {

    val details = MutableLiveData<Result<RouteVariantDetails>>()

    init {
        details.value = Result.Idle
        loadData()
    }

    fun loadData() = viewModelScope.launch(Dispatchers.Main) {
        // The request is handed the IO dispatcher. The assignment below runs in the coroutine
        // launched on Main, so setting value directly is allowed.
        val result = ApiManager.performApiRequest(Dispatchers.IO, RouteVariantDetailsFetch(variantId))
        details.value = result.toResult()
    }
}
