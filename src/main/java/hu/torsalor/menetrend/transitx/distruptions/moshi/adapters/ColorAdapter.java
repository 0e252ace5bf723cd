/*
 * Converts JSON color strings to Color values with Android's Color.parseColor and writes them back
 * with Color's toString; any failure while reading comes out as a JsonDataException.
 */
package hu.torsalor.menetrend.transitx.distruptions.moshi.adapters;

import app.alerts.model.Color;

import com.squareup.moshi.FromJson;
import com.squareup.moshi.JsonDataException;
import com.squareup.moshi.ToJson;

import kotlin.jvm.internal.Intrinsics;

public final class ColorAdapter {
    @FromJson
    public final Color fromJson(String value) {
        Intrinsics.checkNotNullParameter(value, "value");
        try {
            Intrinsics.checkNotNullParameter(value, "str");
            // An empty string is rejected before parsing. Its IllegalArgumentException is caught
            // below and wrapped just like a parse error from parseColor.
            if (!(value.length() == 0)) {
                return new Color(android.graphics.Color.parseColor(value));
            }
            throw new IllegalArgumentException("color value must not be empty (use null instead)");
        } catch (Exception exc) {
            throw new JsonDataException(exc);
        }
    }

    @ToJson
    public final String toJson(Color value) {
        Intrinsics.checkNotNullParameter(value, "value");
        return value.toString();
    }
}
