/*
 * Reads and writes TransitResponse as JSON through Moshi. The constructor builds one adapter per
 * field type and takes the data adapter from the single type argument passed in. fromJson walks
 * the object's names and records in a bitmask which fields appeared. It then builds the instance
 * through Kotlin's default-argument constructor, so missing fields take their declared defaults.
 * toJson writes all six fields back in a fixed order.
 */
package transit.impl.bplanner.model2.responses

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import app.references.json.ReferencesAdapterMarker
import java.lang.reflect.Constructor
import java.lang.reflect.Type

class TransitResponseJsonAdapter<T : ReferencesAdapterMarker>(moshi: Moshi, types: Array<Type>) :
  JsonAdapter<TransitResponse<T>>() {
  init {
    // Exactly one type is accepted because only types[0], the argument for T, is read when
    // building dataAdapter.
    require(types.size == 1) {
      buildString {
        append("TypeVariable mismatch: Expecting 1 type for generic type variables [T], but received ${types.size}")
      }
    }
  }

  /**
   * selectName in fromJson returns these positions, 0 to 5, so reordering the names means
   * renumbering the when branches to match.
   */
  val options: JsonReader.Options = JsonReader.Options.of("version", "status", "code",
      "text", "currentTime", "data")
  /**
   * Shared by version and code; stringAdapter likewise serves both status and text.
   */
  val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
      "version")
  val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "status")
  val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(),
      "currentTime")
  val dataAdapter: JsonAdapter<T?> =
      moshi.adapter(types[0], emptySet(), "data")

  // Cached constructor taking the default-arguments mask
  @Volatile
  var constructorRef: Constructor<TransitResponse<T>>? = null

  override fun fromJson(reader: JsonReader): TransitResponse<T> {
    var version: Int = 0
    var status: String? = null
    var code: Int = 0
    var text: String? = null
    var currentTime: Long = 0
    var data: T? = null
    // All bits start set, and each field read clears its own bit, from version at bit 0 to data at
    // bit 5. A bit still set tells the constructor to use that parameter's default. With only
    // version and data present, mask0 ends as 0xffffffde, so status, code, text and currentTime
    // take their defaults.
    var mask0: Int = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(this.options)) {
        0 -> {
          // A JSON null for version, code or currentTime throws through Util.unexpectedNull
          // instead of falling back to the default; status, text and data accept null.
          version = this.intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("version",
              "version", reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          status = this.stringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          code = this.intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("code", "code",
              reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        3 -> {
          text = this.stringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffff7.toInt()
        }
        4 -> {
          currentTime = this.longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("currentTime",
              "currentTime", reader)
          mask0 = mask0 and 0xffffffef.toInt()
        }
        5 -> {
          data = this.dataAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffdf.toInt()
        }
        -1 -> {
          // Names not in options are skipped together with their values, so unknown fields don't
          // stop parsing.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // The constructor is looked up once and kept in the volatile constructorRef. Its parameters
    // are the six fields, then the Int mask, then the marker, matching the newInstance call below.
    // If two threads miss at the same time, each does the lookup and stores its own result.
    @Suppress("UNCHECKED_CAST")
    val localConstructor: Constructor<TransitResponse<T>> = this.constructorRef
        ?: (TransitResponse::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType,
            String::class.java, Int::class.javaPrimitiveType, String::class.java,
            Long::class.javaPrimitiveType, ReferencesAdapterMarker::class.java,
            Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
            as Constructor<TransitResponse<T>>).also { this.constructorRef = it }
    // The trailing null fills the marker parameter.
    return localConstructor.newInstance(
        version,
        status,
        code,
        text,
        currentTime,
        data,
        mask0,
        null
    )
  }

  override fun toJson(writer: JsonWriter, value: TransitResponse<T>?) {
    // Null values are rejected rather than written; callers that need null output wrap the adapter
    // with nullSafe().
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Every name is written, even for fields absent from the parsed input; whether null values
    // appear depends on the writer's null settings.
    writer.beginObject()
    writer.name("version")
    this.intAdapter.toJson(writer, value.version)
    writer.name("status")
    this.stringAdapter.toJson(writer, value.status)
    writer.name("code")
    this.intAdapter.toJson(writer, value.code)
    writer.name("text")
    this.stringAdapter.toJson(writer, value.text)
    writer.name("currentTime")
    this.longAdapter.toJson(writer, value.currentTime)
    writer.name("data")
    this.dataAdapter.toJson(writer, value.data)
    writer.endObject()
  }

  override fun toString(): String = "GeneratedJsonAdapter(TransitResponse)"
}
