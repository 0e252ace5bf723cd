/*
 * Empty marker interface; it declares no methods for implementers.
 */
package app.ui.listener;

public interface Draggable {
}
