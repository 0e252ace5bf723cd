/*
 * Reads and writes ErrorResponse objects with Moshi, one field at a time. The constructor builds
 * the name options and the delegate adapters once. fromJson matches each key against the options,
 * collects values into locals, and builds the response only after the object ends, so the required
 * status code is checked after every key has been seen. toJson writes the three names in a fixed
 * order.
 */
package hu.torsalor.menetrend.transitx.distruptions.responses;

import java.io.IOException;
import java.util.Objects;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonDataException;
import com.squareup.moshi.JsonReader;
import com.squareup.moshi.JsonWriter;
import com.squareup.moshi.Moshi;
import com.squareup.moshi.internal.Util;

import kotlin.collections.EmptySet;
import kotlin.jvm.internal.Intrinsics;

public final class ErrorResponseJsonAdapter extends JsonAdapter {
    /**
     * Indices 0, 1 and 2 stand for status_code, error and message. The branches in fromJson depend
     * on this order.
     */
    public final JsonReader.Options options;
    /**
     * Shared by the error and message fields, both of which accept null.
     */
    public final JsonAdapter<String> stringAdapter;
    /**
     * Built for primitive int. The boxed Integer it returns is unboxed when the response is
     * constructed.
     */
    public final JsonAdapter<Integer> intAdapter;

    public ErrorResponseJsonAdapter(Moshi moshi) {
        Intrinsics.checkNotNullParameter(moshi, "moshi");
        // Options.of pre-encodes the names, so selectName can match keys against them.
        JsonReader.Options selectOptions = JsonReader.Options.of("status_code", "error", "message");
        Intrinsics.checkNotNullExpressionValue(selectOptions, "JsonReader.Options.of(\"s…ode\", \"error\", \"message\")");
        this.options = selectOptions;
        // The last argument only names the property in error messages. EmptySet means no qualifier
        // annotations.
        JsonAdapter integerAdapter = moshi.adapter(Integer.TYPE, EmptySet.INSTANCE, "statusCode");
        Intrinsics.checkNotNullExpressionValue(integerAdapter, "moshi.adapter(Int::class…et(),\n      \"statusCode\")");
        this.intAdapter = integerAdapter;
        JsonAdapter nullableStringAdapter = moshi.adapter(String.class, EmptySet.INSTANCE, "error");
        Intrinsics.checkNotNullExpressionValue(nullableStringAdapter, "moshi.adapter(String::cl…     emptySet(), \"error\")");
        this.stringAdapter = nullableStringAdapter;
    }

    @Override
    public String toString() {
        Intrinsics.checkNotNullExpressionValue("GeneratedJsonAdapter(ErrorResponse)", "StringBuilder(capacity).…builderAction).toString()");
        return "GeneratedJsonAdapter(ErrorResponse)";
    }

    @Override // com.squareup.moshi.JsonAdapter
    public Object fromJson(JsonReader reader) throws IOException {
        Intrinsics.checkNotNullParameter(reader, "reader");
        // Boxed, so that null means status_code has not been seen yet, as distinct from a real
        // value of 0.
        Integer statusCode = null;
        reader.beginObject();
        String error = null;
        String message = null;
        while (reader.hasNext()) {
            int index = reader.selectName(this.options);
            // Unknown keys give -1, and both the name and the value are skipped, so extra fields
            // do not fail the parse.
            if (index == -1) {
                reader.skipName();
                reader.skipValue();
            } else if (index != 0) {
                if (index == 1) {
                    error = this.stringAdapter.fromJson(reader);
                } else if (index == 2) {
                    message = this.stringAdapter.fromJson(reader);
                }
            } else if ((statusCode = this.intAdapter.fromJson(reader)) == null) {
                JsonDataException unexpectedNull = Util.unexpectedNull("statusCode", "status_code", reader);
                Intrinsics.checkNotNullExpressionValue(unexpectedNull, "Util.unexpectedNull(\"sta…   \"status_code\", reader)");
                throw unexpectedNull;
            }
        }
        reader.endObject();
        // A missing status_code fails the parse, while a missing error or message just stays null.
        if (statusCode == null) {
            JsonDataException missingProperty = Util.missingProperty("statusCode", "status_code", reader);
            Intrinsics.checkNotNullExpressionValue(missingProperty, "Util.missingProperty(\"st…\", \"status_code\", reader)");
            throw missingProperty;
        }
        ErrorResponse errorResponse = new ErrorResponse(statusCode.intValue(), error, message);
        return errorResponse;
    }

    @Override // com.squareup.moshi.JsonAdapter
    public void toJson(JsonWriter writer, Object obj) throws IOException {
        // The cast comes before the null check, so an argument of another type throws
        // ClassCastException. A null value is refused rather than written.
        ErrorResponse errorResponse = (ErrorResponse) obj;
        Intrinsics.checkNotNullParameter(writer, "writer");
        Objects.requireNonNull(errorResponse, "value was null! Wrap in .nullSafe() to write nullable values.");
        writer.beginObject();
        writer.name("status_code");
        // writes the status code value, then the "error" name
        this.intAdapter.toJson(writer, errorResponse.statusCode);
        writer.name("error");
        this.stringAdapter.toJson(writer, errorResponse.error);
        writer.name("message");
        this.stringAdapter.toJson(writer, errorResponse.message);
        writer.endObject();
    }
}
