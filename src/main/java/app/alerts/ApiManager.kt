/*
 * Runs a suspending API call on the given dispatcher and turns its outcome into an ApiResult:
 * Success with the value, an ErrorResponseHttpFailure when a 4xx body parses as ErrorResponse, a
 * PlainHttpFailure for other HTTP errors, or an ExceptionFailure for anything else. Every failure
 * is logged first.
 */
package app.alerts

import app.alerts.moshi.MoshiHolder
import app.log.Logger
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.Moshi
import hu.torsalor.menetrend.transitx.distruptions.responses.ErrorResponse
import java.io.IOException
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import retrofit2.HttpException

internal object ApiManager {

    suspend fun <T> performApiRequest(
        context: CoroutineDispatcher,
        apiRequest: suspend () -> T
    ): ApiResult<T> {
        return try {
            ApiResult.Success(value = withContext(context) { apiRequest() })
        } catch (e: Throwable) {
            // Rethrown before logging and wrapping, so a cancelled caller stops instead of getting
            // a failure result.
            if (e is CancellationException) throw e
            Logger.fatal(e)
            when (e) {
                is HttpException -> {
                    // Client errors may carry a JSON error body
                    val errorResponse =
                        if (e.code() in 400..499) e.response()?.errorBody()?.run {
                            // A body that cannot be read or does not match ErrorResponse gives
                            // null, which falls back to PlainHttpFailure; a 500 never reaches this
                            // parsing at all.
                            try {
                                string()?.let { string ->
                                    (MoshiHolder.moshi.value as Moshi).adapter(ErrorResponse::class.java).fromJson(string)
                                }
                            } catch (e: IOException) {
                                null
                            } catch (e: JsonDataException) {
                                null
                            }
                        }
                        else null
                    if (errorResponse != null)
                        ApiResult.Failure.HttpFailure.ErrorResponseHttpFailure(e, errorResponse)
                    else ApiResult.Failure.HttpFailure.PlainHttpFailure(e)
                }
                else -> ApiResult.Failure.ExceptionFailure(e)
            }
        }
    }

}
