/*
 * Converts a RouteVariantStop to and from a JSON object with the keys stop_id, stop_name,
 * stop_desc, latitude and longitude. Each key goes to its own field adapter, and these adapters
 * are fetched from Moshi once, in the constructor. fromJson reads the fields into locals, checks
 * that the required ones are present, and then calls the reflective RouteVariantStop constructor
 * that fills in parameter defaults. That constructor is looked up the first time fromJson needs it
 * and cached in constructorRef. toJson writes all five keys in a fixed order.
 */
package hu.torsalor.menetrend.transitx.distruptions.entities;

import app.transit.id.StopId;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonDataException;
import com.squareup.moshi.JsonReader;
import com.squareup.moshi.JsonWriter;
import com.squareup.moshi.Moshi;
import com.squareup.moshi.internal.Util;

import java.io.IOException;
import java.lang.reflect.Constructor;

import kotlin.collections.EmptySet;
import kotlin.jvm.internal.Intrinsics;

public final class RouteVariantStopJsonAdapter extends JsonAdapter {
	/**
	 * Cached on the first successful decode. Being volatile, other threads see the stored
	 * constructor; two threads racing on the first decode may both look it up and store equivalent
	 * constructors.
	 */
	public volatile Constructor<RouteVariantStop> constructorRef;
	
	/**
	 * Holds the JSON key names; each name's position in this list is the case number that fromJson
	 * switches on.
	 */
	public final JsonReader.Options options;
	
	public final JsonAdapter<StopId> stopIdAdapter;
	
	public final JsonAdapter<String> nameAdapter;
	
	public final JsonAdapter<String> descriptionAdapter;
	
	/**
	 * Shared by latitude and longitude.
	 */
	public final JsonAdapter<Double> doubleAdapter;
	
	@Override
	public Object fromJson(JsonReader reader) {
		try {
			Intrinsics.checkNotNullParameter(reader, "reader");
			reader.beginObject();
			Double longitude = null;
			StopId stopId = null;
			// Bits still set tell the constructor to use that parameter's default value
			int mask = -1;
			Double latitude		 = null;
			String description = null;
			String name = null;
			while (reader.hasNext()) {
				// A returned index of -1 means the key is unknown. In that case selectName has not
				// consumed the name, so case -1 skips both the name and its value, and unknown
				// keys are ignored.
				int index= reader.selectName(this.options);
				switch (index) {
					case -1:
						reader.skipName();
						reader.skipValue();
						break;
					case 0:
						// An explicit JSON null is rejected here as unexpectedNull. An absent key
						// is caught later as missingProperty.
						stopId = this.stopIdAdapter.fromJson(reader);
						if (stopId == null) {
							JsonDataException exception = Util.unexpectedNull("stopId", "stop_id", reader);
							Intrinsics.checkNotNullExpressionValue(exception, "Util.unexpectedNull(\"sto…       \"stop_id\", reader)");
							throw exception;
						}
						break;
					case 1:
						name = this.nameAdapter.fromJson(reader);
						if (name == null) {
							JsonDataException exception = Util.unexpectedNull("name", "stop_name", reader);
							Intrinsics.checkNotNullExpressionValue(exception, "Util.unexpectedNull(\"nam…ame\",\n            reader)");
							throw exception;
						}
						break;
					case 2:
						// A null description is accepted. Reading the key clears bit 2 of mask (-5
						// is ~4), so the constructor gets the value as read, even if it is null.
						// If stop_desc is absent, the bit stays set and the parameter's default is
						// used. Example: -1 & -5 = 0xFFFFFFFB.
						description = this.descriptionAdapter.fromJson(reader);
						mask &= -5;
						break;
					case 3:
						latitude = this.doubleAdapter.fromJson(reader);
						if (latitude == null) {
							JsonDataException exception = Util.unexpectedNull("latitude", "latitude", reader);
							Intrinsics.checkNotNullExpressionValue(exception, "Util.unexpectedNull(\"lat…      \"latitude\", reader)");
							throw exception;
						}
						
						break;
					case 4:
						longitude = this.doubleAdapter.fromJson(reader);
						if (longitude == null) {
							JsonDataException exception = Util.unexpectedNull("longitude", "longitude", reader);
							Intrinsics.checkNotNullExpressionValue(exception, "Util.unexpectedNull(\"lon…     \"longitude\", reader)");
							throw exception;
						}
						
						break;
				}
			}
			
			reader.endObject();
			Constructor localConstructor = this.constructorRef;
			if (localConstructor == null) {
				Class<RouteVariantStop> stopClass = RouteVariantStop.class;
				// The parameter list must match the default-filling constructor exactly: the five
				// properties, then the int mask, then the marker type. A mismatch makes
				// getDeclaredConstructor throw NoSuchMethodException, which is rethrown by the
				// catch below.
				Class[] parameterTypes = new Class[7];
				parameterTypes[0] = StopId.class;
				parameterTypes[1] = String.class;
				parameterTypes[2] = String.class;
				parameterTypes[3] = Double.TYPE;
				parameterTypes[4] = Double.TYPE;
				parameterTypes[5] = Integer.TYPE;
				parameterTypes[6] = Util.DEFAULT_CONSTRUCTOR_MARKER;
				localConstructor = stopClass.getDeclaredConstructor(parameterTypes);
				this.constructorRef = localConstructor;
				Intrinsics.checkNotNullExpressionValue(localConstructor, "RouteVariantStop::class.\u2026tructorRef =\n        it }");
			}
			
			Object[] args = new Object[7];
			// Required properties are checked in the order stopId, name, latitude, longitude, so
			// only the first missing one is reported.
			if (stopId == null) {
				JsonDataException exception = Util.missingProperty("stopId", "stop_id", reader);
				Intrinsics.checkNotNullExpressionValue(exception, "Util.missingProperty(\"stopId\", \"stop_id\", reader)");
				throw exception;
			} else {
				args[0] = stopId;
				if (name == null) {
					JsonDataException exception = Util.missingProperty("name", "stop_name", reader);
					Intrinsics.checkNotNullExpressionValue(exception, "Util.missingProperty(\"name\", \"stop_name\", reader)");
					throw exception;
				} else {
					args[1] = name;
					args[2] = description;
					if (latitude == null) {
						JsonDataException exception = Util.missingProperty("latitude", "latitude", reader);
						Intrinsics.checkNotNullExpressionValue(exception, "Util.missingProperty(\"la…ude\", \"latitude\", reader)");
						throw exception;
					} else {
						// The Double values are unboxed because the constructor takes primitive
						// doubles.
						args[3] = latitude.doubleValue();
						if (longitude == null) {
							JsonDataException exception = Util.missingProperty("longitude", "longitude", reader);
							Intrinsics.checkNotNullExpressionValue(exception, "Util.missingProperty(\"lo…de\", \"longitude\", reader)");
							throw exception;
						} else {
							args[4] = longitude.doubleValue();
							args[5] = mask;
							// The marker parameter only selects this constructor overload; null is
							// passed for it.
							args[6] = null;
							// If the constructor itself throws, the exception arrives wrapped in
							// InvocationTargetException.
							Object instance = localConstructor.newInstance(args);
							Intrinsics.checkNotNullExpressionValue(instance, "localConstructor.newInst…mask0,\n        null\n    )");
							return instance;
						}
					}
				}
			}
		} catch (Throwable thrown) {
			// Reflective and I/O failures leave unchanged and unwrapped, without fromJson
			// declaring them.
			throw sneakyThrow(thrown);
		}
	}
	
