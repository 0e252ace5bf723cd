package app.extensions

import app.alerts.ApiResult
import app.result.Result

/** The view models' form of an API result: Success keeps its value, a Failure is carried as is. */
fun <T> ApiResult<T>.toResult(): Result<T> = when (this) {
    is ApiResult.Success -> Result.Success(value)
    is ApiResult.Failure -> Result.Failure(this)
}
