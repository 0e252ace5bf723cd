/*
 * Runs a suspend API call on a given dispatcher and returns a Result instead of letting exceptions
 * escape. A returned value becomes Success. Cancellation is rethrown. Every other throwable is
 * logged and mapped to a Failure, and 4xx HTTP errors also try to parse an ErrorResponse body with
 * Moshi.
 */
package app.geo.api

import app.log.Logger
import com.squareup.moshi.JsonDataException
import hu.torsalor.menetrend.helpers.geo.api.responses.ErrorResponse
import java.io.IOException
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import retrofit2.HttpException

object ApiManager {

    suspend fun <T> performApiRequest(
        context: CoroutineDispatcher,
        executeApiRequest: suspend () -> T,
    ): Result<T> {
        return try {
            val response = withContext(context) { executeApiRequest() }
            return Result.Success(response)
        } catch (ex: Throwable) {
            // Catching Throwable would otherwise swallow coroutine cancellation, so the caller
            // would carry on as if the call had simply failed.
            if (ex is CancellationException)
                throw ex
            Logger.fatal(ex)
            when (ex) {
                is HttpException -> when (ex.code()) {
                    in 400..499 -> {
                        try {
                            // The body is read once. For example, a 404 whose JSON parses gives
                            // HttpFailureWithBody, while a missing or null-parsing body, or any
                            // non-4xx code such as 500, gives HttpFailureWithoutBody.
                            val error = ex.response()?.errorBody()?.string()
                                ?.let { err -> MoshiHolder.moshi.value.adapter(ErrorResponse::class.java).fromJson(err) }
                            when {
                                error != null -> Result.Failure.HttpFailure.HttpFailureWithBody(ex, error)
                                else -> Result.Failure.HttpFailure.HttpFailureWithoutBody(ex)
                            }
                        } catch (ioException: IOException) {
                            // A failure while reading or parsing the body falls back to the
                            // bodiless result instead of escaping this handler.
                            Result.Failure.HttpFailure.HttpFailureWithoutBody(ex)
                        } catch (jsonException: JsonDataException) {
                            Result.Failure.HttpFailure.HttpFailureWithoutBody(ex)
                        }
                    }
                    else -> Result.Failure.HttpFailure.HttpFailureWithoutBody(ex)
                }
                else -> Result.Failure.UnhandledFailure(ex)
            }
        }
    }

}
