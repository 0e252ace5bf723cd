/*
 * Converts between a JSON object with snake_case keys and a RouteVariantExcerpt, in both
 * directions, through Moshi. The constructor resolves one delegate adapter per value type from the
 * supplied Moshi instance and builds a key table. fromJson walks the object's keys once, hands
 * each known value to its delegate and skips the rest. Only after the object is closed does it
 * check that every required value was seen, and then it builds the excerpt. toJson writes the nine
 * keys back in a fixed order using the same delegates, so both directions map each key to the same
 * field.
 */
package hu.torsalor.menetrend.transitx.distruptions.entities;

import app.alerts.model.Color;
import app.alerts.model.RouteVariantId;

import java.io.IOException;
import java.util.List;
import java.util.Objects;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonDataException;
import com.squareup.moshi.JsonReader;
import com.squareup.moshi.JsonWriter;
import com.squareup.moshi.Moshi;
import com.squareup.moshi.internal.Util;

import kotlin.collections.EmptySet;
import kotlin.jvm.internal.Intrinsics;

import org.threeten.bp.Instant;

public final class RouteVariantExcerptJsonAdapter extends JsonAdapter<RouteVariantExcerpt> {
    /**
     * Key table for selectName. Each key's position (variant_id is 0 through segments at 8) is
     * what the case labels in fromJson match on, so reordering or inserting a key here must be
     * mirrored there.
     */
    public final JsonReader.Options options;

    /**
     * Delegate adapters, one per lookup. The Color delegate serves both route_color and
     * route_text_color, and the String delegate stored as routeNameAdapter also reads and writes
     * variant_desc.
     */
    public final JsonAdapter<RouteVariantId> variantIdAdapter;
    public final JsonAdapter<String> routeNameAdapter;
    public final JsonAdapter<Color> routeColorAdapter;
    public final JsonAdapter<Integer> routeTypeAdapter;
    public final JsonAdapter<String> alertDescriptionAdapter;
    public final JsonAdapter<Instant> updatedAtAdapter;
    public final JsonAdapter<List<RouteVariantExcerpt.Segment>> segmentsAdapter;

    public RouteVariantExcerptJsonAdapter(Moshi moshi) {
        // Fails at once with an exception if moshi is null, before any adapter lookup.
        Intrinsics.checkNotNullParameter(moshi, "moshi");

        JsonReader.Options of = JsonReader.Options.of("variant_id", "route_name", "route_color", "route_text_color", "route_type", "variant_desc", "alert_description", "updated_at", "segments");
        Intrinsics.checkNotNullExpressionValue(of, "JsonReader.Options.of(\"v…\"updated_at\", \"segments\")");
        this.options = of;

        // Each lookup passes an empty annotation set, so Moshi returns the plain adapter for the
        // type with no qualifier; the last argument names the property the adapter is for.
        JsonAdapter<RouteVariantId> adapter = moshi.adapter(RouteVariantId.class, EmptySet.INSTANCE, "variantId");
        Intrinsics.checkNotNullExpressionValue(adapter, "moshi.adapter(RouteVaria… emptySet(), \"variantId\")");
        this.variantIdAdapter = adapter;

        JsonAdapter<String> adapter2 = moshi.adapter(String.class, EmptySet.INSTANCE, "routeName");
        Intrinsics.checkNotNullExpressionValue(adapter2, "moshi.adapter(String::cl…Set(),\n      \"routeName\")");
        this.routeNameAdapter = adapter2;

        JsonAdapter<Color> adapter3 = moshi.adapter(Color.class, EmptySet.INSTANCE, "routeColor");
        Intrinsics.checkNotNullExpressionValue(adapter3, "moshi.adapter(Color::cla…et(),\n      \"routeColor\")");
        this.routeColorAdapter = adapter3;

        // Integer.TYPE requests Moshi's adapter for primitive int; its results are still handled
        // boxed in fromJson.
        JsonAdapter<Integer> adapter4 = moshi.adapter(Integer.TYPE, EmptySet.INSTANCE, "routeType");
        Intrinsics.checkNotNullExpressionValue(adapter4, "moshi.adapter(Int::class… emptySet(), \"routeType\")");
        this.routeTypeAdapter = adapter4;

        JsonAdapter<String> adapter5 = moshi.adapter(String.class, EmptySet.INSTANCE, "alertDescription");
        Intrinsics.checkNotNullExpressionValue(adapter5, "moshi.adapter(String::cl…et(), \"alertDescription\")");
        this.alertDescriptionAdapter = adapter5;

        JsonAdapter<Instant> adapter6 = moshi.adapter(Instant.class, EmptySet.INSTANCE, "updatedAt");
        Intrinsics.checkNotNullExpressionValue(adapter6, "moshi.adapter(Instant::c… emptySet(), \"updatedAt\")");
        this.updatedAtAdapter = adapter6;

        // The element type is built with Types.newParameterizedType so Moshi can resolve
        // List<Segment>; each Segment is then handled by whatever adapter Moshi supplies for that
        // class.
        JsonAdapter<List<RouteVariantExcerpt.Segment>> adapter7 = moshi.adapter(com.squareup.moshi.Types.newParameterizedType(List.class, RouteVariantExcerpt.Segment.class), EmptySet.INSTANCE, "segments");
        Intrinsics.checkNotNullExpressionValue(adapter7, "moshi.adapter(Types.newP…, emptySet(), \"segments\")");
        this.segmentsAdapter = adapter7;
    }

