/*
 * Orders markers by ascending zIndex; each argument is cast to Marker, so any other type throws
 * ClassCastException.
 */
package app.map;

import java.util.Comparator;

import app.map.model.Marker;
import kotlin.comparisons.ComparisonsKt;

public final class MarkerZIndexComparator<T> implements Comparator<T> {
   @Override
   public final int compare(T t, T t1) {
      return ComparisonsKt.compareValues(((Marker)t).zIndex, ((Marker)t1).zIndex);
   }
}
