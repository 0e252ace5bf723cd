/*
 * Orders stops by distance from a fixed location, nearest first, and breaks equal distances by
 * comparing names with a collator for the default locale. Elements must be StopPlace instances, or
 * the casts fail.
 */
package app.ui.stops.actions;

import transit.model.StopPlace;

import util.app.extensions.TransitExtensionsKt;

import hu.torsalor.menetrend.ui.main.stops.list.StopsListFragment;

import java.text.Collator;
import java.util.Comparator;

import transit.model.Location;

public class StopDistanceComparator implements Comparator {
    public final Location location;
    public Collator collator;

    @Override
    public int compare(Object lhs, Object rhs) {
        StopPlace leftStop = (StopPlace) lhs;
        StopPlace rightStop = (StopPlace) rhs;
        double leftDistance = TransitExtensionsKt.distanceBetween(leftStop, location);
        double rightDistance = TransitExtensionsKt.distanceBetween(rightStop, location);

        // With distances 120 and 80 the right stop comes first and 1 is returned, while equal
        // distances fall back to name order.
        return leftDistance < rightDistance ? -1 : leftDistance > rightDistance ? 1 : collator.compare(leftStop.getName(), rightStop.getName());
    }

    public StopDistanceComparator(StopsListFragment fragment, Location location) {
        this.location = location;
        this.collator = Collator.getInstance();
    }
}
