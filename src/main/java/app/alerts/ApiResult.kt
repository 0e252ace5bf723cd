/*
 * Models an API call's outcome as a Success value or one of several Failure kinds. Failure extends
 * ApiResult<Nothing>, so with the out variance one failure instance fits an ApiResult of any value
 * type.
 */
package app.alerts

import hu.torsalor.menetrend.transitx.distruptions.responses.ErrorResponse
import retrofit2.HttpException

sealed class ApiResult<out T> {

    class Success<out T>(val value: T) : ApiResult<T>()

    sealed class Failure(e: Throwable?) : ApiResult<Nothing>() {

        class EmptyFailure protected constructor() : Failure(null)

        class ExceptionFailure(throwable: Throwable) : Failure(throwable)

        /**
         * Splits HTTP failures by whether an ErrorResponse body could be parsed.
         */
        sealed class HttpFailure(e: HttpException) : Failure(e) {
            class PlainHttpFailure(throwable: HttpException) : HttpFailure(throwable)
            class ErrorResponseHttpFailure(
                throwable: HttpException,
                val errorResponse: ErrorResponse
            ) : HttpFailure(throwable)
        }

    }

}
