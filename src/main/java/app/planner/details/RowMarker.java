/*
 * Marker interface with no members; implementers need provide nothing.
 */
package app.planner.details;

public interface RowMarker {}