    /**
     * Returns a fixed label naming the target class; it depends on no instance state.
     */
    public String toString() {
        String sb = "GeneratedJsonAdapter(" + "RouteVariantExcerpt" + ')';
        Intrinsics.checkNotNullExpressionValue(sb, "StringBuilder(capacity).…builderAction).toString()");
        return sb;
    }

    /**
     * Reads one JSON object and returns a fully populated excerpt, or throws JsonDataException.
     * Keys may come in any order, unknown keys are skipped, and a repeated key overwrites its
     * earlier value. Seven keys are required and must be non-null. alert_description and
     * updated_at get no null or presence check: whatever their delegates return, or null when the
     * key is absent, goes to the constructor.
     */
    @Override
    public RouteVariantExcerpt fromJson(JsonReader reader) throws IOException {
        Intrinsics.checkNotNullParameter(reader, "reader");
        reader.beginObject();

        // Every local starts null so that null means the key has not been seen yet; the checks
        // after endObject rely on this.
        RouteVariantId variantId = null;
        String routeName = null;
        Color routeColor = null;
        Color routeTextColor = null;
        Integer routeType = null;
        String variantDesc = null;
        String alertDescription = null;
        Instant updatedAt = null;
        List<RouteVariantExcerpt.Segment> segments = null;

        while (reader.hasNext()) {
            // selectName returns the key's position in options, or -1 for a key that is not in the
            // table.
            switch (reader.selectName(this.options)) {
                // For an unknown key, both its name and its whole value (nested objects included)
                // are skipped, which keeps the reader positioned on the next key.
                case -1:
                    reader.skipName();
                    reader.skipValue();
                    break;
                case 0:
                    variantId = this.variantIdAdapter.fromJson(reader);
                    // An explicit JSON null for a required key fails here with unexpectedNull,
                    // which names both the property and the JSON key. Such a key is therefore
                    // never reported as missing later.
                    if (variantId == null) {
                        JsonDataException unexpectedNull = Util.unexpectedNull("variantId", "variant_id", reader);
                        Intrinsics.checkNotNullExpressionValue(unexpectedNull, "Util.unexpectedNull(\"var…d\", \"variant_id\", reader)");
                        throw unexpectedNull;
                    }
                    break;
                case 1:
                    routeName = this.routeNameAdapter.fromJson(reader);
                    if (routeName == null) {
                        JsonDataException unexpectedNull2 = Util.unexpectedNull("routeName", "route_name", reader);
                        Intrinsics.checkNotNullExpressionValue(unexpectedNull2, "Util.unexpectedNull(\"rou…    \"route_name\", reader)");
                        throw unexpectedNull2;
                    }
                    break;
                case 2:
                    routeColor = this.routeColorAdapter.fromJson(reader);
                    if (routeColor == null) {
                        JsonDataException unexpectedNull3 = Util.unexpectedNull("routeColor", "route_color", reader);
                        Intrinsics.checkNotNullExpressionValue(unexpectedNull3, "Util.unexpectedNull(\"rou…   \"route_color\", reader)");
                        throw unexpectedNull3;
                    }
                    break;
                case 3:
                    // Uses the same Color delegate as route_color; only the target local and the
                    // error names differ.
                    routeTextColor = this.routeColorAdapter.fromJson(reader);
                    if (routeTextColor == null) {
                        JsonDataException unexpectedNull4 = Util.unexpectedNull("routeTextColor", "route_text_color", reader);
                        Intrinsics.checkNotNullExpressionValue(unexpectedNull4, "Util.unexpectedNull(\"rou…oute_text_color\", reader)");
                        throw unexpectedNull4;
                    }
                    break;
                case 4:
                    Integer fromJson = this.routeTypeAdapter.fromJson(reader);
                    if (fromJson == null) {
                        JsonDataException unexpectedNull5 = Util.unexpectedNull("routeType", "route_type", reader);
                        Intrinsics.checkNotNullExpressionValue(unexpectedNull5, "Util.unexpectedNull(\"rou…    \"route_type\", reader)");
                        throw unexpectedNull5;
                    }
                    routeType = Integer.valueOf(fromJson.intValue());
                    break;
                case 5:
                    // variant_desc is read through the String delegate that also reads route_name.
                    variantDesc = this.routeNameAdapter.fromJson(reader);
                    if (variantDesc == null) {
                        JsonDataException unexpectedNull6 = Util.unexpectedNull("variantDesc", "variant_desc", reader);
                        Intrinsics.checkNotNullExpressionValue(unexpectedNull6, "Util.unexpectedNull(\"var…, \"variant_desc\", reader)");
                        throw unexpectedNull6;
                    }
                    break;
                case 6:
                    // No null check for this value or updated_at, so either may stay null.
                    alertDescription = this.alertDescriptionAdapter.fromJson(reader);
                    break;
                case 7:
                    updatedAt = this.updatedAtAdapter.fromJson(reader);
                    break;
                case 8:
                    segments = this.segmentsAdapter.fromJson(reader);
                    if (segments == null) {
                        JsonDataException unexpectedNull7 = Util.unexpectedNull("segments", "segments", reader);
                        Intrinsics.checkNotNullExpressionValue(unexpectedNull7, "Util.unexpectedNull(\"seg…nts\", \"segments\", reader)");
                        throw unexpectedNull7;
                    }
                    break;
            }
        }
        // endObject consumes the closing brace. Presence checks can only run after it, because any
        // key may appear anywhere in the object.
        reader.endObject();

        // Absence checks run in key-table order, so the first missing required key is the one
        // reported. For example, an object holding only variant_id fails on route_name, even
        // though segments is absent too.
        if (variantId == null) {
            JsonDataException missingProperty = Util.missingProperty("variantId", "variant_id", reader);
            Intrinsics.checkNotNullExpressionValue(missingProperty, "Util.missingProperty(\"va…d\", \"variant_id\", reader)");
            throw missingProperty;
        }
        if (routeName == null) {
            JsonDataException missingProperty2 = Util.missingProperty("routeName", "route_name", reader);
            Intrinsics.checkNotNullExpressionValue(missingProperty2, "Util.missingProperty(\"ro…e\", \"route_name\", reader)");
            throw missingProperty2;
        }
        if (routeColor == null) {
            JsonDataException missingProperty3 = Util.missingProperty("routeColor", "route_color", reader);
            Intrinsics.checkNotNullExpressionValue(missingProperty3, "Util.missingProperty(\"ro…\", \"route_color\", reader)");
            throw missingProperty3;
        }
        if (routeTextColor == null) {
            JsonDataException missingProperty4 = Util.missingProperty("routeTextColor", "route_text_color", reader);
            Intrinsics.checkNotNullExpressionValue(missingProperty4, "Util.missingProperty(\"ro…oute_text_color\", reader)");
            throw missingProperty4;
        }
        if (routeType == null) {
            JsonDataException missingProperty5 = Util.missingProperty("routeType", "route_type", reader);
            Intrinsics.checkNotNullExpressionValue(missingProperty5, "Util.missingProperty(\"ro…e\", \"route_type\", reader)");
            throw missingProperty5;
        }
        // routeType was just checked for null, so unboxing it to int cannot throw here.
        int intValue = routeType;
        if (variantDesc == null) {
            JsonDataException missingProperty6 = Util.missingProperty("variantDesc", "variant_desc", reader);
            Intrinsics.checkNotNullExpressionValue(missingProperty6, "Util.missingProperty(\"va…esc\",\n            reader)");
            throw missingProperty6;
        }
        // Reaching the constructor means all seven required locals are non-null.
        if (segments != null) {
            return new RouteVariantExcerpt(variantId, routeName, routeColor, routeTextColor, intValue, variantDesc, alertDescription, updatedAt, segments);
        }
        JsonDataException missingProperty7 = Util.missingProperty("segments", "segments", reader);
        Intrinsics.checkNotNullExpressionValue(missingProperty7, "Util.missingProperty(\"se…nts\", \"segments\", reader)");
        throw missingProperty7;
    }

