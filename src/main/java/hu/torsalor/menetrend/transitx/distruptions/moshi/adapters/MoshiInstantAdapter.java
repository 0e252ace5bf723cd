package hu.torsalor.menetrend.transitx.distruptions.moshi.adapters;

import q.m.a.FromJson;
import q.m.a.JsonDataException;
import q.m.a.ToJson;

import u.v.c.Intrinsics;

import y.b.a.Instant;

/**
 * Moshi adapter that maps an Instant to and from its string form.
 */
public final class MoshiInstantAdapter {
    @FromJson
    public final Instant fromJson(String value) {
        Intrinsics.e(value, "value");
        try {
            Instant instant = Instant.parse(value);
            Intrinsics.d(instant, "Instant.parse(value)");
            return instant;
        } catch (Exception exc) {
            throw new JsonDataException(exc);
        }
    }

    @ToJson
    public final String toJson(Instant value) {
        Intrinsics.e(value, "value");
        String text = value.toString();
        Intrinsics.d(text, "value.toString()");
        return text;
    }
}
