package app.ui.listener;

import schedule.data.StopPlace;

/**
 * Receives stop additions and removals; a removal returns a result flag.
 */
public interface ChangeListener {
  void onItemAdded(StopPlace item);
  boolean onItemRemoved(StopPlace item);
}
