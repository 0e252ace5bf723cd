/*
 * Declares no methods or constants; it is an empty type.
 */
package app.references.json;

public interface ReferencesAdapterMarker {
}
