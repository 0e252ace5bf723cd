/*
 * Exposes two process-wide lazy singletons, a location tracker and a heading source, each built by
 * its factory on the first getter call and reused afterwards.
 */
package app.location.factory;

import compass.sensor.HeadingSource;
import app.location.tracker.LocationTracker;

import kotlin.Lazy;
import kotlin.LazyKt;

public final class LocationModule {

    public static final Lazy trackerLazy = LazyKt.lazy(TrackerFactory.INSTANCE);
    public static final Lazy monitorLazy = LazyKt.lazy(MonitorFactory.INSTANCE);

    public static final LocationTracker getTracker() {
        return (LocationTracker) trackerLazy.getValue();
    }

    public static final HeadingSource getMonitor() {
        return (HeadingSource) monitorLazy.getValue();
    }
}
