/*
 * Value object for an error body: an int status code and two nullable texts, error and message.
 * Moshi generates its adapter, and equality, hashing and the text form all cover all three fields.
 */
package hu.torsalor.menetrend.transitx.distruptions.responses;

import com.squareup.moshi.Json;
import com.squareup.moshi.JsonClass;

import kotlin.jvm.internal.Intrinsics;

@JsonClass(generateAdapter =  true)
public final class ErrorResponse {
    public final int statusCode;
    public final String error;
    public final String message;

    /**
     * The JSON key status_code maps onto statusCode. Error and message may be null.
     */
    public ErrorResponse(@Json(name = "status_code") int statusCode, String error, String message) {
        this.statusCode = statusCode;
        this.error = error;
        this.message = message;
    }

    /**
     * Returns a new instance rather than changing this one, since every field is final.
     */
    public final ErrorResponse copy(@Json(name = "status_code") int statusCode, String error, String message) {
        return new ErrorResponse(statusCode, error, message);
    }

    @Override
    public boolean equals(Object o) {
        if (this != o) {
            if (o instanceof ErrorResponse) {
                ErrorResponse response = (ErrorResponse) o;
                if (this.statusCode == response.statusCode && Intrinsics.areEqual(this.error, response.error)
                        && Intrinsics.areEqual(this.message, response.message)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Folds the fields in declaration order with multiplier 31, and a null string counts as 0.
        // With statusCode 404 and both strings null: 404*31 = 12524, then 12524*31 = 388244.
        int result = this.statusCode * 31;
        String error = this.error;
        int withError = (result + (error != null ? error.hashCode() : 0)) * 31;
        String message = this.message;
        return withError + (message != null ? message.hashCode() : 0);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("ErrorResponse(statusCode=");
        sb.append(this.statusCode);
        sb.append(", error=");
        sb.append(this.error);
        sb.append(", message=");
        // For example, this yields ErrorResponse(statusCode=404, error=null, message=null).
        return sb.append(this.message).append(")").toString();
    }
}
