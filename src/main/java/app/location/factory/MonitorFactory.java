/*
 * Zero-argument function object that creates a CompassSensor bound to the application instance;
 * its shared INSTANCE initializes the lazy heading source, and super(0) passes the arity.
 */
package app.location.factory;

import compass.sensor.CompassSensor;

import hu.torsalor.menetrend.App;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class MonitorFactory extends Lambda<CompassSensor> implements Function0<CompassSensor> {

    public static final MonitorFactory INSTANCE = new MonitorFactory();

    @Override
    public CompassSensor invoke() {
        return new CompassSensor(App.getInstance());
    }

    public MonitorFactory() {
        super(0);
    }
}
