package com.android.tools.r8;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonReader;
import com.squareup.moshi.JsonWriter;

import java.io.IOException;

/**
 * Short string-building steps shared by many toString and JSON adapter methods.
 */
public final class GeneratedOutlineSupport {

    public static StringBuilder E(String start) {
        return new StringBuilder(start);
    }

    public static String r(String first, String second) {
        return first + second;
    }

    /**
     * Example: n("x=", 1, ", y=", 2) gives "x=1, y=2".
     */
    public static String n(String first, int firstValue, String second, int secondValue) {
        return first + firstValue + second + secondValue;
    }

    /**
     * Appends to the caller's builder, which keeps the added text afterwards.
     */
    public static String w(StringBuilder builder, int value, String end) {
        return builder.append(value).append(end).toString();
    }

    public static String y(StringBuilder builder, Object value, String end) {
        return builder.append(value).append(end).toString();
    }

    /**
     * Ends a JSON error message with the reader's current path.
     */
    public static String h(JsonReader reader, StringBuilder message) {
        // The message must already hold its lead text; the path is appended as is.
        return message.append(reader.getPath()).toString();
    }

    /**
     * Writes the value through the adapter, then the name of the next property.
     */
    public static void M(int value, JsonAdapter<Integer> adapter, JsonWriter writer, String nextName) throws IOException {
        // The int is boxed for the adapter. The caller writes the value that belongs to nextName.
        adapter.toJson(writer, value);
        writer.name(nextName);
    }
}
