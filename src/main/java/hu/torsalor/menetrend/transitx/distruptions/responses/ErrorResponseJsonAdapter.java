package hu.torsalor.menetrend.transitx.distruptions.responses;

import java.util.Objects;

import q.m.a.JsonAdapter;
import q.m.a.JsonDataException;
import q.m.a.JsonReader;
import q.m.a.JsonWriter;
import q.m.a.Moshi;
import q.m.a.g0.Util;

import u.q.EmptySet;
import u.v.c.Intrinsics;

/**
 * Generated reader and writer for ErrorResponse; the option indexes in fromJson follow the order
 * passed to Options.of.
 */
public final class ErrorResponseJsonAdapter extends JsonAdapter {
    public final JsonReader.Options options;
    public final JsonAdapter<String> stringAdapter;
    public final JsonAdapter<Integer> intAdapter;

    public ErrorResponseJsonAdapter(Moshi moshi) {
        Intrinsics.e(moshi, "moshi");
        JsonReader.Options selectOptions = JsonReader.Options.of("status_code", "error", "message");
        Intrinsics.d(selectOptions, "JsonReader.Options.of(\"s…ode\", \"error\", \"message\")");
        this.options = selectOptions;
        // One string adapter serves both error and message, since both are nullable strings.
        JsonAdapter integerAdapter = moshi.adapter(Integer.TYPE, EmptySet.INSTANCE, "statusCode");
        Intrinsics.d(integerAdapter, "moshi.adapter(Int::class…et(),\n      \"statusCode\")");
        this.intAdapter = integerAdapter;
        JsonAdapter nullableStringAdapter = moshi.adapter(String.class, EmptySet.INSTANCE, "error");
        Intrinsics.d(nullableStringAdapter, "moshi.adapter(String::cl…     emptySet(), \"error\")");
        this.stringAdapter = nullableStringAdapter;
    }

    @Override
    public String toString() {
        Intrinsics.d("GeneratedJsonAdapter(ErrorResponse)", "StringBuilder(capacity).…builderAction).toString()");
        return "GeneratedJsonAdapter(ErrorResponse)";
    }

    @Override // q.m.a.JsonAdapter
    public Object fromJson(JsonReader reader) {
        Intrinsics.e(reader, "reader");
        // statusCode stays null until the field is read, so a missing key can be told apart from a
        // zero value.
        Integer statusCode = null;
        reader.e();
        String error = null;
        String message = null;
        while (reader.t()) {
            int index = reader.e0(this.options);
            // Unknown keys have their name and value skipped, so extra server fields are ignored.
            if (index == -1) {
                reader.l0();
                reader.n0();
            } else if (index != 0) {
                if (index == 1) {
                    error = this.stringAdapter.fromJson(reader);
                } else if (index == 2) {
                    message = this.stringAdapter.fromJson(reader);
                }
            } else if ((statusCode = this.intAdapter.fromJson(reader)) == null) {
                JsonDataException unexpectedNull = Util.unexpectedNull("statusCode", "status_code", reader);
                Intrinsics.d(unexpectedNull, "Util.unexpectedNull(\"sta…   \"status_code\", reader)");
                throw unexpectedNull;
            }
        }
        reader.p();
        // This check runs only after the object is closed, so an absent status_code fails with a
        // "missing" error instead of an "unexpected null" error.
        if (statusCode == null) {
            JsonDataException missingProperty = Util.missingProperty("statusCode", "status_code", reader);
            Intrinsics.d(missingProperty, "Util.missingProperty(\"st…\", \"status_code\", reader)");
            throw missingProperty;
        }
        ErrorResponse errorResponse = new ErrorResponse(statusCode.intValue(), error, message);
        return errorResponse;
    }

    @Override // q.m.a.JsonAdapter
    public void toJson(JsonWriter writer, Object obj) {
        ErrorResponse errorResponse = (ErrorResponse) obj;
        Intrinsics.e(writer, "writer");
        // A null value is refused instead of being written, so callers that need null output must
        // use nullSafe().
        Objects.requireNonNull(errorResponse, "value was null! Wrap in .nullSafe() to write nullable values.");
        writer.e();
        writer.v("status_code");
        // writes the status code value, then the "error" name
        q.b.b.a.a.M(errorResponse.statusCode, this.intAdapter, writer, "error");
        this.stringAdapter.toJson(writer, errorResponse.error);
        writer.v("message");
        this.stringAdapter.toJson(writer, errorResponse.message);
        writer.s();
    }
}
