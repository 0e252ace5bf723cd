/*
 * Callbacks for selecting or long-clicking a place; the long click returns a boolean.
 */
package app.ui.listener;

import transit.model.Place;

public interface PlaceListener {
  void onPlaceSelected(Place item);
  boolean onPlaceLongClick(Place item);
}
