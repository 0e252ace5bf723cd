/*
 * Converts a ServiceStatus to and from a JSON object with the keys id, key, name and color. Every
 * one of these keys is required and none may be null. fromJson collects the four values, checks
 * them, and calls the public ServiceStatus constructor directly, and that constructor recomputes
 * severity from key. severity is neither read from nor written to JSON, so on a round trip it is
 * rebuilt rather than preserved. toJson writes the four keys in a fixed order.
 */
package hu.torsalor.menetrend.transitx.distruptions.entities;

import app.alerts.model.Color;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonDataException;
import com.squareup.moshi.JsonReader;
import com.squareup.moshi.JsonWriter;
import com.squareup.moshi.Moshi;
import com.squareup.moshi.internal.Util;

import java.io.IOException;

import kotlin.collections.EmptySet;
import kotlin.jvm.internal.Intrinsics;

public final class ServiceStatusJsonAdapter extends JsonAdapter {
	/**
	 * Holds the key names; each name's position in this list is the case number in fromJson.
	 */
	public final JsonReader.Options options;
	
	/**
	 * A single String adapter serves id, key and name.
	 */
	public final JsonAdapter<String> stringAdapter;
	
	public final JsonAdapter<Color> colorAdapter;
	
	@Override
	public Object fromJson(JsonReader reader) throws IOException {
		Intrinsics.checkNotNullParameter(reader, "reader");
		reader.beginObject();
		String id = null;
		String key = null;
		String name = null;
		Color color = null;
		while (reader.hasNext()) {
			// A value of -1 means the key is not listed in options. The name has not been
			// consumed, so both the name and its value are skipped, and unknown keys such as
			// severity are ignored.
			int index = reader.selectName(this.options);
			switch (index) {
				case -1:
					reader.skipName();
					reader.skipValue();
					break;
				case 0:
					// A key that appears twice simply overwrites the earlier value. A present key
					// with a JSON null value fails at once as unexpectedNull.
					id = this.stringAdapter.fromJson(reader);
					if (id == null) {
						JsonDataException exception = Util.unexpectedNull("id", "id", reader);
						Intrinsics.checkNotNullExpressionValue(exception, "Util.unexpectedNull(\"id\", \"id\", reader)");
						throw exception;
					}
					break;
				case 1:
					key = this.stringAdapter.fromJson(reader);
					if (key == null) {
						JsonDataException exception = Util.unexpectedNull("key", "key", reader);
						Intrinsics.checkNotNullExpressionValue(exception, "Util.unexpectedNull(\"key\", \"key\", reader)");
						throw exception;
					}
					break;
				case 2:
					name = this.stringAdapter.fromJson(reader);
					if (name == null) {
						JsonDataException exception = Util.unexpectedNull("name", "name", reader);
						Intrinsics.checkNotNullExpressionValue(exception, "Util.unexpectedNull(\"nam…ame\",\n            reader)");
						throw exception;
					}
					break;
				case 3:
					color = this.colorAdapter.fromJson(reader);
					if (color == null) {
						JsonDataException exception = Util.unexpectedNull("color", "color", reader);
						Intrinsics.checkNotNullExpressionValue(exception, "Util.unexpectedNull(\"col…lor\",\n            reader)");
						throw exception;
					}
					break;
			}
		}
		
		reader.endObject();
		// Absent keys are reported as missingProperty, checked in the order id, key, name, color,
		// so only the first absent one is named.
		if (id == null) {
			JsonDataException exception = Util.missingProperty("id", "id", reader);
			Intrinsics.checkNotNullExpressionValue(exception, "Util.missingProperty(\"id\", \"id\", reader)");
			throw exception;
		} else if (key == null) {
			JsonDataException exception = Util.missingProperty("key", "key", reader);
			Intrinsics.checkNotNullExpressionValue(exception, "Util.missingProperty(\"key\", \"key\", reader)");
			throw exception;
		} else if (name == null) {
			JsonDataException exception = Util.missingProperty("name", "name", reader);
			Intrinsics.checkNotNullExpressionValue(exception, "Util.missingProperty(\"name\", \"name\", reader)");
			throw exception;
		} else if (color == null) {
			JsonDataException exception = Util.missingProperty("color", "color", reader);
			Intrinsics.checkNotNullExpressionValue(exception, "Util.missingProperty(\"color\", \"color\", reader)");
			throw exception;
		} else {
			// Every argument is known to be non-null here, which satisfies the constructor's null
			// checks.
			return new ServiceStatus(id, key, name, color);
		}
	}
	
	@Override
	public void toJson(JsonWriter writer, Object value) throws IOException {
		ServiceStatus serviceStatus = (ServiceStatus) value;
		Intrinsics.checkNotNullParameter(writer, "writer");
		// The cast above succeeds on null, so this check is what rejects a null value.
		if (value == null) {
			throw new NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.");
		} else {
			writer.beginObject();
			writer.name("id");
			this.stringAdapter.toJson(writer, serviceStatus.id);
			writer.name("key");
			this.stringAdapter.toJson(writer, serviceStatus.key);
			writer.name("name");
			this.stringAdapter.toJson(writer, serviceStatus.name);
			writer.name("color");
			this.colorAdapter.toJson(writer, serviceStatus.color);
			writer.endObject();
		}
	}
	
	@Override
	public String toString() {
		// The label needs 35 characters, so the capacity of 38 leaves room to spare.
		StringBuilder builder = new StringBuilder(38);
		builder.append("GeneratedJsonAdapter(");
		builder.append("ServiceStatus");
		builder.append(')');
		String result = builder.toString();
		Intrinsics.checkNotNullExpressionValue(result, "StringBuilder(capacity).…builderAction).toString()");
		return result;
	}
	
	public ServiceStatusJsonAdapter(Moshi moshi) {
		super();
		Intrinsics.checkNotNullParameter(moshi, "moshi");
		// The order here fixes the case numbers in fromJson; changing it requires changing the
		// switch to match.
		JsonReader.Options options = JsonReader.Options.of(new String[]{"id", "key", "name", "color"});
		Intrinsics.checkNotNullExpressionValue(options, "JsonReader.Options.of(\"i…, \"key\", \"name\", \"color\")");
		this.options = options;
		Class<String> stringClass= String.class;
		EmptySet emptySet = EmptySet.INSTANCE;
		// The "id" argument only names the property for this adapter request; the same adapter is
		// then reused for key and name.
		JsonAdapter stringAdapter = moshi.adapter(stringClass, emptySet, "id");
		Intrinsics.checkNotNullExpressionValue(stringAdapter, "moshi.adapter(String::cl…, emptySet(),\n      \"id\")");
		this.stringAdapter = stringAdapter;
		JsonAdapter colorAdapter = moshi.adapter(Color.class, emptySet, "color");
		Intrinsics.checkNotNullExpressionValue(colorAdapter, "moshi.adapter(Color::cla…mptySet(),\n      \"color\")");
		this.colorAdapter = colorAdapter;
	}
}
