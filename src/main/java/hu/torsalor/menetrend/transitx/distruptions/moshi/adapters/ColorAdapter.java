package hu.torsalor.menetrend.transitx.distruptions.moshi.adapters;

import android.graphics.Color;

import app.alerts.model.Color2;

import q.m.a.FromJson;
import q.m.a.JsonDataException;
import q.m.a.ToJson;

import u.v.c.Intrinsics;

public final class ColorAdapter {
    @FromJson
    public final Color2 fromJson(String value) {
        Intrinsics.e(value, "value");
        try {
            Intrinsics.e(value, "str");
            // An empty string is rejected with its own message, so callers send null for "no
            // color" instead.
            if (!(value.length() == 0)) {
                return new Color2(Color.parseColor(value));
            }
            throw new IllegalArgumentException("color value must not be empty (use null instead)");
        } catch (Exception exc) {
            throw new JsonDataException(exc);
        }
    }

    @ToJson
    public final String toJson(Color2 value) {
        Intrinsics.e(value, "value");
        return value.toString();
    }
}
