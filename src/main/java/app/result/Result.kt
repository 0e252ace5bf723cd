/*
 * Three-state result: idle, success with a value, or failure with an ApiResult.Failure.
 */
package app.result

import app.alerts.ApiResult

sealed class Result<out T> {
    object Idle : Result<Nothing>()
    class Success<out T>(val value: T) : Result<T>()
    class Failure(val error: ApiResult.Failure) : Result<Nothing>()
}
