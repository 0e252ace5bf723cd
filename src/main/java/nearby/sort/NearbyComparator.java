/*
 * Compares two vehicles against a fixed origin given at construction, and reads the clock afresh
 * on each compare call.
 */
package nearby.sort;

import app.geo.GeoUtils;

import app.planner.api.Clock;
import app.planner.api.RequestOptions;
import app.model.CurrentLocation;
import transit.model.Vehicle;

import hu.torsalor.menetrend.ui.main.labs.NearbyFragment;

import java.util.Comparator;

// Orders vehicles by a score that grows with proximity and freshness, highest first
public final class NearbyComparator implements Comparator {
    public final CurrentLocation origin;

    @Override
    public final int compare(Object first, Object second) {
        CurrentLocation currentLocation = this.origin;
        Vehicle firstVehicle = (Vehicle) first;
        Vehicle secondVehicle = (Vehicle) second;
        RequestOptions requestOptions = NearbyFragment.DEFAULT_OPTIONS;
        double distance = GeoUtils.distance(firstVehicle.getLocation(), currentLocation);
        double distance2 = GeoUtils.distance(secondVehicle.getLocation(), currentLocation);
        Clock clock = Clock.INSTANCE;
        // The last update time is scaled by 1000, and the difference is divided by 1000 and
        // rounded up, giving the age in whole seconds.
        double age = Clock.now() - firstVehicle.getLastUpdateTime() * 1000L;
        int ageSeconds = (int) Math.ceil(age / 1000.0d);
        double age2 = Clock.now() - secondVehicle.getLastUpdateTime() * 1000L;
        int ageSeconds2 = (int) Math.ceil(age2 / 1000.0d);
        double ageValue = ageSeconds;
        // Score = 10 / max(10, age - 30) * 100 / distance, so ages up to 40 seconds keep full
        // weight: age 40 at distance 50 gives 2, and age 100 at the same distance gives about
        // 0.29.
        double score = 10.0d / Math.max(10.0d, ageValue - 30.0d) * (100.0d / distance);
        double ageValue2 = ageSeconds2;
        // Passing the second score first reverses the order; a zero distance gives an infinite
        // score, which Double.compare places first.
        return Double.compare(10.0d / Math.max(10.0d, ageValue2 - 30.0d) * (100.0d / distance2), score);
    }

    public NearbyComparator(CurrentLocation currentLocation) {
        this.origin = currentLocation;
    }
}
