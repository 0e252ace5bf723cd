/*
 * Holds what a map shows: a base layer and mutable marker and polyline lists that start empty.
 */
package app.map;

import java.util.ArrayList;
import java.util.List;

import app.map.layer.MapLayer;
import app.map.model.Attribution2;
import app.map.model.Marker;
import app.map.model.Polyline2;

public final class MapContent {
   public List<Marker> markers;
   public List<Polyline2> polylines;
   public MapLayer baseLayer;
   /**
    * The constructor never sets this field, so it stays null until assigned.
    */
   public List<Attribution2> attributions;

   public MapContent(MapLayer baseLayer) {
      super();
      this.baseLayer = baseLayer;
      this.markers = new ArrayList<>();
      this.polylines = new ArrayList<>();
   }

   public final void addMarker(Marker marker) {
      this.markers.add(marker);
   }

   /**
    * baseLayer and attributions are ignored, so content with only a base layer counts as empty.
    */
   public final boolean isEmpty() {
      return this.markers.isEmpty() && this.polylines.isEmpty();
   }
}
