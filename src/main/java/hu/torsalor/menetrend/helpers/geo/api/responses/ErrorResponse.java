/*
 * Holds an error reply body: an integer status code plus optional error and message texts.
 * Equality, hashing and the readable form all use the three fields. The JsonClass annotation pairs
 * the class with a Moshi adapter, and the Json name maps the status_code key onto statusCode.
 */
package hu.torsalor.menetrend.helpers.geo.api.responses;

import com.squareup.moshi.Json;
import com.squareup.moshi.JsonClass;

import kotlin.jvm.internal.Intrinsics;

@JsonClass(generateAdapter = true)
public final class ErrorResponse {
  public final int statusCode;
  public final String error;
  public final String message;

  /**
   * The constructor does not check error or message, so either may be null.
   */
  public ErrorResponse(@Json(name = "status_code") int statusCode, String error, String message) {
    this.statusCode = statusCode;
    this.error = error;
    this.message = message;
  }

  /**
   * Builds a new instance only from the arguments, without reading this object's fields, so every
   * value must be passed, even unchanged ones.
   */
  public final ErrorResponse copy(@Json(name = "status_code") int statusCode, String error, String message) {
    return new ErrorResponse(statusCode, error, message);
  }

  @Override
  public boolean equals(Object other) {
    if (this != other) {
      if (other instanceof ErrorResponse) {
        ErrorResponse response = (ErrorResponse) other;
        if (statusCode == response.statusCode && Intrinsics.areEqual(error, response.error) && Intrinsics.areEqual(message, response.message))
          return true;
      }
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    // The hash is (statusCode*31 + h(error))*31 + h(message), with null counting as 0; for
    // example, 404 with both texts null gives 404*961 = 388244.
    int result = statusCode * 31;
    String error = this.error;
    int result1 = (result + (error != null ? error.hashCode() : 0)) * 31;
    String message = this.message;
    return result1 + (message != null ? message.hashCode() : 0);
  }

  @Override
  public String toString() {
    return new StringBuilder("ErrorResponse(statusCode=").append(statusCode).append(", error=").append(error).append(", "+"message=").append(message).append(")").toString();
  }
}
