/*
 * Reads and writes OverviewResponse objects with Moshi. The constructor resolves the name options
 * and the adapters for the variant list and the status map once. fromJson walks the object's keys,
 * delegates each known value to its adapter, and only after endObject checks that both properties
 * were present before constructing the response. toJson writes variants and then statuses. Neither
 * direction calls postProcess.
 */
package hu.torsalor.menetrend.transitx.distruptions.responses;

import hu.torsalor.menetrend.transitx.distruptions.entities.RouteVariantExcerpt;
import hu.torsalor.menetrend.transitx.distruptions.entities.ServiceStatus;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonDataException;
import com.squareup.moshi.JsonReader;
import com.squareup.moshi.JsonWriter;
import com.squareup.moshi.Moshi;
import com.squareup.moshi.Types;
import com.squareup.moshi.internal.Util;

import kotlin.collections.EmptySet;
import kotlin.jvm.internal.Intrinsics;

public final class OverviewResponseJsonAdapter extends JsonAdapter {
    /**
     * Index 0 is variants and index 1 is statuses. The branches in fromJson rely on this order.
     */
    public final JsonReader.Options options;
    public final JsonAdapter<List<RouteVariantExcerpt>> listOfRouteVariantExcerptAdapter;
    public final JsonAdapter<Map<String, ServiceStatus>> mapOfStringServiceStatusAdapter;

    public OverviewResponseJsonAdapter(Moshi moshi) {
        Intrinsics.checkNotNullParameter(moshi, "moshi");
        JsonReader.Options selectOptions = JsonReader.Options.of("variants", "statuses");
        Intrinsics.checkNotNullExpressionValue(selectOptions, "JsonReader.Options.of(\"variants\", \"statuses\")");
        this.options = selectOptions;
        // Types.newParameterizedType builds List<RouteVariantExcerpt>, so the adapter Moshi
        // returns reads a whole JSON array using the element adapter found in the same Moshi
        // instance.
        JsonAdapter variantsAdapter = moshi.adapter(Types.newParameterizedType(List.class, RouteVariantExcerpt.class), EmptySet.INSTANCE, "variants");
        Intrinsics.checkNotNullExpressionValue(variantsAdapter, "moshi.adapter(Types.newP…  emptySet(), \"variants\")");
        this.listOfRouteVariantExcerptAdapter = variantsAdapter;
        // The map type has String keys and ServiceStatus values, so the adapter reads a JSON
        // object keyed by status id.
        JsonAdapter statusesAdapter = moshi.adapter(Types.newParameterizedType(Map.class, String.class, ServiceStatus.class), EmptySet.INSTANCE, "statuses");
        Intrinsics.checkNotNullExpressionValue(statusesAdapter, "moshi.adapter(Types.newP…, emptySet(), \"statuses\")");
        this.mapOfStringServiceStatusAdapter = statusesAdapter;
    }

    @Override
    public String toString() {
        Intrinsics.checkNotNullExpressionValue("GeneratedJsonAdapter(OverviewResponse)", "StringBuilder(capacity).…builderAction).toString()");
        return "GeneratedJsonAdapter(OverviewResponse)";
    }

    @Override // com.squareup.moshi.JsonAdapter
    public Object fromJson(JsonReader reader) throws IOException {
        Intrinsics.checkNotNullParameter(reader, "reader");
        reader.beginObject();
        // Null means the key has not been seen yet. The checks after endObject depend on this.
        List<RouteVariantExcerpt> variants = null;
        Map<String, ServiceStatus> statuses = null;
        while (reader.hasNext()) {
            int index = reader.selectName(this.options);
            // Unknown keys give -1, and both the name and the value are skipped, so extra fields
            // do not fail the parse.
            if (index == -1) {
                reader.skipName();
                reader.skipValue();
            } else if (index == 0) {
                variants = this.listOfRouteVariantExcerptAdapter.fromJson(reader);
                // An explicit JSON null for variants throws at once, which is a different error
                // from a missing key.
                if (variants == null) {
                    JsonDataException unexpectedNull = Util.unexpectedNull("variants", "variants", reader);
                    Intrinsics.checkNotNullExpressionValue(unexpectedNull, "Util.unexpectedNull(\"var…nts\", \"variants\", reader)");
                    throw unexpectedNull;
                }
            } else if (index == 1 && (statuses = this.mapOfStringServiceStatusAdapter.fromJson(reader)) == null) {
                JsonDataException unexpectedNull2 = Util.unexpectedNull("statuses", "statuses", reader);
                Intrinsics.checkNotNullExpressionValue(unexpectedNull2, "Util.unexpectedNull(\"sta…ses\", \"statuses\", reader)");
                throw unexpectedNull2;
            }
        }
        reader.endObject();
        // Both properties are required. Variants is checked first, so when both are missing the
        // error names variants.
        if (variants == null) {
            JsonDataException missingProperty = Util.missingProperty("variants", "variants", reader);
            Intrinsics.checkNotNullExpressionValue(missingProperty, "Util.missingProperty(\"va…nts\", \"variants\", reader)");
            throw missingProperty;
        } else if (statuses != null) {
            // The response is returned without running postProcess, so segments have no resolved
            // status until that method is called.
            OverviewResponse overviewResponse = new OverviewResponse(variants, statuses);
            return overviewResponse;
        } else {
            JsonDataException missingProperty2 = Util.missingProperty("statuses", "statuses", reader);
            Intrinsics.checkNotNullExpressionValue(missingProperty2, "Util.missingProperty(\"st…ses\", \"statuses\", reader)");
            throw missingProperty2;
        }
    }

    @Override // com.squareup.moshi.JsonAdapter
    public void toJson(JsonWriter writer, Object obj) throws IOException {
        // The cast comes before the null check, so an argument of another type throws
        // ClassCastException. A null value is refused rather than written.
        OverviewResponse overviewResponse = (OverviewResponse) obj;
        Intrinsics.checkNotNullParameter(writer, "writer");
        Objects.requireNonNull(overviewResponse, "value was null! Wrap in .nullSafe() to write nullable values.");
        writer.beginObject();
        writer.name("variants");
        // The list adapter writes each excerpt using the element adapter resolved in the
        // constructor.
        this.listOfRouteVariantExcerptAdapter.toJson(writer, overviewResponse.variants);
        writer.name("statuses");
        this.mapOfStringServiceStatusAdapter.toJson(writer, overviewResponse.statuses);
        writer.endObject();
    }
}
