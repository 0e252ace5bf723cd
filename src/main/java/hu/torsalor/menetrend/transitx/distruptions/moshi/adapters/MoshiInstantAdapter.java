/*
 * Converts between JSON strings and threetenbp Instant values: reading uses Instant.parse, writing
 * uses Instant.toString. A failure while reading is rethrown as a JsonDataException, so Moshi
 * reports malformed text as bad data.
 */
package hu.torsalor.menetrend.transitx.distruptions.moshi.adapters;

import com.squareup.moshi.FromJson;
import com.squareup.moshi.JsonDataException;
import com.squareup.moshi.ToJson;

import kotlin.jvm.internal.Intrinsics;

import org.threeten.bp.Instant;

public final class MoshiInstantAdapter {
    @FromJson
    public final Instant fromJson(String value) {
        Intrinsics.checkNotNullParameter(value, "value");
        try {
            Instant instant = Instant.parse(value);
            Intrinsics.checkNotNullExpressionValue(instant, "Instant.parse(value)");
            return instant;
        } catch (Exception exc) {
            throw new JsonDataException(exc);
        }
    }

    @ToJson
    public final String toJson(Instant value) {
        Intrinsics.checkNotNullParameter(value, "value");
        String text = value.toString();
        Intrinsics.checkNotNullExpressionValue(text, "value.toString()");
        return text;
    }
}
