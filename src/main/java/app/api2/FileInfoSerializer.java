/*
 * Gson-fire type selector that picks the concrete FileInfo subclass for each JSON element.
 * GsonProvider registers it, so deserializing a FileInfo can yield a TransitFileInfo.
 */
package app.api2;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import hu.torsalor.menetrend.api.entities.FileInfo;
import hu.torsalor.menetrend.api.entities.TransitFileInfo;

import io.gsonfire.TypeSelector;

public final class FileInfoSerializer implements TypeSelector<FileInfo> {

  public static final FileInfoSerializer INSTANCE = new FileInfoSerializer();

  // Transit database entries carry the generator version besides content version and size.
  @Override
  public Class<? extends FileInfo> getClassForElement(JsonElement readElement) {
    JsonObject obj = readElement.getAsJsonObject();
    // Only the key's presence is checked, so a gen_version with any value selects TransitFileInfo.
    return obj.has("gen_version") ? TransitFileInfo.class : FileInfo.class;
  }
}
