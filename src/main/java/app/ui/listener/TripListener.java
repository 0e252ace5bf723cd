/*
 * Callbacks for changed map content, and for loaded trip items given with an attribution list.
 */
package app.ui.listener;

import app.map.MapContent;
import app.map.model.Attribution2;

import java.util.List;

public interface TripListener {
  void onMapContentChanged(MapContent data);
  void onTripItemsLoaded(MapContent data, List<Attribution2> attributionList);
}