	@Override
	public void toJson(JsonWriter writer, Object value) throws IOException {
		RouteVariantStop routeVariantStop = (RouteVariantStop) value;
		Intrinsics.checkNotNullParameter(writer, "writer");
		// The cast above succeeds on null, so the null check after it still runs.
		if (value == null) {
			throw new NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.");
		} else {
			writer.beginObject();
			writer.name("stop_id");
			this.stopIdAdapter.toJson(writer, routeVariantStop.getStopId());
			writer.name("stop_name");
			this.nameAdapter.toJson(writer, routeVariantStop.getName());
			writer.name("stop_desc");
			this.descriptionAdapter.toJson(writer, routeVariantStop.getDescription());
			writer.name("latitude");
			this.doubleAdapter.toJson(writer, routeVariantStop.getLatitude());
			writer.name("longitude");
			this.doubleAdapter.toJson(writer, routeVariantStop.getLongitude());
			writer.endObject();
		}
	}
	
	@Override
	public String toString() {
		// 38 is exactly the length of "GeneratedJsonAdapter(RouteVariantStop)".
		StringBuilder builder = new StringBuilder(38);
		builder.append("GeneratedJsonAdapter(");
		builder.append("RouteVariantStop");
		builder.append(')');
		String result = builder.toString();
		Intrinsics.checkNotNullExpressionValue(result, "StringBuilder(capacity).…builderAction).toString()");
		return result;
	}
	
	public RouteVariantStopJsonAdapter(Moshi moshi) {
		super();
		Intrinsics.checkNotNullParameter(moshi, "moshi");
		// The order here fixes the case numbers in fromJson; reordering these names requires
		// reordering the switch.
		JsonReader.Options options = JsonReader.Options.of(new String[]{"stop_id", "stop_name", "stop_desc", "latitude", "longitude"});
		Intrinsics.checkNotNullExpressionValue(options, "JsonReader.Options.of(\"s\u2026 \"latitude\", \"longitude\")");
		this.options = options;
		Class<StopId> stopIdClass= StopId.class;
		EmptySet emptySet = EmptySet.INSTANCE;
		JsonAdapter stopIdAdapter = moshi.adapter(stopIdClass, emptySet, "stopId");
		Intrinsics.checkNotNullExpressionValue(stopIdAdapter, "moshi.adapter(StopId::cl…ptySet(),\n      \"stopId\")");
		this.stopIdAdapter = stopIdAdapter;
		JsonAdapter nameAdapter = moshi.adapter(String.class, emptySet, "name");
		Intrinsics.checkNotNullExpressionValue(nameAdapter, "moshi.adapter(String::cl…emptySet(),\n      \"name\")");
		this.nameAdapter = nameAdapter;
		JsonAdapter descriptionAdapter= moshi.adapter(String.class, emptySet, "description");
		Intrinsics.checkNotNullExpressionValue(descriptionAdapter, "moshi.adapter(String::cl…mptySet(), \"description\")");
		this.descriptionAdapter = descriptionAdapter;
		// The adapter is requested for primitive double and reused for longitude.
		JsonAdapter doubleAdapter = moshi.adapter(Double.TYPE, emptySet, "latitude");
		Intrinsics.checkNotNullExpressionValue(doubleAdapter, "moshi.adapter(Double::cl…ySet(),\n      \"latitude\")");
		this.doubleAdapter = doubleAdapter;
	}
	
	// Rethrows any throwable, checked ones included, without declaring it
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
