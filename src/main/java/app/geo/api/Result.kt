package app.geo.api

import hu.torsalor.menetrend.helpers.geo.api.responses.ErrorResponse
import retrofit2.HttpException

/**
 * Every request result is either a success holding a value or one of the failure types, so a when
 * on it can be exhaustive.
 */
sealed class Result<out T> {

    class Success<out T>(
        val value: T
    ) : Result<T>()

    /**
     * Failure is Result of Nothing, so one failure value fits any Result of T thanks to
     * covariance.
     */
    sealed class Failure(
        throwable: Throwable
    ) : Result<Nothing>() {

        /** Any failure that is not an HTTP error */
        class UnhandledFailure(throwable: Throwable) : Failure(throwable)

        /**
         * HTTP failures always wrap an HttpException, so the status code stays available.
         */
        sealed class HttpFailure(throwable: HttpException) : Failure(throwable) {

            /** An HTTP error without a parsed error body */
            class HttpFailureWithoutBody(throwable: HttpException) : HttpFailure(throwable)

            /** An HTTP error with a parsed JSON error body */
            class HttpFailureWithBody(throwable: HttpException, errorResponse: ErrorResponse) : HttpFailure(throwable)

        }

    }

}
