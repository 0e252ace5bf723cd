package hu.torsalor.menetrend.transitx.distruptions.responses;

import hu.torsalor.menetrend.transitx.distruptions.entities.RouteVariantExcerpt;
import hu.torsalor.menetrend.transitx.distruptions.entities.ServiceStatus;

import java.util.List;
import java.util.Map;
import java.util.Objects;

import n.i.j.d;

import q.m.a.JsonAdapter;
import q.m.a.JsonDataException;
import q.m.a.JsonReader;
import q.m.a.JsonWriter;
import q.m.a.Moshi;
import q.m.a.g0.Util;

import u.q.EmptySet;
import u.v.c.Intrinsics;

/**
 * Generated reader and writer for OverviewResponse; both fields are required and must not be null.
 */
public final class OverviewResponseJsonAdapter extends JsonAdapter {
    public final JsonReader.Options options;
    public final JsonAdapter<List<RouteVariantExcerpt>> listOfRouteVariantExcerptAdapter;
    public final JsonAdapter<Map<String, ServiceStatus>> mapOfStringServiceStatusAdapter;

    public OverviewResponseJsonAdapter(Moshi moshi) {
        Intrinsics.e(moshi, "moshi");
        JsonReader.Options selectOptions = JsonReader.Options.of("variants", "statuses");
        Intrinsics.d(selectOptions, "JsonReader.Options.of(\"variants\", \"statuses\")");
        this.options = selectOptions;
        // The adapter is built for List<RouteVariantExcerpt> as a parameterized type, so list
        // elements are read with their own adapter.
        JsonAdapter variantsAdapter = moshi.adapter(d.u(List.class, RouteVariantExcerpt.class), EmptySet.INSTANCE, "variants");
        Intrinsics.d(variantsAdapter, "moshi.adapter(Types.newP…  emptySet(), \"variants\")");
        this.listOfRouteVariantExcerptAdapter = variantsAdapter;
        // Status map keys are strings, and these keys are matched against segment.statusId in
        // postProcess.
        JsonAdapter statusesAdapter = moshi.adapter(d.u(Map.class, String.class, ServiceStatus.class), EmptySet.INSTANCE, "statuses");
        Intrinsics.d(statusesAdapter, "moshi.adapter(Types.newP…, emptySet(), \"statuses\")");
        this.mapOfStringServiceStatusAdapter = statusesAdapter;
    }

    @Override
    public String toString() {
        Intrinsics.d("GeneratedJsonAdapter(OverviewResponse)", "StringBuilder(capacity).…builderAction).toString()");
        return "GeneratedJsonAdapter(OverviewResponse)";
    }

    @Override // q.m.a.JsonAdapter
    public Object fromJson(JsonReader reader) {
        Intrinsics.e(reader, "reader");
        reader.e();
        List<RouteVariantExcerpt> variants = null;
        Map<String, ServiceStatus> statuses = null;
        while (reader.t()) {
            int index = reader.e0(this.options);
            // Unknown keys are skipped by name and value, so extra fields from the server do not
            // break parsing.
            if (index == -1) {
                reader.l0();
                reader.n0();
            } else if (index == 0) {
                variants = this.listOfRouteVariantExcerptAdapter.fromJson(reader);
                if (variants == null) {
                    JsonDataException unexpectedNull = Util.unexpectedNull("variants", "variants", reader);
                    Intrinsics.d(unexpectedNull, "Util.unexpectedNull(\"var…nts\", \"variants\", reader)");
                    throw unexpectedNull;
                }
            } else if (index == 1 && (statuses = this.mapOfStringServiceStatusAdapter.fromJson(reader)) == null) {
                JsonDataException unexpectedNull2 = Util.unexpectedNull("statuses", "statuses", reader);
                Intrinsics.d(unexpectedNull2, "Util.unexpectedNull(\"sta…ses\", \"statuses\", reader)");
                throw unexpectedNull2;
            }
        }
        reader.p();
        // Missing fields are checked in the order variants, then statuses, so when both are absent
        // the error names variants.
        if (variants == null) {
            JsonDataException missingProperty = Util.missingProperty("variants", "variants", reader);
            Intrinsics.d(missingProperty, "Util.missingProperty(\"va…nts\", \"variants\", reader)");
            throw missingProperty;
        } else if (statuses != null) {
            OverviewResponse overviewResponse = new OverviewResponse(variants, statuses);
            return overviewResponse;
        } else {
            JsonDataException missingProperty2 = Util.missingProperty("statuses", "statuses", reader);
            Intrinsics.d(missingProperty2, "Util.missingProperty(\"st…ses\", \"statuses\", reader)");
            throw missingProperty2;
        }
    }

    @Override // q.m.a.JsonAdapter
    public void toJson(JsonWriter writer, Object obj) {
        OverviewResponse overviewResponse = (OverviewResponse) obj;
        Intrinsics.e(writer, "writer");
        // A null value is refused instead of being written, so callers that need null output must
        // use nullSafe().
        Objects.requireNonNull(overviewResponse, "value was null! Wrap in .nullSafe() to write nullable values.");
        writer.e();
        writer.v("variants");
        this.listOfRouteVariantExcerptAdapter.toJson(writer, overviewResponse.variants);
        writer.v("statuses");
        this.mapOfStringServiceStatusAdapter.toJson(writer, overviewResponse.statuses);
        writer.s();
    }
}