    /**
     * Writes all nine keys in key-table order, each through the same delegate that fromJson uses
     * for it. The alert_description and updated_at names are always written, and any null value
     * for them is left to their delegates.
     */
    @Override
    public void toJson(JsonWriter writer, RouteVariantExcerpt value_) throws IOException {
        Intrinsics.checkNotNullParameter(writer, "writer");
        // A null excerpt is rejected with NullPointerException; to write null values, callers wrap
        // this adapter with nullSafe().
        Objects.requireNonNull(value_, "value was null! Wrap in .nullSafe() to write nullable values.");

        writer.beginObject();
        writer.name("variant_id");
        this.variantIdAdapter.toJson(writer, value_.variantId);

        writer.name("route_name");
        this.routeNameAdapter.toJson(writer, value_.routeName);

        writer.name("route_color");
        this.routeColorAdapter.toJson(writer, value_.routeColor);

        writer.name("route_text_color");
        this.routeColorAdapter.toJson(writer, value_.routeTextColor);

        writer.name("route_type");
        this.routeTypeAdapter.toJson(writer, value_.routeType);

        writer.name("variant_desc");
        this.routeNameAdapter.toJson(writer, value_.variantDesc);

        writer.name("alert_description");
        this.alertDescriptionAdapter.toJson(writer, value_.alertDescription);

        writer.name("updated_at");
        this.updatedAtAdapter.toJson(writer, value_.updatedAt);

        writer.name("segments");
        this.segmentsAdapter.toJson(writer, value_.segments);

        writer.endObject();
    }
}
