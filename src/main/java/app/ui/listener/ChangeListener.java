/*
 * Callbacks for adding or removing a stop place; removal returns a boolean.
 */
package app.ui.listener;

import transit.model.StopPlace;

public interface ChangeListener {
  void onItemAdded(StopPlace item);
  boolean onItemRemoved(StopPlace item);
}
